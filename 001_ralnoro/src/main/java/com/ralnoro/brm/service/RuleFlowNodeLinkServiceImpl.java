/*
 * Registers a Spring bean named ruleFlowNodeLinkService that handles RuleFlowNodeLink entities by
 * binding the generic BaseServiceImpl to a RuleFlowNodeLinkRepository; the class-level
 * @Transactional runs its public methods inside transactions.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.RuleFlowNodeLink;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.RuleFlowNodeLinkRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service implementation for RuleFlowNodeLink objects.
 */
@Repository("ruleFlowNodeLinkService")
@Transactional
public class RuleFlowNodeLinkServiceImpl extends
		BaseServiceImpl<RuleFlowNodeLink, Long> implements
		RuleFlowNodeLinkService {

	@Autowired
	private RuleFlowNodeLinkRepository repository;

	/**
	 * Returns the injected repository, which is null until Spring finishes field injection after
	 * construction.
	 */
	@Override
	public BaseRepository<RuleFlowNodeLink, Long> getRepository() {
		return repository;
	}

	
	@Override
	public long getNextRuleFlowNodeLinkId() {
		return 0;
	}
	
}
