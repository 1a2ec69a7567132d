/*
 * Repository for RuleFlowNodeLink entities, using only the inherited base operations.
 */
package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.RuleFlowNodeLink;

public interface RuleFlowNodeLinkRepository extends
		BaseRepository<RuleFlowNodeLink, Long> {

}
