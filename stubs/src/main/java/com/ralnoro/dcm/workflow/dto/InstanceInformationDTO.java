/* Stand-in for the platform's description of a workflow instance: its status and active states. */
package com.ralnoro.dcm.workflow.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InstanceInformationDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;
    private List<WorkflowObjectStateDTO> activeStates = new ArrayList<WorkflowObjectStateDTO>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<WorkflowObjectStateDTO> getActiveStates() {
        return activeStates;
    }

    public void setActiveStates(List<WorkflowObjectStateDTO> activeStates) {
        this.activeStates = activeStates;
    }
}
