/*
 * Binds the ExtractedRuleFlowCode entity, keyed by ExtractedCodePKID, to its repository so
 * BaseServiceImpl can supply the service's operations, registered as the transactional bean
 * "extractedRuleFlowCodeService".
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.ExtractedCodePKID;
import com.ralnoro.brm.model.ExtractedRuleFlowCode;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.ExtractedRuleFlowCodeRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of {@link ExtractedRuleFlowCodeService}
 */
@Repository("extractedRuleFlowCodeService")
@Transactional
public class ExtractedRuleFlowCodeServiceImpl extends
    BaseServiceImpl<ExtractedRuleFlowCode, ExtractedCodePKID> implements ExtractedRuleFlowCodeService {

    /** The ExtractedRuleFlowCodeRepository */
    @Autowired
    private ExtractedRuleFlowCodeRepository repository;

    /**
     * The only member this class adds; through it the base class receives the injected repository.
     */
    @Override
    public BaseRepository<ExtractedRuleFlowCode, ExtractedCodePKID> getRepository() {
        return repository;
    }
}
