/*
 * Extends IID with getters and setters for a start time, an end time and a string active flag.
 */
package com.ralnoro.rulestudio.model;

import java.util.Date;

public interface VersionTracking extends IID {

	public Date getStartDttm();
	
	public void setStartDttm(Date startDttm);
	
	public Date getEndDttm();
	
	public void setEndDttm(Date endDttm);

	public String getActiveFlag();
	
	public void setActiveFlag(String activeFlag);
	
}
