/*
 * Formats dates as text with ICU's SimpleDateFormat, either through a formatter the caller
 * supplies or one built from a pattern and locale; main logs the current time.
 */
package com.ralnoro.rulestudio.util;

import com.ibm.icu.text.SimpleDateFormat;

import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

public class UtilFunc {
	protected static final Logger logger = Logger
			.getLogger(UtilFunc.class);
    @SuppressWarnings("deprecation")
    public static String getDateString(Date date, SimpleDateFormat dateformat) {
        return dateformat.format(date);
    }

    @SuppressWarnings("deprecation")
    public static String getDateString(Date date, String datePatten, Locale local) {
    	// A new formatter is built on every call, so nothing is shared between callers, and the
    	// formatting itself is handed to the two-argument overload.
    	SimpleDateFormat dateformat = new SimpleDateFormat(datePatten, local);
        return getDateString(date,dateformat);
    }
    
    @SuppressWarnings("deprecation")
	public static void main(String[] args) {
    	// No locale is passed, so the default locale applies; the output is day, month and
    	// four-digit year run together, then 24-hour time after a colon.
    	SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy:HH:mm:ss");
    	String dateString = dateFormat.format(new Date());
    	logger.info(dateString);
    }
}
