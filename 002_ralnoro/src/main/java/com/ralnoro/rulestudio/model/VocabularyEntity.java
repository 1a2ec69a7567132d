/*
 * Holds one vocabulary entity: its ids, descriptions, audit stamps and the VocabularyTerm objects
 * attached to it. The find, filter and remove methods each make one linear pass over
 * assocVocabTerms, whichever list the last setAssocVocabTerms call installed. Terms are matched by
 * id or parent id, widened to long, or by name with String.equals.
 */
package com.ralnoro.rulestudio.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VocabularyEntity implements IID {

	/**
	 * Labels that other code can use for this type's alias and table name; this class does not
	 * read them.
	 */
	public static String ALIAS = "vocabEntity";
	public static String TABLE_NM = "VOCABULARY_ENTITY";
	private int id;
    private int vocabId;
    private String name;
    private String shortDesc;
    private String longDesc;
    /**
     * Stamped when the object is constructed, not when it is stored; setCreateDttm replaces it.
     */
    private Date createDttm = new Date();
    private Date modDttm;
    private String createUser;
    private String modUser;
    /**
     * Working list that the lookup methods search; assocVocabTermsOrig beside it is touched only
     * by its own getter and setter.
     */
    private List<VocabularyTerm> assocVocabTerms = new ArrayList<VocabularyTerm>();
    private List<VocabularyTerm> assocVocabTermsOrig = new ArrayList<VocabularyTerm>();
    
    public VocabularyEntity() {
    	super();
    }
    
    /**
     * Builds a new list of the terms whose parent id equals parentTermId, in list order. A term
     * whose parent id was never set reports 0, so passing 0 returns those terms.
     */
    public List<VocabularyTerm> getDerivedVocabularyTerms(long parentTermId)
    {
        List<VocabularyTerm> vtl = new ArrayList<VocabularyTerm>();
        for (VocabularyTerm vt : this.assocVocabTerms)
        {
            if (vt.getParentVocabTermId() == parentTermId)
            { 
                vtl.add(vt);
            }
        }
        return vtl;
    }
    
    /**
     * Returns the first term with an equal name, or null. Each stored term needs a non-null name
     * because equals is called on it; a null argument matches nothing.
     */
    public VocabularyTerm findTermByName(String name) {
    	VocabularyTerm vt = null;
    	for (VocabularyTerm v : this.assocVocabTerms)
    	{
    		if(v.getName().equals(name))
    		{
    			vt = v;
    			break;
    		}
    	}
    	return vt;
    }

    /**
     * Returns the first match or null; because the int id is widened to long, an id outside int
     * range never matches.
     */
    public VocabularyTerm findTermById(long id) {
    	VocabularyTerm vt = null;
    	for (VocabularyTerm v : this.assocVocabTerms)
    	{
    		if(v.getId() == id)
    		{
    			vt = v;
    			break;
    		}
    	}
    	return vt;
    }

    /**
     * Removes by index, not by object. With duplicate ids the last match is removed. With no
     * match, nothing is removed.
     */
    public void removeAssocVocabTermById(long vocabTermId) {
    	int delIdx = -1;
    	for (int i = 0; i < this.assocVocabTerms.size(); i++) {
    		if (this.assocVocabTerms.get(i).getId() == vocabTermId)
    		{
    			delIdx = i;
    		}
    	}
    	if( delIdx >= 0 )
    	{
    		// delIdx is an int, so the List.remove(int) overload drops the element at that
    		// position.
    		this.assocVocabTerms.remove(delIdx);
    	}
    }

    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVocabId() {
		return vocabId;
	}

	public void setVocabId(int vocabId) {
		this.vocabId = vocabId;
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

    /**
     * Returns the live list, so changes made through it are seen by the lookup methods.
     */
    public List<VocabularyTerm> getAssocVocabTerms() {
        return this.assocVocabTerms;
    }

    public void setAssocVocabTerms(List<VocabularyTerm> assocVocabTerms) {
    	this.assocVocabTerms = assocVocabTerms;
    }

    public List<VocabularyTerm> getAssocVocabTermsOrig() {
    	return assocVocabTermsOrig;
    }

    public void setAssocVocabTermsOrig(List<VocabularyTerm> assocVocabTermsOrig) {
    	this.assocVocabTermsOrig = assocVocabTermsOrig;
    }

	@Override
	public String toString() {
		return "VocabularyEntity [id=" + id + ", vocabId=" + vocabId
				+ ", name=" + name + ", shortDesc=" + shortDesc
				+ ", longDesc=" + longDesc + ", createDttm=" + createDttm
				+ ", modDttm=" + modDttm + ", createUser=" + createUser
				+ ", modUser=" + modUser + "]";
	}
	
}
