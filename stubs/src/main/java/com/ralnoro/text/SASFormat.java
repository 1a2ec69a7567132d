/*
 * Stand-in for the platform's SAS format/informat factory. Only the date and datetime
 * informats are provided: DATE, DATE9 (and any DATEw.), DATETIME (and any DATETIMEw.[d]).
 */
package com.ralnoro.text;

import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SASFormat {

    private static final Pattern NAME = Pattern.compile("([A-Za-z_]+?)(\\d*)\\.(\\d*)");

    private final String formatName;
    private final Locale locale;

    protected SASFormat(String formatName, Locale locale) {
        this.formatName = formatName;
        this.locale = locale == null ? Locale.getDefault() : locale;
    }

    /**
     * The format named like "DATE9." or "DATETIME.", for the locale. Unknown or malformed names
     * throw IllegalArgumentException.
     */
    public static SASFormat getInstance(String formatName, Locale locale) {
        if (formatName == null) {
            throw new IllegalArgumentException("No SAS format name given");
        }
        Matcher m = NAME.matcher(formatName.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Not a SAS format name: " + formatName);
        }
        String base = m.group(1).toUpperCase(Locale.ROOT);
        if (base.equals("DATE")) {
            return new SASDateTimeFormat(formatName.trim(), locale, false);
        }
        if (base.equals("DATETIME")) {
            return new SASDateTimeFormat(formatName.trim(), locale, true);
        }
        throw new IllegalArgumentException("Unsupported SAS format: " + formatName);
    }

    public String getFormatName() {
        return formatName;
    }

    public Locale getLocale() {
        return locale;
    }

    /** Reads text with this informat and returns the SAS numeric value. */
    public abstract double informat(String text) throws ParseException;
}
