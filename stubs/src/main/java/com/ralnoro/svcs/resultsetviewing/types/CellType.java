/* Stand-in for the platform's result set viewing types: one cell of a data set row (column name and text content). */
package com.ralnoro.svcs.resultsetviewing.types;

public class CellType {
    private String columnName;
    private String content;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
