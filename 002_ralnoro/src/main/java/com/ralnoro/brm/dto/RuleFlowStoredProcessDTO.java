/*
 * Holds the stored process record for a rule flow version: its name, package file location, folder
 * id, identifier and an integer status, plus the owning flow, whose getter is left out of JSON
 * output.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class RuleFlowStoredProcessDTO implements Serializable {

	private static final long serialVersionUID = -7803329115728885406L;

	/**
	 * Reference values for status; a new instance has status 0, which equals neither constant,
	 * until setStatus is called.
	 */
	public static int RF_STORED_PROCESS_EXIST = 77;
	public static int RF_STORED_PROCESS_DEPLOYED_SUCC = 1;

	private RuleFlowDTO ruleFlow;
	/**
	 * Boxed, so null means no version has been set, whereas status, being a primitive int, is
	 * never null.
	 */
	private Long ruleFlowVersionSk;
	private String storedProcessName;
	private String storePackageFileLocTxt;
	private String storeFolderUid;
	private int status;
	private String identifier;

	public Long getRuleFlowVersionSk() {
		return ruleFlowVersionSk;
	}

	public void setRuleFlowVersionSk(Long ruleFlowVersionSk) {
		this.ruleFlowVersionSk = ruleFlowVersionSk;
	}

	public String getStoredProcessName() {
		return storedProcessName;
	}

	public void setStoredProcessName(String storedProcessName) {
		this.storedProcessName = storedProcessName;
	}

	public String getStorePackageFileLocTxt() {
		return storePackageFileLocTxt;
	}

	public void setStorePackageFileLocTxt(String storePackageFileLocTxt) {
		this.storePackageFileLocTxt = storePackageFileLocTxt;
	}

	public String getStoreFolderUid() {
		return storeFolderUid;
	}

	public void setStoreFolderUid(String storeFolderUid) {
		this.storeFolderUid = storeFolderUid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Ignored by JSON so writing this record does not pull in the whole flow.
	 */
	@JsonIgnore
	public RuleFlowDTO getRuleFlow() {
		return ruleFlow;
	}

	public void setRuleFlow(RuleFlowDTO ruleFlow) {
		this.ruleFlow = ruleFlow;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
}
