/*
 * Stand-in for the platform's SAS date/datetime format. SAS dates count days and SAS datetimes
 * count seconds from 1 January 1960 (local wall-clock time, no zone).
 */
package com.ralnoro.text;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SASDateTimeFormat extends SASFormat {

    private static final LocalDate SAS_EPOCH = LocalDate.of(1960, 1, 1);

    /** ddMMMyy or ddMMMyyyy, optionally separated by "-", "/" or blanks. */
    private static final Pattern DATE = Pattern.compile(
            "(\\d{1,2})[-/ ]?([A-Za-z\\p{L}]{3,})\\.?[-/ ]?(\\d{2}|\\d{4})");

    /** A date as above, then ":" or blank, then HH[:mm[:ss[.fff]]] and an optional AM/PM. */
    private static final Pattern DATETIME = Pattern.compile(
            "(\\d{1,2})[-/ ]?([A-Za-z\\p{L}]{3,})\\.?[-/ ]?(\\d{2}|\\d{4})[: ]"
                    + "(\\d{1,2})(?::(\\d{1,2})(?::(\\d{1,2}(?:\\.\\d*)?))?)?\\s*([AaPp][Mm])?");

    /** Two-digit years at or above this value are 19yy, below it 20yy. */
    private static final int YEAR_CUTOFF = 40;

    private final boolean dateTime;

    protected SASDateTimeFormat(String formatName, Locale locale, boolean dateTime) {
        super(formatName, locale);
        this.dateTime = dateTime;
    }

    /** True for DATETIME formats (values in seconds), false for DATE formats (values in days). */
    public boolean isDateTime() {
        return dateTime;
    }

    /**
     * Reads a date such as "01JAN2020" (DATE) or a datetime such as "01JAN2020:13:45:00"
     * (DATETIME) and returns the SAS value: days or seconds since 1 January 1960.
     */
    @Override
    public double informat(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("No text to read", 0);
        }
        String value = text.trim();
        Matcher m = (dateTime ? DATETIME : DATE).matcher(value);
        if (!m.matches()) {
            throw new ParseException("Not readable with " + getFormatName() + ": " + text, 0);
        }
        try {
            LocalDate date = LocalDate.of(year(m.group(3)), month(m.group(2), value), Integer.parseInt(m.group(1)));
            if (!dateTime) {
                return ChronoUnit.DAYS.between(SAS_EPOCH, date);
            }
            int hour = Integer.parseInt(m.group(4));
            int minute = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
            double second = m.group(6) == null ? 0d : Double.parseDouble(m.group(6));
            String ampm = m.group(7);
            if (ampm != null) {
                if (hour < 1 || hour > 12) {
                    throw new ParseException("Hour out of range for AM/PM: " + text, 0);
                }
                hour = hour % 12 + (ampm.equalsIgnoreCase("PM") ? 12 : 0);
            }
            if (hour > 23 || minute > 59 || second >= 60d) {
                throw new ParseException("Time out of range: " + text, 0);
            }
            long days = ChronoUnit.DAYS.between(SAS_EPOCH, date);
            return days * 86400d + hour * 3600d + minute * 60d + second;
        } catch (DateTimeException e) {
            throw new ParseException("Invalid date: " + text, 0);
        }
    }

    private static int year(String digits) {
        int year = Integer.parseInt(digits);
        if (digits.length() == 2) {
            year += year >= YEAR_CUTOFF ? 1900 : 2000;
        }
        return year;
    }

    /** Month from its abbreviation in the format's locale or in English, any case. */
    private int month(String name, String text) throws ParseException {
        String key = name.length() > 3 ? name.substring(0, 3) : name;
        Locale[] locales = {getLocale(), Locale.ENGLISH};
        for (Locale locale : locales) {
            String[] months = DateFormatSymbols.getInstance(locale).getShortMonths();
            for (int i = 0; i < 12; i++) {
                String month = months[i];
                if (month == null || month.length() == 0) {
                    continue;
                }
                String abbreviation = month.endsWith(".") ? month.substring(0, month.length() - 1) : month;
                if (abbreviation.length() > 3) {
                    abbreviation = abbreviation.substring(0, 3);
                }
                if (abbreviation.equalsIgnoreCase(key)) {
                    return i + 1;
                }
            }
        }
        throw new ParseException("Unknown month '" + name + "' in " + text, 0);
    }

    /** Milliseconds since the Java epoch of a SAS date (days since 1960), at local midnight. */
    public static long SASDateToJavaDate(double sasDate) {
        long days = (long) Math.floor(sasDate);
        return SAS_EPOCH.plusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Milliseconds since the Java epoch of a SAS datetime (seconds since 1960), as local time. */
    public static long SASDateTimeToJavaDate(double sasDateTime) {
        long millis = Math.round(sasDateTime * 1000d);
        LocalDateTime local = SAS_EPOCH.atStartOfDay().plus(millis, ChronoUnit.MILLIS);
        return local.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
