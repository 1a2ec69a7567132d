/* Stand-in for a SAS data set held by the in-memory workspace: column names and rows of text values. */
package com.ralnoro.iom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorkspaceTable {

    private final String name;
    private final List<String> columns;
    private final List<List<String>> rows = new ArrayList<List<String>>();

    public WorkspaceTable(String name, List<String> columns) {
        this.name = name;
        this.columns = new ArrayList<String>(columns);
    }

    /** Two-level name, for example "work.person". */
    public String getName() {
        return name;
    }

    public List<String> getColumns() {
        return Collections.unmodifiableList(columns);
    }

    public void addRow(List<String> values) {
        List<String> row = new ArrayList<String>(values);
        while (row.size() < columns.size()) {
            row.add(null);
        }
        rows.add(row);
    }

    public List<List<String>> getRows() {
        List<List<String>> copy = new ArrayList<List<String>>();
        for (List<String> row : rows) {
            copy.add(new ArrayList<String>(row));
        }
        return copy;
    }

    /** Index of the column, ignoring case, or -1. */
    public int indexOf(String column) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).equalsIgnoreCase(column)) {
                return i;
            }
        }
        return -1;
    }
}
