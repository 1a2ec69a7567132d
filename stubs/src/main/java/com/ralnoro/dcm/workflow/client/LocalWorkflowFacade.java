/* Local stand-in implementation of WorkflowFacadeInterface: there is no workflow server, so no object is ever in a workflow. */
package com.ralnoro.dcm.workflow.client;

import com.ralnoro.dcm.workflow.dto.InstanceInformationDTO;

public class LocalWorkflowFacade implements WorkflowFacadeInterface {

    @Override
    public InstanceInformationDTO getActiveInstanceInformationForObjectVersion(String objectId, String versionId,
            String objectType) {
        return null;
    }
}
