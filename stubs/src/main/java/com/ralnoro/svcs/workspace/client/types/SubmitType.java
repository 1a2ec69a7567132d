/* Stand-in for the platform's workspace server client: SAS source code sent to a language service. */
package com.ralnoro.svcs.workspace.client.types;

public class SubmitType {
    private String sourceLine;

    public String getSourceLine() {
        return sourceLine;
    }

    public void setSourceLine(String sourceLine) {
        this.sourceLine = sourceLine;
    }
}
