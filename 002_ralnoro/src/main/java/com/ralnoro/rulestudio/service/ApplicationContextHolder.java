/*
 * Spring calls setApplicationContext on this bean and passes its context, which is then forwarded
 * to two static locators so that both look beans up in that same context.
 */
package com.ralnoro.rulestudio.service;

import com.ralnoro.brm.web.TestAuditTrailRuleSet;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ApplicationContextHolder implements ApplicationContextAware
{
    public void setApplicationContext(ApplicationContext ctx) throws BeansException
    {
        ServiceLocator.setApplicationContext(ctx);
        TestAuditTrailRuleSet.TestContextLocator.setApplicationContext(ctx);
    }
}
