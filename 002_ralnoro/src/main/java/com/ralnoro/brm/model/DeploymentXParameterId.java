/*
 * Holds the two-part key of a deployment parameter row, the deployment key and the term key, as an
 * embeddable value that is compared by value.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class DeploymentXParameterId implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@Column(name = "DEPLMT_SK")
	private long deplmtSk;
	
	@Column(name = "PARM_VOCAB_TERM_SK")
	private long parmVocabTermSk;
	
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

	@Override
	public boolean equals(Object other) {
		if ((this == other)) return true;
		// instanceof also accepts subclasses and returns false for null.
		if (!(other instanceof DeploymentXParameterId)) return false;
		DeploymentXParameterId castOther = (DeploymentXParameterId) other;
		return 
			this.deplmtSk == castOther.deplmtSk &&  this.parmVocabTermSk == castOther.parmVocabTermSk;
		}
		
	@Override
	public int hashCode() {
		int result = 17;
		// Folds each 64-bit key into 32 bits by XORing its high and low halves, the same way
		// Long.hashCode does. For example, keys 1 and 2 give 31*(31*17+1)+2 = 16370.
		result = 31 * result + (int)(deplmtSk ^ (deplmtSk >>> 32));
		result = 31 * result + (int)(parmVocabTermSk ^ (parmVocabTermSk >>> 32));
		return result;
		}

}
