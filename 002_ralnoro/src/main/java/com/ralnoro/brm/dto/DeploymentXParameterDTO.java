/*
 * Serializable bean binding one parameter value to a deployment and to the vocabulary term it
 * belongs to, holding each related DTO alongside its primitive key.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

public class DeploymentXParameterDTO implements Serializable {
	
	private static final long serialVersionUID = 4324635100875560990L;

	private DeploymentDTO deployment;
	private VocabularyTermDTO vocabularyTerm;
	private String deplmtParmValue;
	private long deplmtSk;
	/**
	 * Primitive long, whereas DeplmtExecParameterDTO keeps its vocabulary term key boxed, so here
	 * an absent term reads as 0 rather than null.
	 */
	private long parmVocabTermSk;
	
	public DeploymentDTO getDeployment() {
		return deployment;
	}
	public void setDeployment(DeploymentDTO deployment) {
		this.deployment = deployment;
	}
	public VocabularyTermDTO getVocabularyTerm() {
		return vocabularyTerm;
	}
	public void setVocabularyTerm(VocabularyTermDTO vocabularyTerm) {
		this.vocabularyTerm = vocabularyTerm;
	}
	public String getDeplmtParmValue() {
		return deplmtParmValue;
	}
	public void setDeplmtParmValue(String deplmtParmValue) {
		this.deplmtParmValue = deplmtParmValue;
	}
	public long getDeplmtSk() {
		return deplmtSk;
	}
	public void setDeplmtSk(long deplmtSk) {
		this.deplmtSk = deplmtSk;
	}
	public long getParmVocabTermSk() {
		return parmVocabTermSk;
	}
	public void setParmVocabTermSk(long parmVocabTermSk) {
		this.parmVocabTermSk = parmVocabTermSk;
	}
}
