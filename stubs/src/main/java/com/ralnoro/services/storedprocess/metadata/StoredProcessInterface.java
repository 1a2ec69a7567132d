/* Stand-in for the platform's stored process metadata object (SAS code run on a stored process server). */
package com.ralnoro.services.storedprocess.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.ServerContextInterface;
import com.ralnoro.services.information.metadata.prompt.OMRPromptGroupInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface StoredProcessInterface extends MetadataInterface {

    /** Format version of stored processes that keep their code and prompts in metadata. */
    String NINETHREE_VERSION = "9.3";

    /** Where the stored process keeps its SAS code. */
    enum SourceCodeLocation {
        METADATA
    }

    void convertToVersion(String version) throws RemoteException, ServiceException;

    void setServerContext(ServerContextInterface serverContext) throws RemoteException, ServiceException;

    void setResultCapabilities(boolean streaming, boolean packageResults) throws RemoteException, ServiceException;

    void setSourceCodeLocation(SourceCodeLocation location) throws RemoteException, ServiceException;

    void setSourceCode(String sourceCode) throws RemoteException, ServiceException;

    /** The stored process's prompt group. */
    OMRPromptGroupInterface getPrompt() throws RemoteException, ServiceException;

    void setOutputParameters(List<OutputParameter> outputs) throws RemoteException, ServiceException;
}
