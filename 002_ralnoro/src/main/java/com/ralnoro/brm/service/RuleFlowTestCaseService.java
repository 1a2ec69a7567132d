package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.RuleFlowTestCaseDTO;
import com.ralnoro.brm.model.RuleFlowTestCase;

import java.util.List;

/**
 * Rule flow test cases are kept per rule flow, and their names must be unique within it, ignoring
 * case.
 */
public interface RuleFlowTestCaseService extends BaseService<RuleFlowTestCase, Long> {
	
	/**
	 * Save a ruleFlowTestCase only when there is no duplicate name for the ruleflow.
	 * @param rftest
	 * @return
	 * @throws SASDecisionDataServiceException
	 */
	public RuleFlowTestCase saveWithCheck(RuleFlowTestCase rftest) throws SASDecisionDataServiceException;

	/**
	 * The DTO supplies the source key and a "_Copy<n>" name. The copy takes the first free name
	 * under the source's rule flow.
	 */
	RuleFlowTestCase copyRuleFlowTestCase(RuleFlowTestCaseDTO ruleFlowTestCase) throws SASDecisionDataServiceException;

	/**
	 * Same name check as saveWithCheck, except that the case's own row is never counted as a
	 * clash.
	 */
	RuleFlowTestCase updateWithCheck(RuleFlowTestCase testCase)throws SASDecisionDataServiceException;
	
	/**
	 * Get the ruleFlowTestCases under a ruleFlow
	 * 
	 */
	List<RuleFlowTestCase> findByRuleflowSk(long ruleFlowSk);
}
