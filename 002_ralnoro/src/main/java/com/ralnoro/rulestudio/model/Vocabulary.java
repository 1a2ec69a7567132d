/*
 * Holds a vocabulary's descriptive and audit fields under a subject-area id, plus its entities.
 * Each entity carries terms, and each term may carry derived terms. copyAssocCollectionsToOrig
 * snapshots all three levels into their Orig lists after loading, so later edits can be compared
 * with what was loaded. An entity can be found by exact name or removed by id.
 */
package com.ralnoro.rulestudio.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Vocabulary implements IID {

	public static String TABLE_NAME = "VOCABULARY";
	public static String ALIAS = "vocab";

	
	private int id;
	private int subjectAreaId;
	private String name;
	private String shortDesc;
	private String longDesc;
	/**
	 * Defaults to construction time, while modDttm stays null until it is set.
	 */
	private Date createDttm = new Date();
	private String createUser;
	private Date modDttm;
	private String modUser;

	private List<VocabularyEntity> assocVocabEntities = new ArrayList<>();
	private List<VocabularyEntity> assocVocabEntitiesOrig = new ArrayList<>();
	
	public Vocabulary() { }

	// Method to call after initializing a Vocabulary, as sets the copy of the 
	// current assoc collections to be the Orig to compare after changing the current 
	public void copyAssocCollectionsToOrig()
	{
		// Snapshots three levels: the entity list, each entity's term list and each term's
		// derived-term list. Every copy is a reference copy made with addAll, so one call on empty
		// Orig lists gives a snapshot and a second call duplicates entries.
		this.assocVocabEntitiesOrig.addAll(this.assocVocabEntities);
		for (VocabularyEntity ve : assocVocabEntities) {
			ve.getAssocVocabTermsOrig().addAll(ve.getAssocVocabTerms());
			for (VocabularyTerm vt : ve.getAssocVocabTerms()) {
				vt.getDerivedVocabTermsOrig().addAll(vt.getDerivedVocabTerms());
			}
		}
	}

	
	/**
	 * Returns the first entity whose name equals the argument exactly, with case counted, or null
	 * if none matches.
	 */
	public VocabularyEntity findEntityByName(String name) {
		for (VocabularyEntity ve : assocVocabEntities) {
			if (ve.getName().equals(name)) {
				return ve;
			}
		}
		return null;
	}
	
	public void removeAssocVocabEntityById(int vocabEntityId) {
		int delIdx = -1;
		// The loop does not stop at a match, so when several entities share the id, only the last
		// one is removed.
		for(int i = 0; i < assocVocabEntities.size(); i++) {
			if(assocVocabEntities.get(i).getId() == vocabEntityId) {
				delIdx = i;		
			}
		}
		if(delIdx >= 0) {
			// delIdx is a primitive int, so this calls remove(int) and removes by position rather
			// than by looking up an equal object.
			assocVocabEntities.remove(delIdx);
		}
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSubjectAreaId() {
		return subjectAreaId;
	}

	public void setSubjectAreaId(int subjectAreaId) {
			this.subjectAreaId = subjectAreaId;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getLongDesc() {
		return longDesc;
	}

	public void setLongDesc(String longDesc) {
		this.longDesc = longDesc;
	}

	public Date getCreateDttm() {
		return createDttm;
	}

	public void setCreateDttm(Date createDttm) {
		this.createDttm = createDttm;
	}

	public Date getModDttm() {
		return modDttm;
	}

	public void setModDttm(Date modDttm) {
		this.modDttm = modDttm;
	}

	public String getModUser() {
		return modUser;
	}

	public void setModUser(String modUser) {
		this.modUser = modUser;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public List<VocabularyEntity> getAssocVocabEntities() {
		return assocVocabEntities;
	}

	public void setAssocVocabEntities(List<VocabularyEntity> assocVocabEntities) {
		this.assocVocabEntities = assocVocabEntities;
	}

	public List<VocabularyEntity> getAssocVocabEntitiesOrig() {
		return assocVocabEntitiesOrig;
	}

	public void setAssocVocabEntitiesOrig(List<VocabularyEntity> assocVocabEntitiesOrig) {
		this.assocVocabEntitiesOrig = assocVocabEntitiesOrig;
	}
	
	@Override
	public String toString() {
		return "Vocabulary [id=" + id + ", subjectAreaId=" + subjectAreaId + ", name=" + name + ", shortDesc=" + shortDesc
				+ ", longDesc=" + longDesc + ", createDttm=" + createDttm + ", modDttm=" + modDttm + ", modUser="
				+ modUser + ", createUser=" + createUser + "]";
	}
}
