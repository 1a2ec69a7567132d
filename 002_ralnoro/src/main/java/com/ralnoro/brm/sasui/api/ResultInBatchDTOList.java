/*
 * Wrapper for batch results so the move and duplicate responses are an object with a results list.
 * The list starts empty and the setter replaces it.
 */
package com.ralnoro.brm.sasui.api;

import com.ralnoro.brm.dto.ResultInBatchDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultInBatchDTOList implements Serializable{

	private static final long serialVersionUID = -7501184619208248439L;

	/*
	 * Results
	 */
	private List<ResultInBatchDTO> results = new ArrayList<ResultInBatchDTO>();

	public List<ResultInBatchDTO> getResults() {
		return results;
	}

	public void setResults(List<ResultInBatchDTO> results) {
		this.results = results;
	}
	
	
	
}
