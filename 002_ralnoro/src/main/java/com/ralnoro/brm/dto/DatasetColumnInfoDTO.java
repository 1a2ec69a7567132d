package com.ralnoro.brm.dto;

import java.io.Serializable;

/**
 * Description of one data set column as read from PROC CONTENTS: name, type, length, label,
 * formats, level and, for domain reads, its domain values.
 */
public class DatasetColumnInfoDTO implements Serializable {

	private static final long serialVersionUID = 7384530129657340216L;

	private String columnName;
	/**
	 * "NUMERIC" or "CHARACTER", or the data type text of the source; null when not read.
	 */
	private String columnType;
	/**
	 * Primitive, 0 when not read.
	 */
	private int columnLength;
	private String columnDescription;
	private String columnFormat;
	private String columnInformat;
	private String level;
	private String columnDomainValue;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public int getColumnLength() {
		return columnLength;
	}

	public void setColumnLength(int columnLength) {
		this.columnLength = columnLength;
	}

	public String getColumnDescription() {
		return columnDescription;
	}

	public void setColumnDescription(String columnDescription) {
		this.columnDescription = columnDescription;
	}

	public String getColumnFormat() {
		return columnFormat;
	}

	public void setColumnFormat(String columnFormat) {
		this.columnFormat = columnFormat;
	}

	public String getColumnInformat() {
		return columnInformat;
	}

	public void setColumnInformat(String columnInformat) {
		this.columnInformat = columnInformat;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getColumnDomainValue() {
		return columnDomainValue;
	}

	public void setColumnDomainValue(String columnDomainValue) {
		this.columnDomainValue = columnDomainValue;
	}

}
