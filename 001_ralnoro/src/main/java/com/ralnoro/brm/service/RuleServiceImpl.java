/*
 * Registers a Spring bean named ruleService that handles Rule entities by binding the generic
 * BaseServiceImpl to a RuleRepository, with its public methods run in transactions.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.Rule;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.RuleRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service implementation for Rule objects.
 */
@Repository("ruleService")
@Transactional
public class RuleServiceImpl extends
		BaseServiceImpl<Rule, Long> implements
		RuleService {

	@Autowired
	private RuleRepository repository;

	/**
	 * The injected repository is returned as is, and is null before Spring injects it.
	 */
	@Override
	public BaseRepository<Rule, Long> getRepository() {
		return repository;
	}


	
}
