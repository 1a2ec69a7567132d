/*
 * Starts the Spring web application context as the superclass does, but catches any runtime
 * exception from startup and logs it instead of rethrowing it. When a bean creation failure is
 * caused by another one for the bean "entityManagerFactory", a short data-source message is
 * logged; every other failure is logged with its stack trace.
 */
package com.ralnoro.rulestudio.util.spring;

import javax.servlet.ServletContextEvent;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.web.context.ContextLoaderListener;

/**
 * Extension of {@link ContextLoaderListener} which catches and logs runtime
 * exceptions, such as a {@link BeanCreationException}, thrown while
 * initializing the spring application context.
 */
public class BRMContextLoaderListener
        extends ContextLoaderListener
{

    private static final Logger LOGGER = Logger.getLogger(BRMContextLoaderListener.class);

    @Override
    public void contextInitialized(ServletContextEvent event)
    {
        try
        {
            // Any RuntimeException from here is logged below and not rethrown, so this method
            // returns normally even when the context failed to start.
            super.contextInitialized(event);
        } catch(RuntimeException e)
        {
            if(e instanceof BeanCreationException)
            {
                // Only the direct cause is examined, one level deep.
                if(e.getCause() instanceof BeanCreationException)
                {
                    if(((BeanCreationException)(e.getCause())).getBeanName().equals(
                            "entityManagerFactory"))
                    {
                        // The exception is not passed to the logger, so no stack trace is written
                        // for this case.
                        LOGGER.error("sas/jdbc/dcmSharedDataSource is not ready or not properly configured");
                    } else
                    {
                        LOGGER.error("Caught an error during initialization. Information saved for future listeners.", e);
                    }
                } else
                {
                    LOGGER.error("Caught an error during initialization. Information saved for future listeners.", e);
                }
            } else
            {
                LOGGER.error("Caught an error during initialization. Information saved for future listeners.", e);
            }
        }
    }
}
