/*
 * Binds the ExtractedRuleFlow entity, keyed by a String, to its repository for BaseServiceImpl,
 * and adds one lookup by rule flow name; it is registered as the transactional bean
 * "extractedRuleFlowService".
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.ExtractedRuleFlow;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.ExtractedRuleFlowRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of {@link ExtractedRuleFlowService}
 */
@Repository("extractedRuleFlowService")
@Transactional
public class ExtractedRuleFlowServiceImpl extends BaseServiceImpl<ExtractedRuleFlow, String> implements ExtractedRuleFlowService {
	
    /** The ExtractedRuleFlowRepository */
    @Autowired
    private ExtractedRuleFlowRepository repository;

    /**
     * Delegates straight to the repository's findByRuleFlowNm and returns its list unchanged.
     */
    public List<ExtractedRuleFlow> findByBusinessRuleFlowNm(String ruleFlowNm) {
        List<ExtractedRuleFlow> extractedRuleFlows = this.repository.findByRuleFlowNm(ruleFlowNm);
        return extractedRuleFlows;
    }

    /**
     * Through this override the base class receives the same injected repository that
     * findByBusinessRuleFlowNm queries.
     */
    @Override
    public BaseRepository<ExtractedRuleFlow, String> getRepository() {
        return repository;
    }
}
