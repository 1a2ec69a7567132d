package com.ralnoro.brm.sasui.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Request body listing object keys, for example the folders to read in one call. ids starts
 * empty, so a body that omits it yields an empty list, unless the body sets it to null.
 */
public class Ids implements Serializable {

	private static final long serialVersionUID = -2970516320839473155L;

	private List<Long> ids = new ArrayList<Long>();

	public List<Long> getIds() {
		return ids;
	}

	public void setIds(List<Long> ids) {
		this.ids = ids;
	}

}
