/* Stand-in for the platform audit service's search result: the matching audits. */
package com.ralnoro.svcs.audit.client;

import java.util.ArrayList;
import java.util.List;

public class SearchResults {
    private final List<Audit> items;

    public SearchResults(List<Audit> items) {
        this.items = items == null ? new ArrayList<Audit>() : items;
    }

    public List<Audit> getItems() {
        return items;
    }
}
