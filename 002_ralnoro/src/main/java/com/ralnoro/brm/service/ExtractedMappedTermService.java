package com.ralnoro.brm.service;

import com.ralnoro.brm.model.ExtractedMappedTerm;
import com.ralnoro.brm.model.ExtractedMappedTermPKID;

/**
 * Service API for handling the ExtractedMappedTerm entity
 */
public interface ExtractedMappedTermService extends BaseService<ExtractedMappedTerm, ExtractedMappedTermPKID> {
}
