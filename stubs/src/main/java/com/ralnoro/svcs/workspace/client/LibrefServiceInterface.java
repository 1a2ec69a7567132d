/* Stand-in for the platform's workspace server client: one assigned library and its data sets. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.workspace.client.types.DatasetList;
import com.ralnoro.svcs.workspace.client.types.OpenDatasetType;

public interface LibrefServiceInterface {

    DatasetList listDatasets() throws GeneralServiceExceptionHolder;

    DatasetServiceInterface openDataset(OpenDatasetType request) throws GeneralServiceExceptionHolder;

    void destroy() throws GeneralServiceExceptionHolder;
}
