package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One column of a data set read for display: its name and its cell values in row order.
 */
public class DatasetColumnDTO implements Serializable {

	private static final long serialVersionUID = -1245386094573210496L;

	private String columnName;
	/**
	 * Starts empty, so callers can add values right after construction. The setter keeps the list
	 * it is given.
	 */
	private List<String> columnValues = new ArrayList<String>();

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public List<String> getColumnValues() {
		return columnValues;
	}

	public void setColumnValues(List<String> columnValues) {
		this.columnValues = columnValues;
	}

}
