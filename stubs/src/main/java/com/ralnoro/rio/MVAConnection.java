/*
 * Stand-in for the platform's JDBC connection over a workspace data service. Against the in-memory workspace it
 * answers "SELECT cols|* FROM [lib.]table [ORDER BY col [DESC], ...]" with read-only statements and result sets.
 */
package com.ralnoro.rio;

import com.ralnoro.iom.LocalDataService;
import com.ralnoro.iom.SAS.IDataService;
import com.ralnoro.iom.WorkspaceTable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MVAConnection {

    private static final Pattern SELECT = Pattern.compile(
            "(?is)^\\s*select\\s+(.+?)\\s+from\\s+([A-Za-z_][\\w.]*)(?:\\s+order\\s+by\\s+(.+?))?\\s*;?\\s*$");

    private final LocalDataService dataService;
    private final Properties properties;
    private boolean closed;

    public MVAConnection(IDataService dataService, Properties properties) throws SQLException {
        if (!(dataService instanceof LocalDataService)) {
            throw new SQLException("Only the in-memory workspace data service is supported");
        }
        this.dataService = (LocalDataService) dataService;
        this.properties = properties == null ? new Properties() : properties;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * resultSetType is ignored: every result set here only moves forward with next, where a JDBC
     * driver that grants a scrollable type also supports previous and absolute.
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        checkOpen();
        if (resultSetConcurrency != ResultSet.CONCUR_READ_ONLY) {
            throw new SQLFeatureNotSupportedException("Only read-only result sets are supported");
        }
        return (Statement) Proxy.newProxyInstance(Statement.class.getClassLoader(), new Class<?>[] {Statement.class},
                new StatementHandler());
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    private void checkOpen() throws SQLException {
        if (closed) {
            throw new SQLException("Connection is closed");
        }
    }

    /** Rows of the query, with the selected columns in order. */
    private Result query(String sql) throws SQLException {
        checkOpen();
        Matcher m = SELECT.matcher(sql == null ? "" : sql);
        if (!m.matches()) {
            throw new SQLException("Unsupported query: " + sql);
        }
        final WorkspaceTable table = dataService.getTable(m.group(2));
        if (table == null) {
            throw new SQLException("Table not found: " + m.group(2));
        }
        List<String> columns = new ArrayList<String>();
        List<Integer> indexes = new ArrayList<Integer>();
        if (m.group(1).trim().equals("*")) {
            columns.addAll(table.getColumns());
            for (int i = 0; i < columns.size(); i++) {
                indexes.add(i);
            }
        } else {
            for (String column : m.group(1).split(",")) {
                int index = table.indexOf(column.trim());
                if (index < 0) {
                    throw new SQLException("Column not found: " + column.trim());
                }
                columns.add(table.getColumns().get(index));
                indexes.add(index);
            }
        }
        List<List<String>> rows = table.getRows();
        if (m.group(3) != null) {
            String[] keys = m.group(3).split(",");
            for (int k = keys.length - 1; k >= 0; k--) {
                String[] parts = keys[k].trim().split("\\s+");
                final int index = table.indexOf(parts[0]);
                if (index < 0) {
                    throw new SQLException("Column not found: " + parts[0]);
                }
                final boolean descending = parts.length > 1 && parts[1].equalsIgnoreCase("desc");
                // Values are compared as text with String.compareTo, so 9 and 10 read from
                // datalines sort as "10" before "9", where SAS would hold such a column as numbers
                // and order them by value.
                Collections.sort(rows, new Comparator<List<String>>() {
                    public int compare(List<String> a, List<String> b) {
                        String x = a.get(index);
                        String y = b.get(index);
                        int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                        return descending ? -c : c;
                    }
                });
            }
        }
        List<List<String>> selected = new ArrayList<List<String>>();
        for (List<String> row : rows) {
            List<String> values = new ArrayList<String>();
            for (int index : indexes) {
                values.add(row.get(index));
            }
            selected.add(values);
        }
        return new Result(columns, selected);
    }

    private static final class Result {
        final List<String> columns;
        final List<List<String>> rows;

        Result(List<String> columns, List<List<String>> rows) {
            this.columns = columns;
            this.rows = rows;
        }
    }

    private static Object objectMethod(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("equals")) {
            return proxy == args[0];
        }
        if (method.getName().equals("hashCode")) {
            return System.identityHashCode(proxy);
        }
        return proxy.getClass().getInterfaces()[0].getSimpleName() + "@" + System.identityHashCode(proxy);
    }

    private final class StatementHandler implements InvocationHandler {
        private boolean statementClosed;

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return objectMethod(proxy, method, args);
            }
            String name = method.getName();
            if (name.equals("executeQuery")) {
                if (statementClosed) {
                    throw new SQLException("Statement is closed");
                }
                return Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] {ResultSet.class},
                        new ResultSetHandler(query((String) args[0])));
            }
            if (name.equals("close")) {
                // Closing the statement, or running executeQuery on it again, leaves the result
                // sets it already gave open and usable here, whereas JDBC closes a statement's
                // current result set in both cases.
                statementClosed = true;
                return null;
            }
            if (name.equals("isClosed")) {
                return statementClosed;
            }
            // Every other Statement method, such as execute, executeUpdate or setMaxRows, throws
            // here, though JDBC statements define them.
            throw new SQLFeatureNotSupportedException("Statement." + name + " is not supported");
        }
    }

    private static final class ResultSetHandler implements InvocationHandler {
        private final Result result;
        private int row = -1;
        private boolean lastWasNull;
        private boolean resultClosed;

        ResultSetHandler(Result result) {
            this.result = result;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return objectMethod(proxy, method, args);
            }
            String name = method.getName();
            if (name.equals("close")) {
                resultClosed = true;
                return null;
            }
            if (name.equals("isClosed")) {
                return resultClosed;
            }
            if (resultClosed) {
                throw new SQLException("Result set is closed");
            }
            if (name.equals("next")) {
                if (row < result.rows.size()) {
                    row++;
                }
                return row < result.rows.size();
            }
            if (name.equals("getRow")) {
                return row >= 0 && row < result.rows.size() ? row + 1 : 0;
            }
            if (name.equals("wasNull")) {
                return lastWasNull;
            }
            if ((name.equals("getString") || name.equals("getObject")) && args != null && args.length == 1) {
                if (row < 0 || row >= result.rows.size()) {
                    throw new SQLException("No current row");
                }
                int index = columnIndex(args[0]);
                String value = result.rows.get(row).get(index);
                lastWasNull = value == null;
                return value;
            }
            // Typed getters such as getInt or getDouble throw here, where a JDBC result set
            // converts the column value; only getString and getObject with one argument work, and
            // both give the text value.
            throw new SQLFeatureNotSupportedException("ResultSet." + name + " is not supported");
        }

        private int columnIndex(Object column) throws SQLException {
            if (column instanceof Integer) {
                int index = (Integer) column - 1;
                if (index < 0 || index >= result.columns.size()) {
                    throw new SQLException("Column index out of range: " + column);
                }
                return index;
            }
            for (int i = 0; i < result.columns.size(); i++) {
                if (result.columns.get(i).equalsIgnoreCase(String.valueOf(column))) {
                    return i;
                }
            }
            throw new SQLException("Column not found: " + column);
        }
    }
}
