/*
 * Stand-in for a SAS workspace session, kept in memory: it records the code submitted and runs DATA steps
 * that read inline DATALINES/CARDS into data sets; other code is only logged.
 */
package com.ralnoro.iom;

import com.ralnoro.iom.SAS.IDataService;
import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.IWorkspace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalWorkspace implements IWorkspace {

    private static final Pattern DATALINES = Pattern.compile("(?i)\\b(datalines|cards)\\s*;");
    private static final Pattern DATA_STATEMENT = Pattern.compile("(?i)\\bdata\\s+([A-Za-z_][\\w.]*)\\s*;");
    private static final Pattern INPUT_STATEMENT = Pattern.compile("(?is)\\binput\\s+([^;]*);");
    private static final Pattern DELIMITER = Pattern.compile("(?i)\\b(?:delimiter|dlm)\\s*=\\s*(['\"])(.*?)\\1");

    private final Properties serverProperties;
    private final Map<String, WorkspaceTable> tables = new LinkedHashMap<String, WorkspaceTable>();
    private final List<String> submitted = new ArrayList<String>();
    private final List<String> log = new ArrayList<String>();
    private boolean released;

    public LocalWorkspace(Properties serverProperties) {
        this.serverProperties = serverProperties == null ? new Properties() : serverProperties;
    }

    public Properties getServerProperties() {
        return serverProperties;
    }

    public ILanguageService LanguageService() {
        checkOpen();
        return new ILanguageService() {
            public void Submit(String source) {
                submit(source);
            }

            public void _release() {
                // the language service holds nothing of its own
            }
        };
    }

    public IDataService DataService() {
        checkOpen();
        return new LocalDataService(this);
    }

    public void _release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    public synchronized List<String> getSubmittedCode() {
        return new ArrayList<String>(submitted);
    }

    public synchronized List<String> getLog() {
        return new ArrayList<String>(log);
    }

    /** The data set with this name ("person" means "work.person"), or null. */
    public synchronized WorkspaceTable getTable(String name) {
        return tables.get(qualify(name));
    }

    public synchronized void putTable(WorkspaceTable table) {
        tables.put(qualify(table.getName()), table);
    }

    synchronized void submit(String source) {
        checkOpen();
        submitted.add(source);
        if (source == null) {
            return;
        }
        String text = source.replace("\r\n", "\n").replace('\r', '\n');
        // Only the first DATALINES or CARDS block of a submission is read, so a second DATA step
        // in the same submitted text makes no data set, where SAS runs every step in turn.
        Matcher lines = DATALINES.matcher(text);
        if (!lines.find()) {
            log.add("NOTE: code submitted, " + text.length() + " characters.");
            return;
        }
        String header = text.substring(0, lines.start());
        Matcher data = DATA_STATEMENT.matcher(header);
        Matcher input = INPUT_STATEMENT.matcher(header);
        if (!data.find() || !input.find()) {
            log.add("ERROR: DATALINES found without DATA and INPUT statements.");
            return;
        }
        List<String> columns = new ArrayList<String>();
        // Every value is kept as text and "$" is only stripped from the names, so "input name $
        // age;" gives columns name and age, both text, where SAS would store age as a number.
        for (String token : input.group(1).trim().split("\\s+")) {
            if (token.length() > 0 && !token.equals("$")) {
                columns.add(token.replace("$", ""));
            }
        }
        Matcher delimiterMatch = DELIMITER.matcher(header);
        String delimiter = delimiterMatch.find() ? delimiterMatch.group(2) : null;
        WorkspaceTable table = new WorkspaceTable(qualify(data.group(1)), columns);
        for (String line : text.substring(lines.end()).split("\n")) {
            String trimmed = line.trim();
            if (trimmed.equals(";")) {
                break;
            }
            if (trimmed.length() == 0) {
                continue;
            }
            String[] values = delimiter == null || delimiter.length() == 0 ? trimmed.split("\\s+")
                    : trimmed.split(Pattern.quote(delimiter), -1);
            List<String> row = new ArrayList<String>();
            for (String value : Arrays.asList(values)) {
                row.add(value.trim());
            }
            table.addRow(row.size() > columns.size() ? row.subList(0, columns.size()) : row);
        }
        tables.put(table.getName(), table);
        log.add("NOTE: The data set " + table.getName().toUpperCase() + " has " + table.getRows().size()
                + " observations and " + columns.size() + " variables.");
    }

    private void checkOpen() {
        if (released) {
            throw new IllegalStateException("The workspace has been released");
        }
    }

    private static String qualify(String name) {
        String lower = name.toLowerCase();
        return lower.contains(".") ? lower : "work." + lower;
    }
}
