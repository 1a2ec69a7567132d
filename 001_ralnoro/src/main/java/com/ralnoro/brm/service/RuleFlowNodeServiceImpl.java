/*
 * Registers a Spring bean named ruleFlowNodeService that handles RuleFlowNode entities by binding
 * the generic BaseServiceImpl to a RuleFlowNodeRepository; the class-level @Transactional runs its
 * public methods inside transactions.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.RuleFlowNodeRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service implementation for RuleFlowNode objects.
 */
@Repository("ruleFlowNodeService")
@Transactional
public class RuleFlowNodeServiceImpl extends
		BaseServiceImpl<RuleFlowNode, Long> implements
		RuleFlowNodeService {

	@Autowired
	private RuleFlowNodeRepository repository;

	/**
	 * Hands the injected repository to the base class; it stays null until Spring's field
	 * injection runs.
	 */
	@Override
	public BaseRepository<RuleFlowNode, Long> getRepository() {
		return repository;
	}
	
	@Override
	public long getNextRuleFlowNodeId() {
		return 0;
	}
	
}
