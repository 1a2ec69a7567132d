package com.ralnoro.brm.service;

import com.ralnoro.brm.model.ExtractedCodePKID;
import com.ralnoro.brm.model.ExtractedRuleFlowCode;

/**
 * Service API for handling the ExtractedRuleFlowCode entity
 */
public interface ExtractedRuleFlowCodeService extends BaseService<ExtractedRuleFlowCode, ExtractedCodePKID> {
}
