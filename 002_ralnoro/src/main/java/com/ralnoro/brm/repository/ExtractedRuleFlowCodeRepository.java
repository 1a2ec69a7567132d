/*
 * Repository for ExtractedRuleFlowCode entities keyed by the composite ExtractedCodePKID; it
 * declares no methods of its own.
 */
package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.ExtractedCodePKID;
import com.ralnoro.brm.model.ExtractedRuleFlowCode;

public interface ExtractedRuleFlowCodeRepository extends BaseRepository<ExtractedRuleFlowCode, ExtractedCodePKID>{

}
