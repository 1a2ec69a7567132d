/* Stand-in for the platform's workspace server client: one entry of a directory listing. */
package com.ralnoro.svcs.workspace.client.types;

public class SASFile {
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
