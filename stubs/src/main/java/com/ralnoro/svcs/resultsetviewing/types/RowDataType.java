/* Stand-in for the platform's result set viewing types: the cells of one data set row. */
package com.ralnoro.svcs.resultsetviewing.types;

import java.util.ArrayList;
import java.util.List;

public class RowDataType {
    private List<CellType> cells = new ArrayList<CellType>();

    public List<CellType> getCells() {
        return cells;
    }

    public void setCells(List<CellType> cells) {
        this.cells = cells;
    }
}
