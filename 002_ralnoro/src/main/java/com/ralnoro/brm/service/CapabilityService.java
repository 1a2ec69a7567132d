/*
 * Answers whether the current local user holds a capability within this web application, whose
 * name comes from the servlet context's "application-name" init parameter. The container supplies
 * that context through setServletContext, so hasCapability relies on that call having been made
 * first.
 */
package com.ralnoro.brm.service;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;

import java.rmi.RemoteException;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.ServletContextAware;

public class CapabilityService implements ServletContextAware {

	protected static final Logger logger = Logger.getLogger(CapabilityService.class);

	@Autowired
	private UserSessionFactory userSessionFactory;
	private ServletContext servletContext;

	public boolean hasCapability(String capabilityId)
			throws SASDecisionDataServiceException {

		UserContextInterface user = userSessionFactory.getLocalUser();
		String appName = servletContext.getInitParameter("application-name");

		try {
			// Service and remote failures from the user check are rethrown wrapped in the
			// service's own exception type, not reported as a missing capability.
			if (!user.hasCapability(appName, capabilityId)) {
				return false;
			}
			return true;
		} catch (ServiceException e) {
			throw new SASDecisionDataServiceException(e);
		} catch (RemoteException e) {
			throw new SASDecisionDataServiceException(e);
		}

	}

	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}
}
