/*
 * Formats a Date as text with ICU's SimpleDateFormat. The pattern-and-locale overload builds a
 * formatter and delegates to the formatter overload, and main prints the current time.
 */
package com.ralnoro.rulestudio.util;

import com.ibm.icu.text.SimpleDateFormat;

import java.util.Date;
import java.util.Locale;

public class UtilFunc {

	public static String getDateString(Date date,SimpleDateFormat dateformat){
		String time = dateformat.format(date);
		return time;
	}
	
	public static String getDateString(Date date, String pattern, Locale local){
		SimpleDateFormat dateformat = new SimpleDateFormat(pattern,local);
		return getDateString(date,dateformat);
	}
	
	public static void main(String args[]){
		
		// No locale is given, so the default locale applies.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
		        "ddMMyyyy:HH:mm:ss");
		String dateString = dateFormat.format(new Date());
		System.out.println(dateString);
	}
}
