/* Stand-in for the platform's SAS log service types: a list of SAS log lines. */
package com.ralnoro.svcs.saslog.client.types;

import java.util.ArrayList;
import java.util.List;

public class LogLineItemList {
    private List<LogLineItem> items = new ArrayList<LogLineItem>();

    public List<LogLineItem> getItems() {
        return items;
    }

    public void setItems(List<LogLineItem> items) {
        this.items = items;
    }
}
