/* Stand-in for the platform's workspace server: a data set held in memory (read from a CSV file), viewed in windows of rows. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.resultsetviewing.client.IllegalArgumentExceptionHolder;
import com.ralnoro.svcs.resultsetviewing.client.ResultSetViewingServiceExceptionHolder;
import com.ralnoro.svcs.resultsetviewing.types.CellType;
import com.ralnoro.svcs.resultsetviewing.types.ColumnType;
import com.ralnoro.svcs.resultsetviewing.types.ResultSetViewType;
import com.ralnoro.svcs.resultsetviewing.types.RowType;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Every view carries the column list and the rows of its window, whatever the view-by-column
 * setting. The view size starts at 100 rows.
 */
public class LocalDatasetService implements DatasetServiceInterface {

    private final List<String> columns;
    private final List<List<String>> rows;
    private boolean viewByColumn;
    private int viewSize = 100;
    private int nextRow = 1;

    public LocalDatasetService(List<String> columns, List<List<String>> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    List<String> getColumnNames() {
        return columns;
    }

    List<List<String>> getRowValues() {
        return rows;
    }

    public boolean isViewByColumn() {
        return viewByColumn;
    }

    @Override
    public void setViewByColumn(boolean viewByColumn) {
        this.viewByColumn = viewByColumn;
    }

    @Override
    public void setViewSize(BigInteger viewSize) {
        if (viewSize != null && viewSize.signum() > 0) {
            this.viewSize = viewSize.min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
        }
    }

    @Override
    public ResultSetViewType viewAbsolute(BigInteger firstRow)
            throws ResultSetViewingServiceExceptionHolder, IllegalArgumentExceptionHolder {
        if (firstRow == null || firstRow.signum() <= 0) {
            throw new IllegalArgumentExceptionHolder("Row numbers start at 1: " + firstRow);
        }
        return view(firstRow.min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue());
    }

    @Override
    public ResultSetViewType viewNext() throws ResultSetViewingServiceExceptionHolder {
        return view(nextRow);
    }

    @Override
    public BigInteger getResultSetRowCount() throws ResultSetViewingServiceExceptionHolder {
        return BigInteger.valueOf(rows.size());
    }

    @Override
    public void destroy() throws GeneralServiceExceptionHolder {
        // data is only held in memory
    }

    private ResultSetViewType view(int first) {
        ResultSetViewType view = new ResultSetViewType();
        for (String name : columns) {
            ColumnType column = new ColumnType();
            column.setColumnName(name);
            view.getColumns().add(column);
        }
        long last = Math.min(rows.size(), (long) first + viewSize - 1);
        for (int r = first; r <= last; r++) {
            RowType row = new RowType();
            row.setRowNumber(BigInteger.valueOf(r));
            List<String> values = rows.get(r - 1);
            for (int c = 0; c < columns.size(); c++) {
                CellType cell = new CellType();
                cell.setColumnName(columns.get(c));
                cell.setContent(c < values.size() ? values.get(c) : null);
                row.getRowData().getCells().add(cell);
            }
            view.getRows().add(row);
        }
        view.setAfterLast(first > rows.size());
        nextRow = (int) Math.min(Integer.MAX_VALUE, (long) first + viewSize);
        return view;
    }

    /** Reads a UTF-8 CSV file: first record = column names; quoted fields may hold commas, quotes ("") and line breaks. */
    static LocalDatasetService readCsv(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        List<List<String>> records = new ArrayList<List<String>>();
        List<String> record = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        boolean pending = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (quoted) {
                if (ch == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (ch == '"') {
                    quoted = false;
                } else {
                    field.append(ch);
                }
            } else if (ch == '"') {
                quoted = true;
                pending = true;
            } else if (ch == ',') {
                record.add(field.toString());
                field.setLength(0);
                pending = true;
            } else if (ch == '\n' || ch == '\r') {
                if (ch == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
                if (pending || field.length() > 0 || !record.isEmpty()) {
                    record.add(field.toString());
                    records.add(record);
                }
                record = new ArrayList<String>();
                field.setLength(0);
                pending = false;
            } else {
                field.append(ch);
                pending = true;
            }
        }
        if (pending || field.length() > 0 || !record.isEmpty()) {
            record.add(field.toString());
            records.add(record);
        }
        List<String> header = records.isEmpty() ? new ArrayList<String>() : records.remove(0);
        return new LocalDatasetService(header, records);
    }
}
