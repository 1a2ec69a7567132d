/* Stand-in for the platform's SAS log service types: summary of a SAS log (task id, line count, error and warning lines). */
package com.ralnoro.svcs.saslog.client.types;

public class SASLogSummary {
    private String taskID;
    private int numLogLines;
    private LogLineItemList sasErrors = new LogLineItemList();
    private LogLineItemList sasWarnings = new LogLineItemList();

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public int getNumLogLines() {
        return numLogLines;
    }

    public void setNumLogLines(int numLogLines) {
        this.numLogLines = numLogLines;
    }

    public LogLineItemList getSASErrors() {
        return sasErrors;
    }

    public void setSASErrors(LogLineItemList sasErrors) {
        this.sasErrors = sasErrors;
    }

    public LogLineItemList getSASWarnings() {
        return sasWarnings;
    }

    public void setSASWarnings(LogLineItemList sasWarnings) {
        this.sasWarnings = sasWarnings;
    }
}
