/* Stand-in for the platform's workflow provider SPI: describes object versions of the types it handles. */
package com.ralnoro.dcm.workflow.client;

import com.ralnoro.dcm.workflow.dto.ObjectInformationDTO;

import java.util.List;

public interface DCMWorkflowProvider {

    Boolean canProvideForType(String objectType);

    ObjectInformationDTO getObjectInformation(String objectId, String versionId, String objectType);

    List<ObjectInformationDTO> getObjectInformationList(List<ObjectInformationDTO> objectInfoList, String objectType);
}
