/*
 * Repository for ExtractedMappedTerm entities keyed by the composite ExtractedMappedTermPKID; it
 * adds nothing beyond BaseRepository.
 */
package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.ExtractedMappedTerm;
import com.ralnoro.brm.model.ExtractedMappedTermPKID;

public interface ExtractedMappedTermRepository extends BaseRepository<ExtractedMappedTerm, ExtractedMappedTermPKID>{

}
