/* Stand-in for the platform's workspace server: language service that keeps submitted code, runs only what LocalWorkspaceService runs, and logs that it ran nothing else. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.saslog.client.types.LineTypeEnum;
import com.ralnoro.svcs.saslog.client.types.LogLineItem;
import com.ralnoro.svcs.saslog.client.types.LogLineItemList;
import com.ralnoro.svcs.saslog.client.types.LogListSegment;
import com.ralnoro.svcs.saslog.client.types.SASLogSummary;
import com.ralnoro.svcs.workspace.client.types.SubmitType;

import java.util.ArrayList;
import java.util.List;

/**
 * The log grows with every submission: each source line echoed and numbered, a NOTE per libref
 * assigned and per PROC CONTENTS description written, and a NOTE saying the code was not run. No error or warning lines are produced.
 */
public class LocalLanguageService implements LanguageServiceInterface {

    private final LocalWorkspaceService workspace;
    private final List<LogLineItem> log = new ArrayList<LogLineItem>();
    private int sourceLineNumber;
    private int submissions;

    public LocalLanguageService(LocalWorkspaceService workspace) {
        this.workspace = workspace;
    }

    @Override
    public synchronized void submit(SubmitType code) throws GeneralServiceExceptionHolder {
        String source = code == null ? null : code.getSourceLine();
        List<String> notes = workspace.recordSubmission(source);
        submissions++;
        for (String line : (source == null ? "" : source).split("\r\n|\r|\n", -1)) {
            sourceLineNumber++;
            add(LineTypeEnum.SOURCE, sourceLineNumber + "    " + line);
        }
        for (String note : notes) {
            add(LineTypeEnum.NOTE, note);
        }
        add(LineTypeEnum.NOTE, "NOTE: The local workspace stand-in kept this code but did not run it (LIBNAME and column-reading steps excepted).");
    }

    @Override
    public synchronized SASLogSummary getSASLogSummary() throws GeneralServiceExceptionHolder {
        SASLogSummary summary = new SASLogSummary();
        summary.setTaskID(submissions == 0 ? null : "submit-" + submissions);
        summary.setNumLogLines(log.size());
        return summary;
    }

    /** Lines startLine (1-based) to startLine + lineCount - 1 of the log. */
    @Override
    public synchronized LogLineItemList getSASLogSegment(LogListSegment segment) throws GeneralServiceExceptionHolder {
        int from = Math.max(1, segment.getStartLine()) - 1;
        int to = Math.min(log.size(), from + Math.max(0, segment.getLineCount()));
        LogLineItemList items = new LogLineItemList();
        for (int i = from; i < to; i++) {
            items.getItems().add(log.get(i));
        }
        return items;
    }

    @Override
    public void destroy() throws GeneralServiceExceptionHolder {
        // the log belongs to this service object and goes away with it
    }

    private void add(LineTypeEnum type, String text) {
        LogLineItem item = new LogLineItem();
        item.setLineType(type);
        item.setLine(text);
        log.add(item);
    }
}
