/*
 * Describes one callable function: its name, description, return type and argument list, along
 * with flags for whether it may appear as an action or a condition, whether it is documented, and
 * whether it is a data-grid function.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FunctionDTO implements Serializable {
	
	private static final long serialVersionUID = 5210949209793614682L;
	
	private String functionNm;
	
	private String functionDesc;
	
	private String returnDataType;
	
	/**
	 * The valid-action, valid-condition and documented flags start true and dataGrid starts false,
	 * so a new instance has these values until a setter changes them.
	 */
	private boolean validAction = true;
	
	private boolean validCondition = true;
	
	private boolean documented = true;
	
	private boolean dataGrid = false;
	
	/**
	 * Starts as an empty list; setArguments replaces the reference, and null is accepted.
	 */
	private List<String> arguments = new ArrayList<String>();
	
	public boolean isDataGrid() {
		return dataGrid;
	}
	public void setDataGrid(boolean dataGrid) {
		this.dataGrid = dataGrid;
	}
	public boolean isDocumented() {
		return documented;
	}
	public void setDocumented(boolean documented) {
		this.documented = documented;
	}
	public String getFunctionNm() {
		return functionNm;
	}
	public void setFunctionNm(String functionNm) {
		this.functionNm = functionNm;
	}
	public String getFunctionDesc() {
		return functionDesc;
	}
	public void setFunctionDesc(String functionDesc) {
		this.functionDesc = functionDesc;
	}
	public String getReturnDataType() {
		return returnDataType;
	}
	public void setReturnDataType(String returnDataType) {
		this.returnDataType = returnDataType;
	}
	
	public List<String> getArguments() {
		return arguments;
	}
	public void setArguments(List<String> args) {
		this.arguments = args;
	}
	
	public boolean isValidAction() {
		return validAction;
	}
	public void setValidAction(boolean validAction) {
		this.validAction = validAction;
	}
	public boolean isValidCondition() {
		return validCondition;
	}
	public void setValidCondition(boolean validCondition) {
		this.validCondition = validCondition;
	}
}
