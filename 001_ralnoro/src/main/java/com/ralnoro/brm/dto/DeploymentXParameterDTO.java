/*
 * Serializable bean pairing a deployment with one parameter value and the vocabulary term that
 * describes it. Each link is held both as an object and as a primitive key, and the two are set
 * independently.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;

public class DeploymentXParameterDTO implements Serializable {
	private DeploymentDTO deployment;
	private VocabularyTermDTO vocabularyTerm; // vocabulary term that describes
												// this parameter
	private String deplmtParmValue; // deployment parameter value
	/**
	 * Both keys are primitive and read 0 when unset, whereas the execution-time parameter keeps
	 * its vocabulary-term key as a nullable Long.
	 */
	private long deplmtSk;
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
