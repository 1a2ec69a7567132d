package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An engine action type and the actions of that type. Each EngineActionDTO can point back here
 * through engineActionType, so the pair forms a cycle that graph walks must not follow both ways.
 */
public class EngineActionTypeDTO implements Serializable {
    private long engineActionTypeSk; // engine action type key (PK)
    private String engineActionTypeNm; // engine action type name
    private String engineActionTypeShortDesc; // short description
    /**
     * The field and both accessors are spelled engineActonTypeLongDesc, so the bean property has
     * exactly that name. Code that binds by property name must use the same spelling, and renaming
     * only one of them breaks the match.
     */
    private String engineActonTypeLongDesc; // long description
    private String engineActionTypeId; // engine action type ID
    private String sourceSystemCd; // source system code
    /**
     * Starts empty, not null. The getter hands out this live list.
     */
    private List<EngineActionDTO> engineActions = new ArrayList<EngineActionDTO>(0);

    /**
     * @return the engineActionTypeSk
     */
    public long getEngineActionTypeSk() {
        return engineActionTypeSk;
    }

    /**
     * @param engineActionTypeSk the engineActionTypeSk to set
     */
    public void setEngineActionTypeSk(long engineActionTypeSk) {
        this.engineActionTypeSk = engineActionTypeSk;
    }

    /**
     * @return the engineActionTypeNm
     */
    public String getEngineActionTypeNm() {
        return engineActionTypeNm;
    }

    /**
     * @param engineActionTypeNm the engineActionTypeNm to set
     */
    public void setEngineActionTypeNm(String engineActionTypeNm) {
        this.engineActionTypeNm = engineActionTypeNm;
    }

    /**
     * @return the engineActionTypeShortDesc
     */
    public String getEngineActionTypeShortDesc() {
        return engineActionTypeShortDesc;
    }

    /**
     * @param engineActionTypeShortDesc the engineActionTypeShortDesc to set
     */
    public void setEngineActionTypeShortDesc(String engineActionTypeShortDesc) {
        this.engineActionTypeShortDesc = engineActionTypeShortDesc;
    }

    /**
     * @return the engineActonTypeLongDesc
     */
    public String getEngineActonTypeLongDesc() {
        return engineActonTypeLongDesc;
    }

    /**
     * @param engineActonTypeLongDesc the engineActonTypeLongDesc to set
     */
    public void setEngineActonTypeLongDesc(String engineActonTypeLongDesc) {
        this.engineActonTypeLongDesc = engineActonTypeLongDesc;
    }

    /**
     * @return the engineActionTypeId
     */
    public String getEngineActionTypeId() {
        return engineActionTypeId;
    }

    /**
     * @param engineActionTypeId the engineActionTypeId to set
     */
    public void setEngineActionTypeId(String engineActionTypeId) {
        this.engineActionTypeId = engineActionTypeId;
    }

    /**
     * @return the sourceSystemCd
     */
    public String getSourceSystemCd() {
        return sourceSystemCd;
    }

    /**
     * @param sourceSystemCd the sourceSystemCd to set
     */
    public void setSourceSystemCd(String sourceSystemCd) {
        this.sourceSystemCd = sourceSystemCd;
    }

    /**
     * @return the engineActions
     */
    public List<EngineActionDTO> getEngineActions() {
        return engineActions;
    }

    /**
     * @param engineActions the engineActions to set
     */
    public void setEngineActions(List<EngineActionDTO> engineActions) {
        this.engineActions = engineActions;
    }

}
