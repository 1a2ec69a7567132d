/* Stand-in for the platform's sort key: one property name and its direction. */
package com.ralnoro.commons.expr;

public class SortKey {

    private final String keyName;
    private final boolean ascending;

    public SortKey(String keyName, boolean ascending) {
        this.keyName = keyName;
        this.ascending = ascending;
    }

    public String getKeyName() {
        return keyName;
    }

    public boolean isAscending() {
        return ascending;
    }

    @Override
    public String toString() {
        return keyName + ":" + (ascending ? "ascending" : "descending");
    }
}
