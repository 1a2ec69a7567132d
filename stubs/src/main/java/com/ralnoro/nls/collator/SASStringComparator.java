/* Stand-in for the platform's locale-aware string comparator; wraps a java.text.Collator and orders null first. */
package com.ralnoro.nls.collator;

import java.text.Collator;
import java.util.Comparator;

public class SASStringComparator implements Comparator<String> {

    private final Collator collator;

    public SASStringComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(String s1, String s2) {
        if (s1 == s2) {
            return 0;
        }
        if (s1 == null) {
            return -1;
        }
        if (s2 == null) {
            return 1;
        }
        return collator.compare(s1, s2);
    }
}
