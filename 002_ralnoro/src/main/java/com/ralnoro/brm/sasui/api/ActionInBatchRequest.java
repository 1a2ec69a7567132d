/*
 * Request body for the batch move and duplicate endpoints: the items to act on plus the key of the
 * target parent. sources starts as an empty list, so an absent field means an empty batch.
 */
package com.ralnoro.brm.sasui.api;

import com.ralnoro.brm.dto.InputInBatchDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActionInBatchRequest implements Serializable {

	private static final long serialVersionUID = 3007239920951551669L;

	List<InputInBatchDTO> sources = new ArrayList<InputInBatchDTO>();
	
	/**
	 * Defaults to 0 when the body omits it.
	 */
	long parentSk;

	public List<InputInBatchDTO> getSources() {
		return sources;
	}

	public void setSources(List<InputInBatchDTO> sources) {
		this.sources = sources;
	}

	public long getParentSk() {
		return parentSk;
	}

	public void setParentSk(long parentSk) {
		this.parentSk = parentSk;
	}
}
