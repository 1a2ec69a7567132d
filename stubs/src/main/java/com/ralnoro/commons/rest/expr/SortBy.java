/*
 * Stand-in for the platform's sortBy parser. Syntax: comma-separated "key" or "key:direction",
 * direction being ascending/asc or descending/desc (any case); e.g. "name:ascending,id:desc".
 */
package com.ralnoro.commons.rest.expr;

import com.ralnoro.commons.expr.SortKey;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public final class SortBy {

    private SortBy() {
    }

    /**
     * Parses a sortBy value. Null or blank gives an empty list; an empty key or an unknown
     * direction throws IllegalArgumentException.
     */
    public static List<SortKey> parseSortKeys(String sortBy) {
        List<SortKey> keys = new ArrayList<SortKey>();
        if (sortBy == null || sortBy.trim().length() == 0) {
            return keys;
        }
        for (String part : sortBy.split(",")) {
            String item = part.trim();
            if (item.length() == 0) {
                continue;
            }
            String name = item;
            boolean ascending = true;
            int colon = item.lastIndexOf(':');
            if (colon >= 0) {
                name = item.substring(0, colon).trim();
                String direction = item.substring(colon + 1).trim().toLowerCase();
                if (direction.equals("ascending") || direction.equals("asc")) {
                    ascending = true;
                } else if (direction.equals("descending") || direction.equals("desc")) {
                    ascending = false;
                } else {
                    throw new IllegalArgumentException("Invalid sort direction '" + direction + "' in sortBy: " + sortBy);
                }
            }
            if (name.length() == 0) {
                throw new IllegalArgumentException("Missing sort key in sortBy: " + sortBy);
            }
            keys.add(new SortKey(name, ascending));
        }
        return keys;
    }

    /** Parses the named request parameter (all its values, in order). */
    public static List<SortKey> parseSortKeys(HttpServletRequest request, String parameterName) {
        List<SortKey> keys = new ArrayList<SortKey>();
        if (request == null || parameterName == null) {
            return keys;
        }
        String[] values = request.getParameterValues(parameterName);
        if (values != null) {
            for (String value : values) {
                keys.addAll(parseSortKeys(value));
            }
        }
        return keys;
    }
}
