/*
 * Service bean for RuleFlowNodeLink entities keyed by Long; it exposes its Spring-injected
 * repository to the generic base service through getRepository and returns a fixed next link id.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.RuleFlowNodeLink;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.RuleFlowNodeLinkRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("ruleFlowNodeLinkService")
@Transactional
public class RuleFlowNodeLinkServiceImpl extends
        BaseServiceImpl<RuleFlowNodeLink, Long> implements
        RuleFlowNodeLinkService {

    @Autowired
    private RuleFlowNodeLinkRepository repository;

    @Override
    public BaseRepository<RuleFlowNodeLink, Long> getRepository() {
        return repository;
    }

   
	// always returns 0
	@Override
	public long getNextRuleFlowNodeLinkId() {
		return 0L;
	}
}
