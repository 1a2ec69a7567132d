/* Stand-in for the platform's stored process object: in memory, its code, server context, prompts and outputs. */
package com.ralnoro.services.storedprocess.metadata;

import com.ralnoro.services.information.metadata.LocalMetadata;
import com.ralnoro.services.information.metadata.ServerContextInterface;
import com.ralnoro.services.information.metadata.prompt.LocalPromptGroupMetadata;
import com.ralnoro.services.information.metadata.prompt.OMRPromptGroupInterface;

import java.util.ArrayList;
import java.util.List;

public class LocalStoredProcess extends LocalMetadata implements StoredProcessInterface {

    private String version;
    private ServerContextInterface serverContext;
    private boolean streaming;
    private boolean packageResults;
    private SourceCodeLocation sourceCodeLocation;
    private String sourceCode;
    private LocalPromptGroupMetadata prompt;
    private final List<OutputParameter> outputParameters = new ArrayList<OutputParameter>();

    public LocalStoredProcess(String name) {
        super("ClassifierMap", "StoredProcess", name);
    }

    public String getVersion() {
        return version;
    }

    public void convertToVersion(String version) {
        this.version = version;
    }

    public ServerContextInterface getServerContext() {
        return serverContext;
    }

    public void setServerContext(ServerContextInterface serverContext) {
        this.serverContext = serverContext;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public boolean isPackageResults() {
        return packageResults;
    }

    public void setResultCapabilities(boolean streaming, boolean packageResults) {
        this.streaming = streaming;
        this.packageResults = packageResults;
    }

    public SourceCodeLocation getSourceCodeLocation() {
        return sourceCodeLocation;
    }

    public void setSourceCodeLocation(SourceCodeLocation sourceCodeLocation) {
        this.sourceCodeLocation = sourceCodeLocation;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    /** Made on first use, in the stored process's repository. */
    public OMRPromptGroupInterface getPrompt() {
        if (prompt == null) {
            prompt = new LocalPromptGroupMetadata(getName() + " prompts");
        }
        if (prompt.getRepository() == null && getRepository() != null) {
            prompt.setRepository(getRepository());
        }
        return prompt;
    }

    public List<OutputParameter> getOutputParameters() {
        return new ArrayList<OutputParameter>(outputParameters);
    }

    public void setOutputParameters(List<OutputParameter> outputs) {
        outputParameters.clear();
        if (outputs != null) {
            outputParameters.addAll(outputs);
        }
    }
}
