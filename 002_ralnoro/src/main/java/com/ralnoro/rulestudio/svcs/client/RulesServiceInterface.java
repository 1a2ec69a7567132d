/*
 * The rules contract implemented by RulesServiceImpl: list vocabularies, run a rule set by name on
 * input rows, and return rule-flow XML for a deployment id.
 */
package com.ralnoro.rulestudio.svcs.client;

import com.ralnoro.brm.dto.VocabListDTO;

import java.util.List;
import java.util.Map;

public interface RulesServiceInterface
{
    public List<VocabListDTO> getVocabularyList();
    public void executeRuleSetByName(String ruleName, List<Map<String, ?>> inputDataSet) throws Exception;
    public String ruleFlowToXml(int deploymentId) throws Exception;
}
