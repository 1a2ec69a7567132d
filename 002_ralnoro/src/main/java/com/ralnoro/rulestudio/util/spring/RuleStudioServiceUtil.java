/*
 * Holds shared service references and container objects in static fields, so any code can reach
 * them through static getters without holding a bean. Spring fills them by calling the instance
 * setters on a bean of this class: the servlet context and resource loader arrive through the
 * ServletContextAware and ResourceLoaderAware callbacks, and the rest are set as ordinary bean
 * properties. Each getter returns null until its setter has run, so static reads must happen after
 * that bean has been initialized.
 */
package com.ralnoro.rulestudio.util.spring;

import com.ralnoro.rulestudio.codegen.RuleStudioCodeGenerator;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.content.folder.client.FolderService;
import com.ralnoro.svcs.content.platform.di.client.LibraryService;
import com.ralnoro.svcs.validation.client.SystemValidationServiceInterface;
import com.ralnoro.svcs.workspace.client.LanguageServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceFactoryServiceInterface;

import javax.servlet.ServletContext;

import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.ResourceLoader;
import org.springframework.web.context.ServletContextAware;

/**
 * This class has static members that are available throughout the
 * RuleStudio application.  The main usage is for getting access to 
 * system stuff like the servlet context and resource loader, and getting
 * access to SAS services such as information, workspace factory, and others.
 */
public class RuleStudioServiceUtil implements ServletContextAware, ResourceLoaderAware
{
	/**
	 * Every field is static, so a value set through any instance replaces the previous one for all
	 * callers in this class loader.
	 */
	private static RuleStudioCodeGenerator sasDSCodeGenerator;
	private static UserContextInterface metadataUser;
	private static InformationServiceInterface informationService;
	private static WorkspaceFactoryServiceInterface workspaceFactoryService;
	private static LanguageServiceInterface languageServiceInterface;
	private static ConfigurationServiceInterface configService;
	private static LibraryService libraryContentService;
	private static FolderService folderContentService;
	private static ServletContext servletContext;
	private static ResourceLoader resourceLoader;
	
	
	/**
	 * Spring calls this during bean initialization only when a ServletContext is available, as in
	 * a web application context; otherwise getServletContext keeps returning null.
	 */
	public void setServletContext(ServletContext servletContext) 
	{
		RuleStudioServiceUtil.servletContext = servletContext;
	}

	public void setSasDSCodeGenerator(RuleStudioCodeGenerator codeGenerator) 
	{
		RuleStudioServiceUtil.sasDSCodeGenerator = codeGenerator;
	}
	
	public static RuleStudioCodeGenerator getSasDSCodeGenerator() 
	{
		return sasDSCodeGenerator;
	}

	public void setMetadataUser(UserContextInterface user)
	{
		metadataUser = user;
	}

	public static UserContextInterface getMetadataUser()
	{
		return metadataUser;
	}

	public void setInformationService(InformationServiceInterface informationService)
	{
		RuleStudioServiceUtil.informationService = informationService;
	}

	public static InformationServiceInterface getInformationService()
	{
		return RuleStudioServiceUtil.informationService;
	}

	public void setWorkspaceFactoryService(WorkspaceFactoryServiceInterface workspaceFactoryService)
	{
		RuleStudioServiceUtil.workspaceFactoryService = workspaceFactoryService;
	}

	public static WorkspaceFactoryServiceInterface getWorkspaceFactoryService()
	{
		return RuleStudioServiceUtil.workspaceFactoryService;
	}
	
	public void setLanguageService(LanguageServiceInterface l)
	{
		RuleStudioServiceUtil.languageServiceInterface = l;
	}
	
	public static LanguageServiceInterface getLanguageService()
	{
		return RuleStudioServiceUtil.languageServiceInterface;
	}
	
	public static ConfigurationServiceInterface getConfigService() 
	{
		return configService;
	}
	
	public void setConfigService(ConfigurationServiceInterface c) 
	{
		RuleStudioServiceUtil.configService = c;
	}

	public static ServletContext getServletContext() 
	{
		return servletContext;
	}
	
	/**
	 * Spring calls this as part of ResourceLoaderAware during bean initialization, giving static
	 * access to the loader of the context that created this bean.
	 */
	public void setResourceLoader(ResourceLoader resourceLoader) 
	{
		
		RuleStudioServiceUtil.resourceLoader = resourceLoader;
	}

	public static ResourceLoader getResourceLoader() 
	{
		return RuleStudioServiceUtil.resourceLoader;
	}

	public static LibraryService getLibraryContentService()
	{
		return libraryContentService;
	}

	public void setLibraryContentService(LibraryService libraryContentService)
	{
		// Although it is written with this, the field is static, so the assignment is shared by
		// every instance and is read by the static getter.
		this.libraryContentService = libraryContentService;
	}

	public static FolderService getFolderContentService()
	{
		return folderContentService;
	}

	public void setFolderContentService(FolderService folderContentService)
	{
		// As with the library setter, the static field is assigned, so the instance configured
		// last determines what every caller sees.
		this.folderContentService = folderContentService;
	}

	public static SystemValidationServiceInterface getValidationService() {
		return validationService;
	}

	/**
	 * Assigns the static field declared below, which has package visibility, so classes in this
	 * package can also write it directly without this setter.
	 */
	public void setValidationService(SystemValidationServiceInterface validationService) {
		RuleStudioServiceUtil.validationService = validationService;
	}

    static SystemValidationServiceInterface validationService;
}
