package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.RuleSetSearchResultDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderConfig;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Folder-based authorization for rule flows, rule sets, vocabularies, lookups and folders. In
 * FolderConfigServiceImpl, the filter methods keep an entity only in three cases: authorization is
 * off, the user holds the folder config admin capability, or the entity is associated under a
 * top-level folder one of the user's groups is configured for. The list filters return a new list
 * in input order. The single-entity filters return the same instance, or null when it is filtered
 * out.
 */
public interface FolderConfigService extends BaseService<FolderConfig, Long> {

    /**
     * To get all the top level folders which the user has access to
     *
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    List<Folder> getFilteredTopLevelFolders() throws ServiceException, RemoteException;

    /**
     * To check if authorization based on folder configuration is active or not
     *
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    boolean isAuthorizationEnabled() throws ServiceException, RemoteException;

    /**
     * To check if the current logged in user is Folder config OM
     *
     * @return
     */
    boolean isCurrentUserFolderConfigAdmin();

    /**
     * To Obtain the configuration for the Rule flow based on the location of it in the FOlder path
     *
     * @param flow
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    FolderConfig getConfigurations(RuleFlow flow) throws ServiceException, RemoteException;

    /**
     * To filter the rule flow entities based on the folder configuration
     *
     * @param flows
     * @return
     * @throws RemoteException
     * @throws ServiceException
     */
    List<RuleFlow> filterRuleFlows(List<RuleFlow> flows) throws ServiceException, RemoteException;

    /**
     * To filter the Vocabulary entities based on the folder configuration
     *
     * @param vocabs
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    List<Vocabulary> filterVocabularies(List<Vocabulary> vocabs) throws ServiceException, RemoteException;

    /**
     * To filter the Rule set entities based on the folder configuration
     *
     * @param ruleSets
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    List<RuleSet> filterRuleSets(List<RuleSet> ruleSets) throws ServiceException, RemoteException;

    /**
     * To filter the Rule set entities based on the folder configuration
     *
     * @param ruleSets
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    List<RuleSetSearchResultDTO> filterRuleSetSearchResults(List<RuleSetSearchResultDTO> ruleSets) throws ServiceException, RemoteException;

    /**
     * To filter the Lookups based on the folder configuration
     *
     * @param lookups
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    List<Lookup> filterLookups(List<Lookup> lookups) throws ServiceException, RemoteException;

    /**
     * To filter the Rule set entity based on the folder configuration
     *
     * @param ruleSet
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    RuleSet filter(RuleSet ruleSet) throws ServiceException, RemoteException;

    /**
     * To filter the Vocabulary entity based on the folder configuration
     *
     * @param vocabulary
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    Vocabulary filter(Vocabulary vocabulary) throws ServiceException, RemoteException;

    /**
     * To filter the Lookup entity based on the folder configuration
     *
     * @param lookup
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    Lookup filter(Lookup lookup) throws ServiceException, RemoteException;

    /**
     * To filter the Rule flow entity based on the folder configuration
     *
     * @param ruleFlow
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    RuleFlow filter(RuleFlow ruleFlow) throws ServiceException, RemoteException;

    /**
     * To filter the folder entity based on the folder configuration
     *
     * @param folder
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    Folder filter(Folder folder) throws ServiceException, RemoteException;

    /**
     * Returns the first configuration stored for the folder, or null when there is none. More than
     * one configuration is only logged as an error, not rejected. Takes a primitive long, so a
     * null sk cannot be passed.
     */
    FolderConfig findByFolderSk(long folderSk)  throws ServiceException, RemoteException;

}
