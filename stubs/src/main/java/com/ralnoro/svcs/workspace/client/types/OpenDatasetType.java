/* Stand-in for the platform's workspace server client: request to open a data set of a library. */
package com.ralnoro.svcs.workspace.client.types;

public class OpenDatasetType {
    private String datasetName;
    private boolean isReadonly;
    private boolean isSequential;

    public String getDatasetName() {
        return datasetName;
    }

    public void setDatasetName(String datasetName) {
        this.datasetName = datasetName;
    }

    public boolean getIsReadonly() {
        return isReadonly;
    }

    public void setIsReadonly(boolean isReadonly) {
        this.isReadonly = isReadonly;
    }

    public boolean getIsSequential() {
        return isSequential;
    }

    public void setIsSequential(boolean isSequential) {
        this.isSequential = isSequential;
    }
}
