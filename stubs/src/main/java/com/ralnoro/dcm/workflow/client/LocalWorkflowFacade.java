/* Local stand-in implementation of WorkflowFacadeInterface: there is no workflow server, so an object version is in a
   workflow only when one is put here (putInstance), and otherwise in none. */
package com.ralnoro.dcm.workflow.client;

import com.ralnoro.dcm.workflow.dto.InstanceInformationDTO;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalWorkflowFacade implements WorkflowFacadeInterface {

    private final Map<String, InstanceInformationDTO> instances = new ConcurrentHashMap<String, InstanceInformationDTO>();

    @Override
    public InstanceInformationDTO getActiveInstanceInformationForObjectVersion(String objectId, String versionId,
            String objectType) {
        return instances.get(key(objectId, versionId, objectType));
    }

    /** Makes instance the active workflow instance of the object version; null takes it out of any. */
    public void putInstance(String objectId, String versionId, String objectType, InstanceInformationDTO instance) {
        if (instance == null) {
            instances.remove(key(objectId, versionId, objectType));
        } else {
            instances.put(key(objectId, versionId, objectType), instance);
        }
    }

    private static String key(String objectId, String versionId, String objectType) {
        return objectType + "|" + objectId + "|" + versionId;
    }
}
