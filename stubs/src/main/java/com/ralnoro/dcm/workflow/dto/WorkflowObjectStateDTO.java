/* Stand-in for the platform's workflow state of an object (e.g. "APPROVED"). */
package com.ralnoro.dcm.workflow.dto;

import java.io.Serializable;

public class WorkflowObjectStateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String objectState;

    public WorkflowObjectStateDTO() {
    }

    public WorkflowObjectStateDTO(String objectState) {
        this.objectState = objectState;
    }

    public String getObjectState() {
        return objectState;
    }

    public void setObjectState(String objectState) {
        this.objectState = objectState;
    }
}
