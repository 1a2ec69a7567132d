package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An engine action with its type and the rule engines it belongs to. The type is held twice, as
 * engineActionType and as engineActionTypeSk. The setters are independent, so changing one without
 * the other leaves them disagreeing.
 */
public class EngineActionDTO implements Serializable {
  private long engineActionSk; // engine action key (PK)
  private EngineActionTypeDTO engineActionType; // engineActionTypeSk
  private String engineActionNm; // engine action name
  /**
   * A String, unlike the Boolean flags in the other DTOs, so it must be compared by value and
   * cannot be tested directly as true or false.
   */
  private String engineActionStandardFlg; // standard flag
  private String engineActionShortDesc; // short description
  private String engineActionLongDesc; // long description
  private String engineActionId; // engine action ID
  private String sourceSystemCd; // source system code
  /**
   * Starts as an empty list, so getRuleEngines is non-null until setRuleEngines(null). The getter
   * returns the live list, and the setter keeps the caller's list rather than a copy.
   */
  private List<RuleEngineDTO> ruleEngines = new ArrayList<RuleEngineDTO>(0);
  private long engineActionTypeSk;

  /**
   * @return the engineActionSk
   */
  public long getEngineActionSk() {
    return engineActionSk;
  }

  /**
   * @param engineActionSk
   *          the engineActionSk to set
   */
  public void setEngineActionSk(long engineActionSk) {
    this.engineActionSk = engineActionSk;
  }

  /**
   * @return the engineActionType
   */
  public EngineActionTypeDTO getEngineActionType() {
    return engineActionType;
  }

  /**
   * @param engineActionType
   *          the engineActionType to set
   */
  public void setEngineActionType(EngineActionTypeDTO engineActionType) {
    this.engineActionType = engineActionType;
  }

  /**
   * @return the engineActionNm
   */
  public String getEngineActionNm() {
    return engineActionNm;
  }

  /**
   * @param engineActionNm
   *          the engineActionNm to set
   */
  public void setEngineActionNm(String engineActionNm) {
    this.engineActionNm = engineActionNm;
  }

  /**
   * @return the engineActionStandardFlg
   */
  public String getEngineActionStandardFlg() {
    return engineActionStandardFlg;
  }

  /**
   * @param engineActionStandardFlg
   *          the engineActionStandardFlg to set
   */
  public void setEngineActionStandardFlg(String engineActionStandardFlg) {
    this.engineActionStandardFlg = engineActionStandardFlg;
  }

  /**
   * @return the engineActionShortDesc
   */
  public String getEngineActionShortDesc() {
    return engineActionShortDesc;
  }

  /**
   * @param engineActionShortDesc
   *          the engineActionShortDesc to set
   */
  public void setEngineActionShortDesc(String engineActionShortDesc) {
    this.engineActionShortDesc = engineActionShortDesc;
  }

  /**
   * @return the engineActionLongDesc
   */
  public String getEngineActionLongDesc() {
    return engineActionLongDesc;
  }

  /**
   * @param engineActionLongDesc
   *          the engineActionLongDesc to set
   */
  public void setEngineActionLongDesc(String engineActionLongDesc) {
    this.engineActionLongDesc = engineActionLongDesc;
  }

  /**
   * @return the engineActionId
   */
  public String getEngineActionId() {
    return engineActionId;
  }

  /**
   * @param engineActionId
   *          the engineActionId to set
   */
  public void setEngineActionId(String engineActionId) {
    this.engineActionId = engineActionId;
  }

  /**
   * @return the sourceSystemCd
   */
  public String getSourceSystemCd() {
    return sourceSystemCd;
  }

  /**
   * @param sourceSystemCd
   *          the sourceSystemCd to set
   */
  public void setSourceSystemCd(String sourceSystemCd) {
    this.sourceSystemCd = sourceSystemCd;
  }

  /**
   * @return the ruleEngines
   */
  public List<RuleEngineDTO> getRuleEngines() {
    return ruleEngines;
  }

  /**
   * @param ruleEngines
   *          the ruleEngines to set
   */
  public void setRuleEngines(List<RuleEngineDTO> ruleEngines) {
    this.ruleEngines = ruleEngines;
  }

  public long getEngineActionTypeSk() {
      return engineActionTypeSk;
  }

  public void setEngineActionTypeSk(long engineActionTypeSk) {
      this.engineActionTypeSk = engineActionTypeSk;
  }

  
}
