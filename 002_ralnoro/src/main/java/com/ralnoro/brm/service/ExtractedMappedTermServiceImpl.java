/*
 * Binds the ExtractedMappedTerm entity, keyed by ExtractedMappedTermPKID, to its repository so
 * BaseServiceImpl can supply the service's operations, registered as the transactional bean
 * "extractedMappedTermService".
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.ExtractedMappedTerm;
import com.ralnoro.brm.model.ExtractedMappedTermPKID;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.ExtractedMappedTermRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of {@link ExtractedMappedTermService}
 */
@Repository("extractedMappedTermService")
@Transactional
public class ExtractedMappedTermServiceImpl extends BaseServiceImpl<ExtractedMappedTerm, ExtractedMappedTermPKID> implements
        ExtractedMappedTermService {

    /**
     * The ExtractedMappedTermRepository
     */
    @Autowired
    private ExtractedMappedTermRepository repository;

    /**
     * The only member this class adds; through it the base class receives the injected repository.
     */
    @Override
    public BaseRepository<ExtractedMappedTerm, ExtractedMappedTermPKID> getRepository() {
        return repository;
    }

}
