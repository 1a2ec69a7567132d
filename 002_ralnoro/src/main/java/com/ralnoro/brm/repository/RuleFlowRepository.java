package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.RuleFlow;

/**
 * Repository that should be used with the RuleFlow entity.
 *
 */
public interface RuleFlowRepository extends BaseRepository<RuleFlow ,Long>
{


}
