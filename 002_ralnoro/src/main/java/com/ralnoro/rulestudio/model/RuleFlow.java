package com.ralnoro.rulestudio.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data bean for a rule flow
 */
public class RuleFlow implements IID {
	/**
	 * These fields are not final, so any code can reassign them.
	 */
	public static String TABLE_NM = "DCM_RULE_FLOW";
	public static String ALIAS = "ruleFlow";

	/** The id. */
	private int id;

	/** The name. */
	private String name;

	/** The rule flow id. */
	private String ruleFlowId;
	
	/** The short desc. */
	private String shortDesc;

	/** The long desc. */
	private String longDesc;

	/** The create dttm. */
	private Date createDttm = new Date();

	/** The mod dttm. */
	private Date modDttm;

	/** The create user. */
	private String createUser;

	/** The mod user. */
	private String modUser;

	/** The assoc nodes. */
	private List<RuleFlowNode> assocNodes = new ArrayList<RuleFlowNode>();

	/** The assoc nodes orig. */
	private List<RuleFlowNode> assocNodesOrig = new ArrayList<RuleFlowNode>();

	/** The assoc links. */
	private List<RuleFlowNodeLink> assocLinks = new ArrayList<RuleFlowNodeLink>();

	/** The assoc links orig. */
	private List<RuleFlowNodeLink> assocLinksOrig = new ArrayList<RuleFlowNodeLink>();

	/** The assoc nodes sorted. */
	private List<RuleFlowNode> assocNodesSorted = new ArrayList<RuleFlowNode>();

	/** Indicate whether assocNodesSorted is sorted or not */
	private boolean sorted = false;

	// getters and setters to follow

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The first call, or any call made before setAssocNodes, makes this the same list as
	 * assocNodes.
	 */
	public List<RuleFlowNode> getAssocNodesSorted() {
		if(sorted == false)
			sortNodes();
		return assocNodesSorted;
	}

	/**
	 * This leaves the sorted flag alone. If it is still false, the next getAssocNodesSorted
	 * replaces this list with assocNodes.
	 */
	public void setAssocNodesSorted(
			List<RuleFlowNode> assocNodesSorted){
		this.assocNodesSorted = assocNodesSorted;
	}

	public List<RuleFlowNode> getAssocNodes() {
		return assocNodes;
	}

	/**
	 * After this call the flag is true and getAssocNodesSorted returns this same list. From then
	 * on, setAssocNodesSorted values are kept.
	 */
	public void setAssocNodes(List<RuleFlowNode> assocNodes) {
		this.assocNodes = assocNodes;
		//assure the node list is sorted
		sortNodes();
	}

	public List<RuleFlowNode> getAssocNodesOrig() {
		return assocNodesOrig;
	}

	public void setAssocNodesOrig(List<RuleFlowNode> assocNodesOrig) {
		this.assocNodesOrig = assocNodesOrig;
	}

	public List<RuleFlowNodeLink> getAssocLinks() {
		return assocLinks;
	}

	public void setAssocLinks(List<RuleFlowNodeLink> assocLink) {
		this.assocLinks = assocLink;
	}


	public List<RuleFlowNodeLink> getAssocLinksOrig() {
		return assocLinksOrig;
	}

	public void setAssocLinksOrig(List<RuleFlowNodeLink> assocLinkOrig) {
		this.assocLinksOrig = assocLinkOrig;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getLongDesc() {
		return longDesc;
	}

	public void setLongDesc(String longDesc) {
		this.longDesc = longDesc;
	}

	public Date getCreateDttm() {
		return createDttm;
	}

	public void setCreateDttm(Date createDttm) {
		this.createDttm = createDttm;
	}

	public Date getModDttm() {
		return modDttm;
	}

	public void setModDttm(Date modDttm) {
		this.modDttm = modDttm;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getModUser() {
		return modUser;
	}

	public void setModUser(String modUser) {
		this.modUser = modUser;
	}

	public String getRuleFlowId() {
		return ruleFlowId;
	}

	public void setRuleFlowId(String ruleFlowId) {
		this.ruleFlowId = ruleFlowId;
	}

	/**
	 * Copy assoc nodes and links to orig.
	 */
	public void copyAssocCollectionsToOrig() {
		// This appends without clearing, so repeated calls duplicate entries. assocNodesSorted is
		// not touched.
		assocNodesOrig.addAll(assocNodes);
		assocLinksOrig.addAll(assocLinks);
	}

	/**
	 * Uses the associated nodes as the sorted list and marks it as sorted.
	 */
	private void sortNodes() {
		// The order is not changed. Both fields point to one list, so any change to it shows
		// through both.
		assocNodesSorted = assocNodes;
		sorted = true;
	}
}
