/*
 * A flat, serializable row that combines a rule set key and name with one version, a vocabulary
 * name, a location string, audit fields and one vocabulary term. It takes part in authorization
 * through IdAuthorizedObject, and its getAuthId reports the rule set key. All other methods only
 * read or replace one field.
 */
package com.ralnoro.brm.dto;

import com.ralnoro.brm.service.authorization.IdAuthorizedObject;

import java.io.Serializable;
import java.util.Date;

public class RuleSetSearchResultDTO implements Serializable, IdAuthorizedObject {

    private static final long serialVersionUID = -7010798264814166318L;

    private  long ruleSetSk;
    
    /**
     * versionSk and versionName identify a version, but getAuthId ignores them.
     */
    private  long versionSk;
    
    private  String ruleSetNm;

    private  String vocabNm;

    private  String location;
    
    private  Date ruleSetCreateDttm;
    
    private  Date ruleSetModDttm;
    
    private  String ruleSetCreateUserNm;
    
    private  String ruleSetModUserNm;
    
    /**
     * A primitive, so it reads 0 when no term was set, while vocabTermNm reads null.
     */
    private  long vocabTermSk;
    
    private  String vocabTermNm;

    private String versionName;
    
	public long getRuleSetSk() {
		return ruleSetSk;
	}

	public void setRuleSetSk(long ruleSetSk) {
		this.ruleSetSk = ruleSetSk;
	}

	public long getVersionSk() {
		return versionSk;
	}

	public void setVersionSk(long versionSk) {
		this.versionSk = versionSk;
	}

	public String getRuleSetNm() {
		return ruleSetNm;
	}

	public void setRuleSetNm(String ruleSetNm) {
		this.ruleSetNm = ruleSetNm;
	}

	public String getVocabNm() {
        return vocabNm;
    }

    public void setVocabNm(String vocabNm) {
        this.vocabNm = vocabNm;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Date getRuleSetCreateDttm() {
		return ruleSetCreateDttm;
	}

	public void setRuleSetCreateDttm(Date ruleSetCreateDttm) {
		this.ruleSetCreateDttm = ruleSetCreateDttm;
	}

	public Date getRuleSetModDttm() {
		return ruleSetModDttm;
	}

	public void setRuleSetModDttm(Date ruleSetModDttm) {
		this.ruleSetModDttm = ruleSetModDttm;
	}

	public String getRuleSetCreateUserNm() {
		return ruleSetCreateUserNm;
	}

	public void setRuleSetCreateUserNm(String ruleSetCreateUserNm) {
		this.ruleSetCreateUserNm = ruleSetCreateUserNm;
	}

	public String getRuleSetModUserNm() {
		return ruleSetModUserNm;
	}

	public void setRuleSetModUserNm(String ruleSetModUserNm) {
		this.ruleSetModUserNm = ruleSetModUserNm;
	}

	public long getVocabTermSk() {
		return vocabTermSk;
	}

	public void setVocabTermSk(long vocabTermSk) {
		this.vocabTermSk = vocabTermSk;
	}

	public String getVocabTermNm() {
		return vocabTermNm;
	}

	public void setVocabTermNm(String vocabTermNm) {
		this.vocabTermNm = vocabTermNm;
	}

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

	/**
	 * The authorization id is the rule set key, not the version or the term. Two rows with
	 * ruleSetSk 42 and versionSk 7 and 8 both return 42.
	 */
	@Override
	public long getAuthId() {
		return getRuleSetSk();
	} 
}
