/*
 * RuleAction repository; findBylookupSk returns all actions whose lookupSk equals the argument.
 */
package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.RuleAction;

import java.util.List;

public interface RuleActionRepository extends BaseRepository<RuleAction, Long>{

	List<RuleAction> findBylookupSk(long lookupSk);

}
