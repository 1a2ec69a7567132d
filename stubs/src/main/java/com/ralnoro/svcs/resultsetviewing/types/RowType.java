/* Stand-in for the platform's result set viewing types: one data set row with its 1-based row number. */
package com.ralnoro.svcs.resultsetviewing.types;

public class RowType {
    private java.math.BigInteger rowNumber;
    private RowDataType rowData = new RowDataType();

    public java.math.BigInteger getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(java.math.BigInteger rowNumber) {
        this.rowNumber = rowNumber;
    }

    public RowDataType getRowData() {
        return rowData;
    }

    public void setRowData(RowDataType rowData) {
        this.rowData = rowData;
    }
}
