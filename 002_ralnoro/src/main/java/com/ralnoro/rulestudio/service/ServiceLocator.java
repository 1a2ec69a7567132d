/*
 * Gives static access to named beans in a Spring ApplicationContext. setApplicationContext stores
 * the context in a static field, and every getter then calls getBean with a fixed bean name and
 * casts the result. The lookup is repeated on each call, and nothing is cached here. A getter
 * called before the context is set fails with a NullPointerException.
 */
package com.ralnoro.rulestudio.service;

import com.ralnoro.brm.repository.RuleSetRepository;
import com.ralnoro.brm.service.DeploymentService;
import com.ralnoro.brm.service.FolderConfigService;
import com.ralnoro.brm.service.FolderService;
import com.ralnoro.brm.service.LookupService;
import com.ralnoro.brm.service.RuleFlowDeployService;
import com.ralnoro.brm.service.RuleFlowService;
import com.ralnoro.brm.service.RuleFlowTestCaseService;
import com.ralnoro.brm.service.RuleFlowVersionService;
import com.ralnoro.brm.service.RuleFlowVersionServiceVersionedRulesets;
import com.ralnoro.brm.service.RuleService;
import com.ralnoro.brm.service.RuleSetService;
import com.ralnoro.brm.service.RuleVersionService;
import com.ralnoro.brm.service.RulesetVersionService;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.StoredProcessFactory;
import com.ralnoro.brm.service.VocabService;
import com.ralnoro.brm.service.VocabTermService;
import com.ralnoro.brm.service.VocabTermVersionService;
import com.ralnoro.brm.service.VocabVersionService;
import com.ralnoro.brm.service.VocabularyEntityService;
import com.ralnoro.dcm.workflow.client.WorkflowFacadeInterface;

import javax.persistence.EntityManagerFactory;

import org.springframework.context.ApplicationContext;

public class ServiceLocator {
	/**
	 * Static, so one context is shared by every caller in the class loader, and a later
	 * setApplicationContext replaces it for all of them.
	 */
	private static ApplicationContext ctx;
	
	public static FolderService getFolderService(){
		return (FolderService)ctx.getBean("folderService");
	}
	
	/**
	 * Must run before any getter, because every getter dereferences ctx.
	 */
	public static void setApplicationContext(ApplicationContext applicationContext) {
		ctx = applicationContext;
	}
	
	/**
	 * Spring's getBean fails when no bean has the given name, and the cast fails when the bean is
	 * not of the expected type.
	 */
	public static RuleFlowVersionServiceVersionedRulesets getRuleFlowVersionServiceVersionedRulesets() {
		return (RuleFlowVersionServiceVersionedRulesets)ctx.getBean("ruleFlowVersionServiceVersionedRulesets");
	}

	/**
	 * The method name uses "RuleSetVersions" while the bean looked up is "ruleSetVersionService",
	 * so the two are matched by that literal string only.
	 */
	public static RulesetVersionService getRuleSetVersionsService() {
		return (RulesetVersionService) ctx.getBean("ruleSetVersionService");
	}
	
	public static RuleVersionService getRuleVersionService() {
		return (RuleVersionService)ctx.getBean("ruleVersionService");
	}
				

	
	public static RuleSetService getRuleSetService() {
		return (RuleSetService) ctx.getBean("ruleSetService");
	}
	
	public static VocabService getVocabService() {
		return (VocabService) ctx.getBean("vocabService");
	}

	public static DeploymentService getDeploymentService() {
		return (DeploymentService) ctx.getBean("deploymentService");
	}

	public static RuleFlowService getRuleFlowService() {
		return (RuleFlowService) ctx.getBean("ruleFlowService");
	}

	

	public static VocabTermService getVocabTermService() {
		return (VocabTermService) ctx.getBean("vocabTermService");
	}
	public static VocabularyEntityService getVocabularyEntityService(){
		return (VocabularyEntityService) ctx.getBean("vocabularyEntityService");
	}
	
	public static RuleService getRuleService() {
		return (RuleService) ctx.getBean("ruleService");
	}
	
	public static RuleSetRepository getRuleSetRepository() {
		return (RuleSetRepository) ctx.getBean("ruleSetRepository");
	}
	
	public static LookupService getLookupService() {
		return (LookupService) ctx.getBean("lookupService");
	}
	
	/**
	 * The bean name here ends in "Services", unlike the getter name, so a context bean has to use
	 * that exact spelling.
	 */
	public static SASDecisionDataService getSASDecisionDataService() {
		return (SASDecisionDataService) ctx.getBean("sasDecisionDataServices");
	}

	/**
	 * The persistence factory is fetched from the same context as the services, by the bean name
	 * "entityManagerFactory".
	 */
	public static EntityManagerFactory getEntityManagerFactory() {
		return (EntityManagerFactory) ctx.getBean("entityManagerFactory");
	}

	public static RuleFlowVersionService getRuleFlowVersionService() {
		return (RuleFlowVersionService) ctx.getBean("ruleFlowVersionService");
	}

	public static VocabTermVersionService getVocabTermVersionService() {
		return (VocabTermVersionService) ctx.getBean("vocabTermVersionService");
	}

	public static VocabVersionService getVocabVersionService() {
		return (VocabVersionService) ctx.getBean("vocabVersionService");
	}

	public static RuleFlowTestCaseService getRuleFlowTestCaseService() {
		return (RuleFlowTestCaseService) ctx.getBean("ruleFlowTestCaseService");
	}

	public static StoredProcessFactory getStoredProcessFactory() {
		return (StoredProcessFactory) ctx.getBean("storedProcessFactory");
	}

	/**
	 * This bean name starts with an upper-case letter, unlike the other lookups, and getBean
	 * matches names by exact case.
	 */
	public static WorkflowFacadeInterface getWorkFlowFacade() {
		return (WorkflowFacadeInterface) ctx.getBean("DcmWorkflowFacade");
	}

	public static FolderConfigService getFolderConfigService() {
		return (FolderConfigService) ctx.getBean("folderConfigService");
	}

	public static RuleFlowDeployService getRuleFlowDeployService() {
		return (RuleFlowDeployService) ctx.getBean("ruleFlowDeployService");
	}
}
