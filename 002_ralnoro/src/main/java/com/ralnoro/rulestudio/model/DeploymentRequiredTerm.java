package com.ralnoro.rulestudio.model;

/**
 * Association between a deployment and any required terms
 */
public class DeploymentRequiredTerm {
	/** The Constant TERM_INPUT_ROLE. */
	public static String TERM_INPUT_ROLE = "input";
	
	/** The Constant TERM_OUTPUT_ROLE. */
	public static String TERM_OUTPUT_ROLE = "output";
	
	/** The required term. */
	private VocabularyTerm requiredTerm = new VocabularyTerm();
	
	/** The term role. */
	private String termRole;

	/**
	 * Gets the required term.
	 *
	 * @return the required term
	 */
	public VocabularyTerm getRequiredTerm() {
		return requiredTerm;
	}

	/**
	 * Sets the required term.
	 *
	 * @param requiredTerm the new required term
	 */
	public void setRequiredTerm(VocabularyTerm requiredTerm) {
		// Replacing the term changes hashCode, so this must not be called while the object sits in
		// a hash-based collection.
		this.requiredTerm = requiredTerm;
	}

	/**
	 * Gets the term role.
	 *
	 * @return the term role
	 */
	public String getTermRole() {
		return termRole;
	}

	/**
	 * Sets the term role.
	 *
	 * @param termRole the new term role
	 */
	public void setTermRole(String termRole) {
		this.termRole = termRole;
	}
	
	public String toString() {
		return "DeploymentRequiredTerms [requiredTerm=" + requiredTerm
				+ ", termRole=" + termRole + "]";
	}

	// Equality is based on the required term only, not on the role
	public int hashCode() {
		// The hash is 31 plus the hash of requiredTerm, or just 31 when requiredTerm is null.
		final int prime = 31;
		int result = 1;
		result = prime * result
		+ ((requiredTerm == null) ? 0 : requiredTerm.hashCode());
		return result;
	}
	
	/**
	 * The getClass test means a subclass instance never equals a DeploymentRequiredTerm. Input and
	 * output entries for one term are equal, so a set keeps only one of them.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DeploymentRequiredTerm other = (DeploymentRequiredTerm) obj;
		// Two null required terms count as equal.
		if (requiredTerm == null) {
			if (other.requiredTerm != null)
				return false;
		} else if (!requiredTerm.equals(other.requiredTerm))
			return false;
		return true;
	}

}
