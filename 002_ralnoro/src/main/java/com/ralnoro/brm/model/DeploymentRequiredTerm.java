/*
 * Pairs a vocabulary term with a role string, normally one of the input or output constants, in a
 * plain holder that JPA does not map. Equality and hashing look only at the term, so the same term
 * held in both roles counts as a single element in a set.
 */
package com.ralnoro.brm.model;

public class DeploymentRequiredTerm {

	public static String TERM_INPUT_ROLE = "input";
	public static String TERM_OUTPUT_ROLE = "output";

	/**
	 * Starts as an empty term, so getRequiredTerm returns non-null unless setRequiredTerm(null) is
	 * called.
	 */
	private VocabularyTerm requiredTerm = new VocabularyTerm();
	private String termRole;

	public VocabularyTerm getRequiredTerm() {
		return requiredTerm;
	}

	public void setRequiredTerm(VocabularyTerm requiredTerm) {
		this.requiredTerm = requiredTerm;
	}

	public String getTermRole() {
		return termRole;
	}

	public void setTermRole(String termRole) {
		this.termRole = termRole;
	}
	
	@Override
	public String toString() {
		return "DeploymentRequiredTerms [requiredTerm=" + requiredTerm + ", termRole=" + termRole + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((requiredTerm == null) ? 0 : requiredTerm.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DeploymentRequiredTerm other = (DeploymentRequiredTerm) obj;
		if (requiredTerm == null) {
			if (other.requiredTerm != null)
				return false;
		} else if (!requiredTerm.equals(other.requiredTerm))
			return false;
		return true;
	}

}
