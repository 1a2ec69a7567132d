/*
 * Wrapper that gives a rule flow's published history a named history list in serialized output.
 * The list starts empty, so a never-set history serializes as an empty array.
 */
package com.ralnoro.brm.sasui.api;

import com.ralnoro.brm.dto.RuleFlowPublishedHistoryDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RuleFlowPublishedHistoryDTOList implements Serializable {

	private static final long serialVersionUID = -4383652619529001921L;
	private List<RuleFlowPublishedHistoryDTO> history = new ArrayList<RuleFlowPublishedHistoryDTO>();
	
	public List<RuleFlowPublishedHistoryDTO> getHistory() {
		return history;
	}

	public void setHistory(List<RuleFlowPublishedHistoryDTO> history) {
		this.history = history;
	}		
	
	
}
