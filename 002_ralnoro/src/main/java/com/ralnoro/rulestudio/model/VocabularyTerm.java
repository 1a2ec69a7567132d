/*
 * Describes one vocabulary term: its data and domain types, derivation and standardization
 * expressions, descriptions, audit stamps, owning VocabularyEntity, parent term and derived terms.
 * The parent is held twice, as an object and as an int id, and nothing here keeps the two in step;
 * VocabularyEntity.getDerivedVocabularyTerms reads only the id. equals and hashCode rest on id and
 * name alone, so two terms with the same pair count as one in hash-based collections. toXMLElement
 * produces a JDOM element for the term.
 */
package com.ralnoro.rulestudio.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Element;

public class VocabularyTerm implements IID {
	
	/**
	 * Labels meant for dataType and domainType; setDataType and setDomainType accept any string
	 * and do not check it against these.
	 */
	public static String DATA_TYPE_BOOLEAN = "Boolean";
	public static String DATA_TYPE_STRING = "String";
	public static String DATA_TYPE_INTEGER = "Integer";
	public static String DATA_TYPE_DECIMAL = "Decimal";
	public static String DATA_TYPE_DATETIME = "Date/Time";
	
	public static String DOMAIN_TYPE_DISCRETE = "Discrete";
	public static String DOMAIN_TYPE_CONTINUOUS = "Continuous";
	
	public static String TABLE_NM = "VOCABULARY_TERM";
	public static String ALIAS = "vocabTerm";
	
	private int id;
	/**
	 * Starts as a fresh VocabularyEntity, so toString can call getId without a null check; if this
	 * is set to null, toString throws.
	 */
	private VocabularyEntity vocabEntity = new VocabularyEntity();
    /**
     * Defaults to 0 and keeps its last value unless a non-null value is passed to the setter.
     */
    private int parentVocabTermId;
    private VocabularyTerm parentVocabTerm;
    private List<VocabularyTerm> derivedVocabTerms = new ArrayList<VocabularyTerm>();
    private List<VocabularyTerm> derivedVocabTermsOrig = new ArrayList<VocabularyTerm>();
    private String derivedFlag;
    private String derivationExpr;
    private String standardizationExpr;
    private String dataType;
    private String domainType;
    private String domain;
    private String name;
    private String shortDesc;
    private String longDesc;
    private Date createDttm = new Date();
    private Date modDttm;
    private String createUser;
    private String modUser;

    public VocabularyTerm() {
    	super();
    }
    
    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public VocabularyEntity getVocabEntity() {
		return vocabEntity;
	}

	public void setVocabEntity(VocabularyEntity vocabEntity) {
		this.vocabEntity = vocabEntity;
	}

	public String getDataType() {
        return this.dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDomainType() {
        return this.domainType;
    }

    public void setDomainType(String domainType) {
    	this.domainType = domainType;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortDesc() {
        return this.shortDesc;
    }

    public void setShortDesc(String shortDesc) {
    	this.shortDesc = shortDesc;
    }

    public String getLongDesc() {
        return this.longDesc;
    }

    public void setLongDesc(String longDesc) {
        this.longDesc = longDesc;
    }

    public Date getCreateDttm() {
        return this.createDttm;
    }

    public void setCreateDttm(Date createDttm) {
    	this.createDttm = createDttm;
    }

    public Date getModDttm() {
        return this.modDttm;
    }

    public void setModDttm(Date modDttm) {
    	this.modDttm = modDttm;
    }

    public String getCreateUser() {
        return this.createUser;
    }

    public void setCreateUser(String createUser) {
    	this.createUser = createUser;
    }

    public String getModUser() {
        return this.modUser;
    }

    public void setModUser(String modUser) {
    	this.modUser = modUser;
    }

    public VocabularyTerm getParentVocabTerm() {
		return parentVocabTerm;
	}

	public void setParentVocabTerm(VocabularyTerm parentVocabTerm) {
		this.parentVocabTerm = parentVocabTerm;
	}

	public void setDerivedFlag(String derivedFlag) {
		this.derivedFlag = derivedFlag;
	}

	public String getDerivationExpr() {
		return derivationExpr;
	}

	public void setDerivationExpr(String derivationExpr) {
		this.derivationExpr = derivationExpr;
	}

	public String getStandardizationExpr() {
		return standardizationExpr;
	}

	public void setStandardizationExpr(String standardizationExpr) {
		this.standardizationExpr = standardizationExpr;
	}

	/**
	 * Boxes the int field, so this never returns null; callers get 0 when no parent id was set.
	 */
	public Integer getParentVocabTermId() {
		return parentVocabTermId;
	}

	/**
	 * A null argument is ignored and the earlier id is kept, so passing null cannot clear a parent
	 * id that was set before.
	 */
	public void setParentVocabTermId(Integer parentVocabTermId) {
		if (parentVocabTermId != null) {
			this.parentVocabTermId = parentVocabTermId;
		}
	}

	public String getDerivedFlag() {
		return derivedFlag;
	}

    public List<VocabularyTerm> getDerivedVocabTerms() {
        return derivedVocabTerms;
    }

    public void setDerivedVocabTerms(List<VocabularyTerm> derivedVocabTerms) {
    	this.derivedVocabTerms = derivedVocabTerms;
    }

    public List<VocabularyTerm> getDerivedVocabTermsOrig() {
    	return derivedVocabTermsOrig;
    }

    public void setDerivedVocabTermsOrig(List<VocabularyTerm> derivedVocabTermsOrig) {
    	this.derivedVocabTermsOrig = derivedVocabTermsOrig;
    }

    /**
     * Returns a new element named VocabularyTerm with no attributes or children; none of the
     * term's fields are written into it.
     */
    public Element toXMLElement() {
    	Element root = new Element("VocabularyTerm");
    	return root;
    }

	@Override
	public String toString() {
		return "VocabularyTerm [id=" + id + ", vocabEntityId=" + vocabEntity.getId()
				+ ", name=" + name + ", parentVocabTermId=" + parentVocabTermId
				+ ", derivedFlag="
				+ derivedFlag + ", derivationExpr=" + derivationExpr
				+ ", standardizationExpr=" + standardizationExpr + ", dataType="
				+ dataType + ", domainType=" + domainType + ", domain=" + domain
				+ ", shortDesc=" + shortDesc + ", longDesc=" + longDesc
				+ ", createDttm=" + createDttm + ", modDttm=" + modDttm
				+ ", createUser=" + createUser + ", modUser=" + modUser + "]";
	}

    /**
     * Folds id and name with the multiplier 31. For id 5 and name "age", the steps give 31 * (31 +
     * 5) + "age".hashCode(), which is 1116 plus the name's hash. A null name counts as 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    /**
     * Requires the exact same class, then compares only id and name. Terms that differ only in
     * descriptions or expressions are therefore equal. Two null names count as equal, which agrees
     * with hashCode using 0 for null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        VocabularyTerm other = (VocabularyTerm) obj;
        if (id != other.id) return false;
        if (name == null) {
            if (other.name != null) return false;
        } else if (!name.equals(other.name)) return false;
        return true;
    }

}
