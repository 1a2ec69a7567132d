/*
 * Maps one DCM_DEPLOYMENT_X_PARAMETER row holding a parameter value for a deployment and a
 * vocabulary term. The row is keyed by an embedded pair of those two keys. The embedded id owns
 * both key columns, while the two lazy associations reuse the same columns read-only. On insert,
 * the keys therefore come from the id, not from the associated objects. Hashing and equality use
 * only the id's two keys.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.Hibernate;

@Entity
@Table(name = "DCM_DEPLOYMENT_X_PARAMETER")
public class DeploymentXParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private Deployment deployment;
    private VocabularyTerm vocabularyTerm;
    private DeploymentXParameterId id;
    private String deplmtParmValue; 
    private long deplmtSk;
    private long parmVocabTermSk;

    public DeploymentXParameter() {
    }

	/**
	 * The overrides restate both id columns as non-null with precision 10, matching the join
	 * columns of the associations below.
	 */
	@EmbeddedId
    @AttributeOverrides({
        @AttributeOverride(name="deplmtSk",column=@Column(name="DEPLMT_SK", nullable = false, precision = 10, scale = 0)),
        @AttributeOverride(name="parmVocabTermSk",column=@Column(name="PARM_VOCAB_TERM_SK", nullable = false, precision = 10, scale = 0)) }
    )
    public DeploymentXParameterId getId() {
        return id;
    }
    
    public void setId(DeploymentXParameterId id) {
        this.id = id;
    }
    
    @Column(name = "DEPLMT_PARM_VALUE")
	public String getDeplmtParmValue() {
		return deplmtParmValue;
	}

	public void setDeplmtParmValue(String deplmtParmValue) {
		this.deplmtParmValue = deplmtParmValue;
	}

	/**
	 * Because insertable and updatable are false, setting the deployment writes nothing; DEPLMT_SK
	 * comes from the id.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "DEPLMT_SK",  nullable = false, insertable = false, updatable = false)
	public Deployment getDeployment() {
		return this.deployment;
	}

	public void setDeployment(Deployment deployment) {
		this.deployment = deployment;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PARM_VOCAB_TERM_SK",  nullable = false, insertable = false, updatable = false)
	public VocabularyTerm getVocabularyTerm() {
		return this.vocabularyTerm;
	}

	public void setVocabularyTerm(VocabularyTerm term) {
		this.vocabularyTerm = term;
	}
	
    /**
     * Dereferences getId() directly, so the id must be set before the object is hashed or placed
     * in a hash-based collection.
     */
    @Override
    public int hashCode() {
        Object[] values  = {getId().getDeplmtSk(), getId().getParmVocabTermSk() };
        HashCodeBuilder builder = new HashCodeBuilder();

        for (Object value : values) {
            builder.append(value);
        }

        return builder.toHashCode();
    }

    /**
     * Hibernate.getClass resolves a lazy proxy to its real class, so a proxy and a loaded instance
     * of the same row compare equal. Declaring the method final keeps subclasses from overriding
     * it.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if ((other == null) || !Hibernate.getClass(other).equals(Hibernate.getClass(this))) {
            return false;
        }

        return new EqualsBuilder()
                .append(getId().getParmVocabTermSk(), ((DeploymentXParameter) other).getId().getParmVocabTermSk())
                .append(getId().getDeplmtSk(), ((DeploymentXParameter) other).getId().getDeplmtSk())
                .isEquals();
    }

}
