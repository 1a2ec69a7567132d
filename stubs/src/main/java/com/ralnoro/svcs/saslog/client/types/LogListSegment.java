/* Stand-in for the platform's SAS log service types: request for a range of lines of a task's SAS log. */
package com.ralnoro.svcs.saslog.client.types;

public class LogListSegment {
    private String taskID;
    private int startLine;
    private int lineCount;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public int getStartLine() {
        return startLine;
    }

    public void setStartLine(int startLine) {
        this.startLine = startLine;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }
}
