/* Stand-in for the platform's result set viewing types: a window of rows (and the column list) of a data set. */
package com.ralnoro.svcs.resultsetviewing.types;

import java.util.ArrayList;
import java.util.List;

public class ResultSetViewType {
    private List<RowType> rows = new ArrayList<RowType>();
    private List<ColumnType> columns = new ArrayList<ColumnType>();
    private boolean afterLast;

    public List<RowType> getRows() {
        return rows;
    }

    public void setRows(List<RowType> rows) {
        this.rows = rows;
    }

    public List<ColumnType> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnType> columns) {
        this.columns = columns;
    }

    public boolean isAfterLast() {
        return afterLast;
    }

    public void setAfterLast(boolean afterLast) {
        this.afterLast = afterLast;
    }
}
