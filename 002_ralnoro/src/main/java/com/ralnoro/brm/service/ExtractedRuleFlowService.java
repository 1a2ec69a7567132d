package com.ralnoro.brm.service;

import com.ralnoro.brm.model.ExtractedRuleFlow;

import java.util.List;

/**
 * Service API for handling the ExtractedRuleFlow entity
 */
public interface ExtractedRuleFlowService extends BaseService<ExtractedRuleFlow, String> {

    /**
     * Get extracted rule flows with rule flow name
     * @param ruleFlowNm rule flow name
     * @return the resulting list of extracted rule flows
     */
    public List<ExtractedRuleFlow> findByBusinessRuleFlowNm(String ruleFlowNm);
}
