package com.ralnoro.rulestudio.model;

import java.util.Calendar;
import java.util.Date;

import org.jdom.Element;

public class UtilFuncs {
	
	public static Date getEOTDate()
	{
		Calendar eotDate = Calendar.getInstance();
		// Calendar months start at 0, so 11 is December. Milliseconds are not set and carry over
		// from the current time.
		eotDate.set(3000, 11, 31,23,59,59);
		return eotDate.getTime();
	}
	
	// Simple helper function just to append child element to Element object
	public static Element appendElement(String childElName, String childElValue, Element root) {
		Element tempEl = new Element(childElName);
		tempEl.addContent(childElValue);
		root.addContent(tempEl);
		return root;
	}
}
