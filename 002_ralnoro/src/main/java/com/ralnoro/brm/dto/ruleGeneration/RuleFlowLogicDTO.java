/*
 * Serializable result of rule-flow generation: five lists of rule sets, one for each of the main,
 * initial, final, group-start and group-end sections, plus a uuid, a log text and an error
 * message.
 */
package com.ralnoro.brm.dto.ruleGeneration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RuleFlowLogicDTO implements Serializable{

	private static final long serialVersionUID = -3981246053241790770L;
	/**
	 * These fields have package access, so classes in this package can reach the lists without
	 * going through the getters.
	 */
	List<RuleSetLogicDTO> mainSection;
	List<RuleSetLogicDTO> initialSection;
	List<RuleSetLogicDTO> finalSection;
	List<RuleSetLogicDTO> groupStartSection;
	List<RuleSetLogicDTO> groupEndSection;
	String uuid;
	String log;
	String errorMessage;

	/**
	 * All five lists start as empty ArrayLists so callers can add to them at once; the setters
	 * replace a list by reference and can leave a section null.
	 */
	public RuleFlowLogicDTO() {
		mainSection = new ArrayList<>();
		initialSection = new ArrayList<>();
		finalSection = new ArrayList<>();
		groupStartSection = new ArrayList<>();
		groupEndSection = new ArrayList<>();
		
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public List<RuleSetLogicDTO> getMainSection() {
		return mainSection;
	}

	public void setMainSection(List<RuleSetLogicDTO> mainSection) {
		this.mainSection = mainSection;
	}

	public List<RuleSetLogicDTO> getInitialSection() {
		return initialSection;
	}

	public void setInitialSection(List<RuleSetLogicDTO> initialSection) {
		this.initialSection = initialSection;
	}

	public List<RuleSetLogicDTO> getFinalSection() {
		return finalSection;
	}

	public void setFinalSection(List<RuleSetLogicDTO> finalSection) {
		this.finalSection = finalSection;
	}

	public List<RuleSetLogicDTO> getGroupStartSection() {
		return groupStartSection;
	}

	public void setGroupStartSection(List<RuleSetLogicDTO> groupStartSection) {
		this.groupStartSection = groupStartSection;
	}

	public List<RuleSetLogicDTO> getGroupEndSection() {
		return groupEndSection;
	}

	public void setGroupEndSection(List<RuleSetLogicDTO> groupEndSection) {
		this.groupEndSection = groupEndSection;
	}




}
