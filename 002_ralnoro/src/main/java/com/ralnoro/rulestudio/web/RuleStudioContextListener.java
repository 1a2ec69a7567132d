package com.ralnoro.rulestudio.web;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Both callbacks are empty, so container startup and shutdown cause no work in this class.
 */
public class RuleStudioContextListener implements ServletContextListener {
	/**
	 * Called when the application server is started
	 * 
	 * @param servletContextEvent
	 *            container information for listening to the application server
	 *            startup and/or shutdown
	 */
	public void contextInitialized(ServletContextEvent servletContextEvent) {
	}

	/**
	 * Called when the application server is stopped
	 * 
	 * @param servletContextEvent
	 *            container information for listening to the application server
	 *            startup and/or shutdown
	 */
	public void contextDestroyed(ServletContextEvent servletContextEvent) {
	}
}
