/* Stand-in for the platform's workspace server: the two steps the program reads the columns of a data set with, run on
   the CSV data sets of the session's librefs: PROC CONTENTS DATA= OUT= and the autocall macro %brm_get_column_info(data=),
   which writes WORK.DOMAIN. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.resultsetviewing.types.CellType;
import com.ralnoro.svcs.resultsetviewing.types.ColumnType;
import com.ralnoro.svcs.resultsetviewing.types.ResultSetViewType;
import com.ralnoro.svcs.resultsetviewing.types.RowType;
import com.ralnoro.svcs.workspace.client.types.OpenDatasetType;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A column is numeric (TYPE 1, LENGTH 8) when it has values and every one reads as a number, else character (TYPE 2,
 * LENGTH the longest value). Labels and formats are blank. WORK.DOMAIN adds LEVEL (BINARY for two distinct values,
 * else INTERVAL or NOMINAL), DataType (NUMERIC or CHARACTER) and DOMAIN (the distinct values, comma-separated).
 */
final class LocalProcedures {

    /**
     * This stub finds PROC CONTENTS only when DATA= is followed directly by OUT=, with nothing
     * else between them; SAS accepts these options in any order and with other options among them.
     */
    private static final Pattern CONTENTS = Pattern.compile(
            "\\bproc\\s+contents\\s+data\\s*=\\s*([A-Za-z_]\\w*)\\.(\\w+)\\s+out\\s*=\\s*(?:([A-Za-z_]\\w*)\\.)?(\\w+)",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern COLUMN_INFO = Pattern.compile(
            "%brm_get_column_info\\s*\\(\\s*data\\s*=\\s*([A-Za-z_]\\w*)\\.(\\w+)\\s*\\)", Pattern.CASE_INSENSITIVE);

    private LocalProcedures() {
    }

    /** Runs the steps of the code in order; returns the notes of the data sets written. */
    static List<String> run(LocalWorkspaceService workspace, String code) throws GeneralServiceExceptionHolder {
        List<String> notes = new ArrayList<String>();
        Matcher contents = CONTENTS.matcher(code);
        // In this stub, every PROC CONTENTS step in the code runs before any %brm_get_column_info
        // call, whatever their order in the code; SAS runs steps in the order they were submitted.
        while (contents.find()) {
            List<List<String>> rows = new ArrayList<List<String>>();
            for (String[] column : describe(workspace, contents.group(1), contents.group(2))) {
                // The OUT= data set written here has only these six variables, while SAS PROC
                // CONTENTS also writes others such as LIBNAME, MEMNAME and VARNUM.
                rows.add(Arrays.asList(column[0], column[1], column[2], "", "", ""));
            }
            notes.add(write(workspace, contents.group(3) == null ? "WORK" : contents.group(3), contents.group(4),
                    Arrays.asList("NAME", "TYPE", "LENGTH", "LABEL", "FORMAT", "INFORMAT"), rows));
        }
        Matcher columnInfo = COLUMN_INFO.matcher(code);
        while (columnInfo.find()) {
            List<List<String>> rows = new ArrayList<List<String>>();
            for (String[] column : describe(workspace, columnInfo.group(1), columnInfo.group(2))) {
                rows.add(Arrays.asList(column[0], column[1], column[2], "", "", "", column[3], column[4], column[5]));
            }
            notes.add(write(workspace, "WORK", "domain",
                    Arrays.asList("NAME", "TYPE", "LENGTH", "LABEL", "FORMAT", "INFORMAT", "LEVEL", "DataType", "DOMAIN"), rows));
        }
        return notes;
    }

    /** Per column of libref.name: name, type, length, level, data type, domain. */
    private static List<String[]> describe(LocalWorkspaceService workspace, String libref, String name)
            throws GeneralServiceExceptionHolder {
        Path directory = workspace.librefDirectory(libref);
        if (directory == null) {
            throw new GeneralServiceExceptionHolder("ERROR: Libref " + libref.toUpperCase(Locale.ROOT) + " is not assigned.");
        }
        OpenDatasetType request = new OpenDatasetType();
        request.setDatasetName(name);
        DatasetServiceInterface dataset = new LocalLibrefService(libref, directory).openDataset(request);
        ResultSetViewType view;
        try {
            dataset.setViewSize(BigInteger.valueOf(Integer.MAX_VALUE));
            view = dataset.viewAbsolute(BigInteger.ONE);
        } catch (Exception e) {
            throw new GeneralServiceExceptionHolder("ERROR: Cannot read " + libref + "." + name, e);
        }
        List<String[]> columns = new ArrayList<String[]>();
        for (int c = 0; c < view.getColumns().size(); c++) {
            ColumnType column = view.getColumns().get(c);
            Set<String> values = new LinkedHashSet<String>();
            for (RowType row : view.getRows()) {
                CellType cell = row.getRowData().getCells().get(c);
                if (cell.getContent() != null && cell.getContent().trim().length() > 0) {
                    values.add(cell.getContent().trim());
                }
            }
            boolean numeric = !values.isEmpty();
            int length = 1;
            for (String value : values) {
                numeric = numeric && isNumber(value);
                length = Math.max(length, value.getBytes(StandardCharsets.UTF_8).length);
            }
            String level = values.size() == 2 ? "BINARY" : numeric ? "INTERVAL" : "NOMINAL";
            columns.add(new String[] {column.getColumnName(), numeric ? "1" : "2", numeric ? "8" : String.valueOf(length),
                    level, numeric ? "NUMERIC" : "CHARACTER", String.join(",", values)});
        }
        return columns;
    }

    private static boolean isNumber(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Writes libref.name as a CSV file; returns the note SAS would print. */
    private static String write(LocalWorkspaceService workspace, String libref, String name, List<String> header,
            List<List<String>> rows) throws GeneralServiceExceptionHolder {
        Path directory = workspace.librefDirectory(libref);
        if (directory == null) {
            throw new GeneralServiceExceptionHolder("ERROR: Libref " + libref.toUpperCase(Locale.ROOT) + " is not assigned.");
        }
        StringBuilder csv = new StringBuilder();
        List<List<String>> records = new ArrayList<List<String>>();
        records.add(header);
        records.addAll(rows);
        for (List<String> record : records) {
            for (int i = 0; i < record.size(); i++) {
                String field = record.get(i);
                boolean quote = field.contains(",") || field.contains("\"") || field.contains("\n") || field.contains("\r");
                csv.append(i == 0 ? "" : ",").append(quote ? "\"" + field.replace("\"", "\"\"") + "\"" : field);
            }
            csv.append('\n');
        }
        try {
            Files.createDirectories(directory);
            Files.write(directory.resolve(name.toLowerCase(Locale.ROOT) + LocalLibrefService.EXTENSION),
                    csv.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw LocalWorkspaceService.failure("write data set", libref + "." + name, e);
        }
        return "NOTE: The data set " + (libref + "." + name).toUpperCase(Locale.ROOT) + " has " + rows.size()
                + " observations and " + header.size() + " variables.";
    }
}
