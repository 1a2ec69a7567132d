/* Stand-in for the platform's workflow facade: looks up the active workflow instance of an object version. */
package com.ralnoro.dcm.workflow.client;

import com.ralnoro.dcm.workflow.dto.InstanceInformationDTO;

public interface WorkflowFacadeInterface {

    /** The active workflow instance of the object version, or null when it is in no workflow. */
    InstanceInformationDTO getActiveInstanceInformationForObjectVersion(String objectId, String versionId,
            String objectType);
}
