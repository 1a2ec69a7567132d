package com.ralnoro.brm.dto.ruleGeneration;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable parameters for one rule generation request. Unset fields keep Java defaults: the
 * ints and parentFolderId read 0, outputflag reads false, and the Strings and both term lists read
 * null.
 */
public class RuleGenerateParameterDTO implements Serializable {

	private static final long serialVersionUID = 4014775350658334203L;
	
	private String ruleflowName;
	private String ruleflowDesc;
	private String vocabPath;
	private String folderPath;
	private String dataSourceId;
	/**
	 * No range check. A value that is never set stays 0.
	 */
	private int maxRuleSize;
	private String discoveryTechnique;
	/**
	 * Both term lists start null and are stored as passed, so callers must check for null before
	 * iterating.
	 */
	private List<String> actionTerms;
	private List<String> conditionTerms;
	/**
	 * Neither setter checks this value against scorecardUbsCorepoint, and both default to 0.
	 */
	private int scorecardLbsCorepoint;
	private int scorecardUbsCorepoint;
	private String scorecardTargetCategory;
	private String rfmBinMethodType;
	private String uuid;
	private boolean outputflag;
	private String vocabNm;
	private long parentFolderId;
	
	/**
	 * The MODEL_ values are lowercase and two of them contain a space, so a match against them
	 * must use exactly this spelling.
	 */
	public final static String MODEL_SCORECARD = "scorecard";
	public final static String MODEL_DECISION_TREE = "decision tree";
	public final static String MODEL_MARKET_BASKETS = "market basket";
	public final static String MODEL_RFM = "rfm";
	
	/**
	 * These hold dotted key names, not row counts. There is one key per MODEL_ value above, and
	 * the limit is whatever is stored under that key.
	 */
	public final static String MODEL_RFM_MAXROWCOUNT = "brm.rulegen.rfm.maxrowcount";
	public final static String MODEL_SCORECARD_MAXROWCOUNT = "brm.rulegen.scorecard.maxrowcount";
	public final static String MODEL_DECISION_TREE_MAXROWCOUNT = "brm.rulegen.tree.maxrowcount";
	public final static String MODEL_MARKET_BASKETS_MAXROWCOUNT = "brm.rulegen.mba.maxrowcount";
	
	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}
	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	/**
	 * @return the ruleflowName
	 */
	public String getRuleflowName() {
		return ruleflowName;
	}
	/**
	 * @param ruleflowName the ruleflowName to set
	 */
	public void setRuleflowName(String ruleflowName) {
		this.ruleflowName = ruleflowName;
	}
	/**
	 * @return the ruleflowDesc
	 */
	public String getRuleflowDesc() {
		return ruleflowDesc;
	}
	/**
	 * @param ruleflowDesc the ruleflowDesc to set
	 */
	public void setRuleflowDesc(String ruleflowDesc) {
		this.ruleflowDesc = ruleflowDesc;
	}
	
	/**
	 * @return the folderPath
	 */
	public String getFolderPath() {
		return folderPath;
	}
	/**
	 * @param folderPath the folderPath to set
	 */
	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}
	/**
	 * @return the vocabPath
	 */
	public String getVocabPath() {
		return vocabPath;
	}
	/**
	 * @param vocabPath the vocabPath to set
	 */
	public void setVocabPath(String vocabPath) {
		this.vocabPath = vocabPath;
	}
	
	/**
	 * @return the dataSourceId
	 */
	public String getDataSourceId() {
		return dataSourceId;
	}
	/**
	 * @param dataSourceId the dataSourceId to set
	 */
	public void setDataSourceId(String dataSourceId) {
		this.dataSourceId = dataSourceId;
	}
	/**
	 * @return the maxRuleSize
	 */
	public int getMaxRuleSize() {
		return maxRuleSize;
	}
	/**
	 * @param maxRuleSize the maxRuleSize to set
	 */
	public void setMaxRuleSize(int maxRuleSize) {
		this.maxRuleSize = maxRuleSize;
	}
	/**
	 * @return the discoveryTechnique
	 */
	public String getDiscoveryTechnique() {
		return discoveryTechnique;
	}
	/**
	 * @param discoveryTechnique the discoveryTechnique to set
	 */
	public void setDiscoveryTechnique(String discoveryTechnique) {
		this.discoveryTechnique = discoveryTechnique;
	}
	/**
	 * @return the actionTerms
	 */
	public List<String> getActionTerms() {
		return actionTerms;
	}
	/**
	 * @param actionTerms the actionTerms to set
	 */
	public void setActionTerms(List<String> actionTerms) {
		this.actionTerms = actionTerms;
	}
	/**
	 * @return the conditionTerms
	 */
	public List<String> getConditionTerms() {
		return conditionTerms;
	}
	/**
	 * @param conditionTerms the conditionTerms to set
	 */
	public void setConditionTerms(List<String> conditionTerms) {
		this.conditionTerms = conditionTerms;
	}
	
	/**
	 * @return the scorecardLbsCorepoint
	 */
	public int getScorecardLbsCorepoint() {
		return scorecardLbsCorepoint;
	}
	/**
	 * @param scorecardLbsCorepoint the scorecardLbsCorepoint to set
	 */
	public void setScorecardLbsCorepoint(int scorecardLbsCorepoint) {
		this.scorecardLbsCorepoint = scorecardLbsCorepoint;
	}
	/**
	 * @return the scorecardUbsCorepoint
	 */
	public int getScorecardUbsCorepoint() {
		return scorecardUbsCorepoint;
	}
	/**
	 * @param scorecardUbsCorepoint the scorecardUbsCorepoint to set
	 */
	public void setScorecardUbsCorepoint(int scorecardUbsCorepoint) {
		this.scorecardUbsCorepoint = scorecardUbsCorepoint;
	}
	/**
	 * @return the scorecardTargetCategory
	 */
	public String getScorecardTargetCategory() {
		return scorecardTargetCategory;
	}
	/**
	 * @param scorecardTargetCategory the scorecardTargetCategory to set
	 */
	public void setScorecardTargetCategory(String scorecardTargetCategory) {
		this.scorecardTargetCategory = scorecardTargetCategory;
	}
	/**
	 * @return the rfmBinMethodType
	 */
	public String getRfmBinMethodType() {
		return rfmBinMethodType;
	}
	/**
	 * @param rfmBinMethodType the rfmBinMethodType to set
	 */
	public void setRfmBinMethodType(String rfmBinMethodType) {
		this.rfmBinMethodType = rfmBinMethodType;
	}
	
	/**
	 * @return the outputflag
	 */
	public boolean isOutputflag() {
		return outputflag;
	}
	/**
	 * @param outputflag the outputflag to set
	 */
	public void setOutputflag(boolean outputflag) {
		this.outputflag = outputflag;
	}
	
	/**
	 * @return the vocabNm
	 */
	public String getVocabNm() {
		return vocabNm;
	}
	/**
	 * @param vocabNm the vocabNm to set
	 */
	public void setVocabNm(String vocabNm) {
		this.vocabNm = vocabNm;
	}
	/**
	 * @return the parentFolderId
	 */
	public long getParentFolderId() {
		return parentFolderId;
	}
	/**
	 * @param parentFolderId the parentFolderId to set
	 */
	public void setParentFolderId(long parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

}
