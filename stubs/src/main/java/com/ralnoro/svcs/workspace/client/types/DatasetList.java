/* Stand-in for the platform's workspace server client: names of the data sets of a library. */
package com.ralnoro.svcs.workspace.client.types;

import java.util.ArrayList;
import java.util.List;

public class DatasetList {
    private List<String> datasetName = new ArrayList<String>();

    public List<String> getDatasetName() {
        return datasetName;
    }

    public void setDatasetName(List<String> datasetName) {
        this.datasetName = datasetName;
    }
}
