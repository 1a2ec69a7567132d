package com.ralnoro.brm.service;

import com.ralnoro.brm.model.RuleFlowNodeLink;

/**
 * The Interface RuleFlowNodeLinkService.
 */

public interface RuleFlowNodeLinkService extends BaseService<RuleFlowNodeLink, Long> {

	/**
	 * Get the next ruleFlowNodeLinkId.
	 *
	 * @return the next ruleFlowNodeLinkId
	 */
	public long getNextRuleFlowNodeLinkId();
}
