/*
 * Repository for ExtractedRuleFlow entities with String keys, adding one lookup that returns every
 * flow with a given name.
 */
package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.ExtractedRuleFlow;

import java.util.List;

public interface ExtractedRuleFlowRepository extends BaseRepository<ExtractedRuleFlow, String>{

	List<ExtractedRuleFlow> findByRuleFlowNm(String ruleFlowNm);

}
