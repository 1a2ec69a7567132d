package com.ralnoro.brm.service;

import com.ralnoro.brm.model.Rule;

/**
 * The Interface RuleService.
 */

public interface RuleService extends BaseService<Rule, Long> {


}
