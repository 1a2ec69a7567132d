/* Stand-in for the platform's SAS log service types: one line of a SAS log and its kind. */
package com.ralnoro.svcs.saslog.client.types;

public class LogLineItem {
    private String line;
    private LineTypeEnum lineType;

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public LineTypeEnum getLineType() {
        return lineType;
    }

    public void setLineType(LineTypeEnum lineType) {
        this.lineType = lineType;
    }
}
