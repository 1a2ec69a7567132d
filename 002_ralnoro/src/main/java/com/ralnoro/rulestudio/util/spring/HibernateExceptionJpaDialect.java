package com.ralnoro.rulestudio.util.spring;

import org.hibernate.HibernateException;
import org.hibernate.StaleObjectStateException;
import org.hibernate.StaleStateException;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.orm.jpa.vendor.HibernateJpaDialect;

/**
 * Reports a stale update as the HibernateOptimisticLockingFailureException that the services
 * catch (Spring's own Hibernate dialect reports it under another type since Spring 4).
 */
public class HibernateExceptionJpaDialect extends HibernateJpaDialect {
	private static final long serialVersionUID = 1L;

	@Override
	protected DataAccessException convertHibernateAccessException(HibernateException ex) {
		if (ex instanceof StaleObjectStateException) {
			return new HibernateOptimisticLockingFailureException((StaleObjectStateException) ex);
		}
		if (ex instanceof StaleStateException) {
			return new HibernateOptimisticLockingFailureException((StaleStateException) ex);
		}
		return super.convertHibernateAccessException(ex);
	}
}
