package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;

import java.util.List;

/**
 * Manage and access RuleFlows. 
 */
public interface RuleFlowService extends BaseService<RuleFlow, Long>    {

	/**
	 * Update the object(not the basic attribute)
	 * while merge basic attribute, you can use merge method or savePoint method
	 * @param id
	 * @param ruleFlow
	 */
	public void update(long id, RuleFlow ruleFlow);

	/**
	 * While deleting the ruleflow, check if it is  published ,safe to delete ,unsafe to delete 
	 * @param ruleFlow
	 * @throws SASDecisionDataServiceException
	 */
	public void deleteWithCheck(RuleFlow ruleFlow) throws SASDecisionDataServiceException;
	
	/**
	 * Convenience method used by RuleFlowService to create an intial rulefow savepoint and rule flow version.
	 * create a new ruleflow 
	 * @param folderSk associated folder
	 * @param ruleFlow new ruleflow(maybe need to use copy to new Object or use saveAs to new Object) 
	 * 
     * @return RuleFlow 
	 * @throws SASDecisionDataServiceException If the rule flow does not have a valid description or name.
	 */
	public RuleFlow insertRuleFlow(long folderSk, RuleFlow ruleFlow) throws SASDecisionDataServiceException; 

	/**
	 * Copies a rule flow with a "copy of" prefix on the name attribute. Copied lineage is inserted into RuleFlowTermLink.
	 * @param folderId Surrogate key of the folder that receives the copy.
	 * @param fromSk Surrogate key for the rule flow to be copied.
	 * @param copiedRuleFlow Name and description of the copied rule flow.
	 * @param isSingle if true, the short description and rule-fired-output flag are also taken from copiedRuleFlow
	 * 
     * @return RuleFlow 
	 * @throws SASDecisionDataServiceException If the rule flow does not have a valid description or name.
	 */
	
	public RuleFlow copyRuleFlow(long folderId, long fromSk, RuleFlowDTO copiedRuleFlow, boolean isSingle) throws SASDecisionDataServiceException; 
	
	/**
	 * Returns all active RuleFlows ordered by RuleFlowNM.
	 * Used by the deployment dialog + Lineage Graph & Rule Flow Maint 
	 * 
	 * @return all the rule flow from current user
	 * @throws SASDecisionDataServiceException
	 */
	public List<RuleFlow> getRuleFlowsOrderedByName (Long limit, Long offset, boolean ascendingOrdering) throws SASDecisionDataServiceException ;
	
	/**
	 * simple list of rule flow across folders 
	 */
	public List<RuleFlow> getSimpleRuleFlowsOrderedByName (Long limit, Long offset, boolean ascendingOrdering) throws SASDecisionDataServiceException ;
	
	/**
	 * getOrderedRuleFlowNodes
	 *
	 * Request the ordered ruleflow node list.
	 *      
	 * @param ruleFlowSk incoming ruleflow
	 * @return OrderedRuleFlowNodeList
	 */
	List<RuleFlowNode> getOrderedRuleFlowNodes (long ruleFlowSk);	
	
	/**
	 * Will validate 1) if has group by it should be in right direction
	 *               2) check if it is published and get the error messages
	 * @param ruleFlow
	 * @throws SASDecisionDataServiceException
	 */
	void checkDeployed (RuleFlow ruleFlow) throws SASDecisionDataServiceException ;
	
    /**
     * Request lists of user ruleflows ordered by LAST_USED_DATE_VALUE. 
     * @param limit
     * @param offset
     * @param ascendingOrdering
	 * @throws SASDecisionDataServiceException
     * @return
     */    
	public List<RuleFlow> getRuleFlowsOrderedByModifyDate (Long limit, Long offset, boolean ascendingOrdering ,String name) throws SASDecisionDataServiceException;

	/**
	 * Simplified list of getModifiedDate
	 */
	public List<RuleFlow> getSimpleRuleFlowsOrderedByModifyDate (Long limit, Long offset, boolean ascendingOrdering, String name) throws SASDecisionDataServiceException ;
	
    /**
     * 
     * @param folderId
     * @param ruleflow
     * @throws SASDecisionDataServiceException
     */
	public void rename(long folderId, RuleFlow ruleflow, String newName) throws SASDecisionDataServiceException;
	
	/**
	 * 
	 * @param ruleflowname
	 * return ruleflowSk 
	 * @throws SASDecisionDataServiceException
	 */
	public long getRuleflowSkByNameAndFolderId(long folderSk, String ruleflowName) throws SASDecisionDataServiceException;
	/**
	 * check if ruleflow with the same name exists, 
	 * if the new ruleflow has the same name of an existing ruleflow,
	 * the existing ruleflow's modifiedBy value is folderSk, 
	 * rule flow data can be overwrtten if the new ruleflow's modifiedBy value is equal to folderSk
	 * @param name
	 * @return
	 */
	public boolean isRuleFlowExists(String name, long folderSk);
	
	/**
	 * Get one of the deployments published from this ruleflow
	 *   - make sure deployment.ruleflowsk == replySk 
	 *   - page size being used will not allow <= 0 getResultsPerPag
	 * @return The first of potentially many Deployment versions published from this ruleflow
	 */
	public Deployment getOneDeploymentPublished(long ruleFlowSk)  throws SASDecisionDataServiceException;
    /**
     * Request validation of the incoming rule flow WITHOUT workflow steps (just original termspace checks) -- this
     * is primarily used to check new rule flows being saved for the first time in save newRuleFlow
     * 
     * @param ruleFlow
     * @throws SASDecisionDataServiceException
     */ 	
    public void validateRuleFlowNoWorkflow(RuleFlow ruleFlow)
            throws SASDecisionDataServiceException;	
    
    /**
     * moves a RuleFlow from one Folder to another.
     * If a name and description are provided it will treat this as a Save As / Overwrite.
     * @param folder target folder
     * @param rfEnId Surrogate key of the rule flow
     * @param originalPath folder path of the rule flow as last seen by the caller
     * @param userName user recorded as the modifier of the rule flow
     * @throws SASDecisionDataServiceException
     */
    public void move(Folder folder, long rfEnId, String originalPath, String userName) throws SASDecisionDataServiceException;
    
	/**
	 * Get the last published deployments
	 * @return The last published deployments
	 */
	public List<Deployment> getLastDeployments()  throws SASDecisionDataServiceException;
}
