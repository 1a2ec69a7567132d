/*
 * Stand-in for the platform's collator factory: a comparator using the java.text.Collator of the
 * current request's locale (LocaleHolder), or of the JVM default locale.
 */
package com.ralnoro.nls.collator;

import com.ralnoro.framework.commons.holders.LocaleHolder;

import java.text.Collator;
import java.util.Locale;

public final class SASCollatorFactory {

    private SASCollatorFactory() {
    }

    public static SASStringComparator createCollator() {
        Locale locale = LocaleHolder.get();
        if (locale == null) {
            locale = Locale.getDefault();
        }
        Collator collator = Collator.getInstance(locale);
        collator.setStrength(Collator.TERTIARY);
        return new SASStringComparator(collator);
    }
}
