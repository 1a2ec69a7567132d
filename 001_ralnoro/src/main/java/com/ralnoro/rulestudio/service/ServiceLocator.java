/*
 * Static lookup of service beans by fixed bean name from a Spring ApplicationContext stored in a
 * static field. setApplicationContext must run first (ApplicationContextHolder does this when
 * Spring starts); until then every getter throws a NullPointerException. Each getter calls getBean
 * and casts the result, so a bean registered under the same name with a different type fails with
 * a ClassCastException. No result is cached, so each call asks the context again.
 */
package com.ralnoro.rulestudio.service;

import com.ralnoro.brm.repository.RuleSetRepository;
import com.ralnoro.brm.service.DeploymentService;
import com.ralnoro.brm.service.FolderService;
import com.ralnoro.brm.service.LookupService;
import com.ralnoro.brm.service.RuleFlowService;
import com.ralnoro.brm.service.RuleService;
import com.ralnoro.brm.service.RuleSetService;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.VocabService;
import com.ralnoro.brm.service.VocabTermService;
import com.ralnoro.brm.service.VocabularyEntityService;

import org.springframework.context.ApplicationContext;

public class ServiceLocator
{
    /**
     * One context is shared by the whole process; a later call to setApplicationContext replaces
     * it for every getter.
     */
    private static ApplicationContext ctx = null;

    public static FolderService getFolderService()
    {
        return (FolderService)ctx.getBean("folderService");
    }

    public static void setApplicationContext(ApplicationContext applicationContext)
    {
        ServiceLocator.ctx = applicationContext;
    }

    public static RuleSetService getRuleSetService()
    {
        return (RuleSetService)ctx.getBean("ruleSetService");
    }

    public static VocabService getVocabService()
    {
        return (VocabService)ctx.getBean("vocabService");
    }

    public static DeploymentService getDeploymentService()
    {
        return (DeploymentService)ctx.getBean("deploymentService");
    }

    public static RuleFlowService getRuleFlowService()
    {
        return (RuleFlowService)ctx.getBean("ruleFlowService");
    }

    public static VocabTermService getVocabTermService()
    {
        return (VocabTermService)ctx.getBean("vocabTermService");
    }

    public static VocabularyEntityService getVocabularyEntityService()
    {
        return (VocabularyEntityService)ctx.getBean("vocabularyEntityService");
    }

    public static RuleService getRuleService()
    {
        return (RuleService)ctx.getBean("ruleService");
    }

    public static RuleSetRepository getRuleSetRepository()
    {
        return (RuleSetRepository)ctx.getBean("ruleSetRepository");
    }

    public static LookupService getLookupService()
    {
        return ((LookupService)ServiceLocator.ctx.getBean("lookupService"));
    }
    public static SASDecisionDataService getSASDecisionDataService()
    {
        // The bean name is the plural "sasDecisionDataServices"; it must match the name the bean
        // is registered under, or getBean fails.
        return ((SASDecisionDataService)ServiceLocator.ctx.getBean("sasDecisionDataServices"));
     }

}
