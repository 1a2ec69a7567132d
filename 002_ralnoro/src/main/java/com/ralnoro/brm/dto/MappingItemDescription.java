package com.ralnoro.brm.dto;

import java.io.Serializable;

/**
 * One column of the term-to-column mapping handed to the Velocity code templates: the table and
 * column, the term it maps, its direction ("input" or "output"), the data set it belongs to and
 * its SAS type ("C" or "N"), length, format and informat.
 */
public class MappingItemDescription implements Serializable {

	private static final long serialVersionUID = 4906316785103925467L;

	private String tableName;
	private String columnName;
	private String termName;
	private String type;
	/**
	 * Primitive values read 0 until set.
	 */
	private int datasetId;
	private String colType;
	private int colLength;
	private String colFormat;
	/**
	 * Left null when never set.
	 */
	private String colInformat;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getTermName() {
		return termName;
	}

	public void setTermName(String termName) {
		this.termName = termName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getDatasetId() {
		return datasetId;
	}

	public void setDatasetId(int datasetId) {
		this.datasetId = datasetId;
	}

	public String getColType() {
		return colType;
	}

	public void setColType(String colType) {
		this.colType = colType;
	}

	public int getColLength() {
		return colLength;
	}

	public void setColLength(int colLength) {
		this.colLength = colLength;
	}

	public String getColFormat() {
		return colFormat;
	}

	public void setColFormat(String colFormat) {
		this.colFormat = colFormat;
	}

	public String getColInformat() {
		return colInformat;
	}

	public void setColInformat(String colInformat) {
		this.colInformat = colInformat;
	}

}
