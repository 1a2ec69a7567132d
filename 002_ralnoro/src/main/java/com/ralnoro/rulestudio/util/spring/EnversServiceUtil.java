/*
 * Finds the Hibernate Envers audit revision that was current at a given moment, using a fresh
 * EntityManager from ServiceLocator's factory for each call.
 */
package com.ralnoro.rulestudio.util.spring;

import com.ralnoro.rulestudio.service.ServiceLocator;

import java.util.Date;

import javax.persistence.EntityManager;

import org.hibernate.envers.AuditReader;
import org.hibernate.envers.AuditReaderFactory;
import org.hibernate.envers.exception.RevisionDoesNotExistException;

public class EnversServiceUtil {

	public static Number getRevisionNumberForDate(Date deplmentCreateDttm) throws RevisionDoesNotExistException
	{
		EntityManager entityManager = ServiceLocator.getEntityManagerFactory().createEntityManager();
		try {
			AuditReader reader = AuditReaderFactory.get(entityManager);
			// Envers returns the highest revision created on or before the date; if there is none
			// it throws RevisionDoesNotExistException, which propagates to the caller.
			return reader.getRevisionNumberForDate(deplmentCreateDttm);
		} finally {
			// the entity manager holds a database connection until it is closed
			entityManager.close();
		}
	}
}
