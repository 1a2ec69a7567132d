package com.ralnoro.brm.service;

import com.ralnoro.brm.model.RuleFlowNode;

/**
 * The Interface RuleFlowNodeService.
 */

public interface RuleFlowNodeService extends BaseService<RuleFlowNode, Long> {

	/**
	 * Get the next ruleFlowNodeId.
	 *
	 * @return the next ruleFlowNodeId
	 */
	public long getNextRuleFlowNodeId();
}
