/*
 * Serializable bean for an engine action type: name, short and long descriptions, id, source
 * system and the actions of that type. Its engineActions list is the other side of
 * EngineActionDTO's engineActionType reference, and nothing here keeps the two sides matching.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EngineActionTypeDTO implements Serializable {

	private static final long serialVersionUID = 4267926360650922954L;

	/**
	 * Primitive key, 0 until set.
	 */
	private long engineActionTypeSk;
	private String engineActionTypeNm;
	private String engineActionTypeShortDesc;
	private String engineActonTypeLongDesc;
	private String engineActionTypeId;
	private String sourceSystemCd;
	/**
	 * Empty at construction, so a new instance returns an empty list rather than null; the getter
	 * returns the live list, and the setter replaces it wholesale and also accepts null.
	 */
	private List<EngineActionDTO> engineActions = new ArrayList<EngineActionDTO>(0);

	public long getEngineActionTypeSk() {
		return engineActionTypeSk;
	}

	public void setEngineActionTypeSk(long engineActionTypeSk) {
		this.engineActionTypeSk = engineActionTypeSk;
	}

	public String getEngineActionTypeNm() {
		return engineActionTypeNm;
	}

	public void setEngineActionTypeNm(String engineActionTypeNm) {
		this.engineActionTypeNm = engineActionTypeNm;
	}

	public String getEngineActionTypeShortDesc() {
		return engineActionTypeShortDesc;
	}

	public void setEngineActionTypeShortDesc(String engineActionTypeShortDesc) {
		this.engineActionTypeShortDesc = engineActionTypeShortDesc;
	}

	public String getEngineActonTypeLongDesc() {
		return engineActonTypeLongDesc;
	}

	public void setEngineActonTypeLongDesc(String engineActonTypeLongDesc) {
		this.engineActonTypeLongDesc = engineActonTypeLongDesc;
	}

	public String getEngineActionTypeId() {
		return engineActionTypeId;
	}

	public void setEngineActionTypeId(String engineActionTypeId) {
		this.engineActionTypeId = engineActionTypeId;
	}

	public String getSourceSystemCd() {
		return sourceSystemCd;
	}

	public void setSourceSystemCd(String sourceSystemCd) {
		this.sourceSystemCd = sourceSystemCd;
	}

	public List<EngineActionDTO> getEngineActions() {
		return engineActions;
	}

	public void setEngineActions(List<EngineActionDTO> engineActions) {
		this.engineActions = engineActions;
	}
}
