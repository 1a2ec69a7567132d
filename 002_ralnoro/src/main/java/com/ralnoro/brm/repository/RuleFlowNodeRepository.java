/*
 * Repository for RuleFlowNode entities, using only the inherited base operations.
 */
package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.RuleFlowNode;

public interface RuleFlowNodeRepository extends BaseRepository<RuleFlowNode, Long>
{

}
