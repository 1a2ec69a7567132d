package com.ralnoro.rulestudio.util.spring;

import com.ralnoro.rulestudio.codegen.RuleStudioCodeGenerator;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.workspace.client.LanguageServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceFactoryServiceInterface;

import javax.servlet.ServletContext;

import org.springframework.web.context.ServletContextAware;

/**
 * A collection of methods relating to the RuleStudio Spring initialization.
 * 
 */
public class RuleStudioServiceUtil implements ServletContextAware {

	/**
	 * All fields are static. Spring calls the instance setters, and the static getters then serve
	 * every caller. Each getter returns null until its matching setter has run.
	 */
	private static RuleStudioCodeGenerator sasDSCodeGenerator = null;
	private static UserContextInterface metadataUser=null;
	private static InformationServiceInterface informationService=null;
	private static WorkspaceFactoryServiceInterface workspaceFactoryService=null;
	private static LanguageServiceInterface languageServiceInterface=null;
	private static ConfigurationServiceInterface configService = null;
	
	
	/**
	 * Called by Spring with the servlet context; the context is not used.
	 * 
	 * @param newSC the ServletContext of the application
	 */
	public void setServletContext(ServletContext newSC) {
		
	}
	
	/**
	 * Called from the spring configuration file. Sets the Rule Studio code generating object.
	 * 
	 * @param generator
	 */
	public void setSasDSCodeGenerator (RuleStudioCodeGenerator generator){
		sasDSCodeGenerator=generator;
	}
	
	/**
	 * Returns the Rule Studio code generator object.
	 * 
	 * @return the Rule Studio code generator object
	 */
	public static RuleStudioCodeGenerator getSasDSCodeGenerator() {
		return sasDSCodeGenerator;
	}
	
	/**
	 * Same pattern as the other setters: the value is stored statically and shared
	 * application-wide.
	 */
	public void setMetadataUser(UserContextInterface user) {
		metadataUser=user;
	}
	
	public static UserContextInterface getMetadataUser() {
		return metadataUser;
	}

	public void setInformationService(InformationServiceInterface informationService) {
		// "this." still writes the static field, so a second bean of this class would replace the
		// value for every caller.
		this.informationService = informationService;
	}

	public static InformationServiceInterface getInformationService() {
		return informationService;
	}

	public void setWorkspaceFactoryService(
			WorkspaceFactoryServiceInterface factoryService) {
		this.workspaceFactoryService = factoryService;
	}

	public static WorkspaceFactoryServiceInterface getWorkspaceFactoryService() {
		return workspaceFactoryService;
	}

	public void setLanguageService(LanguageServiceInterface languageService) {
		this.languageServiceInterface = languageService;
	}

	public static LanguageServiceInterface getLanguageService() {
		return languageServiceInterface;
	}

	public static ConfigurationServiceInterface getConfigService() {
		return configService;
	}

	public void setConfigService(ConfigurationServiceInterface configService) {
		this.configService = configService;
	}
	
	

}
