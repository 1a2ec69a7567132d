/*
 * Stand-in for the platform's configurable string comparator:
 * new StringComparator(ascending, caseSensitive). Null sorts before any string (after, when descending).
 */
package com.ralnoro.util;

import java.io.Serializable;
import java.util.Comparator;

public class StringComparator implements Comparator<String>, Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean ascending;
    private final boolean caseSensitive;

    public StringComparator(boolean ascending, boolean caseSensitive) {
        this.ascending = ascending;
        this.caseSensitive = caseSensitive;
    }

    @Override
    public int compare(String s1, String s2) {
        int result;
        if (s1 == s2) {
            result = 0;
        } else if (s1 == null) {
            result = -1;
        } else if (s2 == null) {
            result = 1;
        } else {
            result = caseSensitive ? s1.compareTo(s2) : s1.compareToIgnoreCase(s2);
        }
        return ascending ? result : -result;
    }
}
