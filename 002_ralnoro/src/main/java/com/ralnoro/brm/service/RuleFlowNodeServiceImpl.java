/*
 * Service bean for RuleFlowNode entities keyed by Long; it passes its injected repository to the
 * generic base service through getRepository and returns a fixed next node id.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.RuleFlowNodeRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("ruleFlowNodeService")
@Transactional
public class RuleFlowNodeServiceImpl extends BaseServiceImpl<RuleFlowNode, Long>
        implements RuleFlowNodeService {

    /**
     * Spring fills this field by type; it stays null until wiring finishes, so getRepository
     * returns null if called before then.
     */
    @Autowired
    private RuleFlowNodeRepository repository;

    @Override
    public BaseRepository<RuleFlowNode, Long> getRepository() {
        return repository;
    }

   
	// always returns 0
	@Override
	public long getNextRuleFlowNodeId() {
		return 0L;
	}    
}
