/* Stand-in for the platform's result set viewing types: one column of a data set view. */
package com.ralnoro.svcs.resultsetviewing.types;

public class ColumnType {
    private String columnName;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
}
