/*
 * Carries one vocabulary term's data as a serializable bean of independent fields with plain
 * getters and setters and no logic. Related records appear twice, once as a nested object (the
 * owning entity and the parent term) and once as a bare key. Nothing in the class keeps each pair
 * in agreement, so a caller that sets one must set the other itself.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Java serialization writes the whole object graph reachable from an instance, so a chain of
 * parent terms travels along with this object.
 */
public class VocabularyTermDTO implements Serializable {
    /**
     * A primitive key, so an instance that was never given a key reports 0 rather than null.
     */
    private long vocabTermSk;
    private VocabularyEntityDTO vocabularyEntity;
    /**
     * Points to another VocabularyTermDTO, so a term can carry its ancestors as nested objects,
     * each with its own parentVocabularyTerm.
     */
    private VocabularyTermDTO parentVocabularyTerm;
    /**
     * This is a wrapper type, so it can hold null, unlike vocabTermSk and vocabEntitySk, which
     * fall back to 0.
     */
    private Long vocabTermParentTermSk;
    private String vocabTermDataTypeTxt;
    private String vocabTermDomainTypeTxt;
    private String vocabTermDomainTxt;
    private String vocabTermNm;
    private String vocabTermShortDesc;
    private String vocabTermLongDesc;
    /**
     * Date objects are mutable, and the getters hand back the stored reference. Changing a
     * returned Date therefore changes this DTO as well.
     */
    private Date vocabTermCreateDttm;
    private String vocabTermCreateUserNm;
    private Date vocabTermModDttm;
    private String vocabTermModUserNm;
    private String vocabTermStandExprTxt;
    /**
     * The three flags are Boolean wrappers with three states: null, true and false. Unboxing a
     * null flag into a boolean, for example in an if test, throws NullPointerException.
     */
    private Boolean vocabTermDerivedFlg;
    private Boolean vocabTermParmFlg;
    private Boolean vocabtermExcludedFromInput;
    private String vocabTermDerivatnExprTxt;
    private String vocabTermParmDefaultValue;

    /**
     * This is the key of the owning entity, held apart from vocabularyEntity. setVocabularyEntity
     * does not update this field, and setVocabEntitySk does not update the object.
     */
    private long vocabEntitySk;


	public Boolean getVocabtermExcludedFromInput() {
		return vocabtermExcludedFromInput;
	}

	public void setVocabtermExcludedFromInput(Boolean parmVocabtermExcludedFromInput) {
		this.vocabtermExcludedFromInput = parmVocabtermExcludedFromInput;
	}

	public long getVocabTermSk() {
        return vocabTermSk;
    }
    
    public void setVocabTermSk(long vocabTermSk) {
        this.vocabTermSk = vocabTermSk;
    }

    public VocabularyEntityDTO getVocabularyEntity() {
        return vocabularyEntity;
    }  
    
    public void setVocabularyEntity(VocabularyEntityDTO vocabularyEntity) {
        this.vocabularyEntity = vocabularyEntity;
    }

    /**
     * Returns null when no parent key was set. The result does not follow parentVocabularyTerm,
     * which is set only through its own setter.
     */
    public Long getVocabTermParentTermSk() {
        return vocabTermParentTermSk;
    }

    public void setVocabTermParentTermSk(Long vocabTermParentTermSk) {
        this.vocabTermParentTermSk = vocabTermParentTermSk;
    }

    public String getVocabTermDataTypeTxt() {
        return vocabTermDataTypeTxt;
    }

    public void setVocabTermDataTypeTxt(String vocabTermDataTypeTxt) {
        this.vocabTermDataTypeTxt = vocabTermDataTypeTxt;
    }

    public String getVocabTermDomainTypeTxt() {
        return vocabTermDomainTypeTxt;
    }

    public void setVocabTermDomainTypeTxt(String vocabTermDomainTypeTxt) {
        this.vocabTermDomainTypeTxt = vocabTermDomainTypeTxt;
    }

    public String getVocabTermDomainTxt() {
        return vocabTermDomainTxt;
    }

    public void setVocabTermDomainTxt(String vocabTermDomainTxt) {
        this.vocabTermDomainTxt = vocabTermDomainTxt;
    }

    public String getVocabTermNm() {
        return vocabTermNm;
    }

    public void setVocabTermNm(String vocabTermNm) {
        this.vocabTermNm = vocabTermNm;
    }

    public String getVocabTermShortDesc() {
        return vocabTermShortDesc;
    }

    public void setVocabTermShortDesc(String vocabTermShortDesc) {
        this.vocabTermShortDesc = vocabTermShortDesc;
    }

    public String getVocabTermLongDesc() {
        return vocabTermLongDesc;
    }

    public void setVocabTermLongDesc(String vocabTermLongDesc) {
        this.vocabTermLongDesc = vocabTermLongDesc;
    }

	public Date getVocabTermCreateDttm() {
		return vocabTermCreateDttm;
	}

	public void setVocabTermCreateDttm(Date vocabTermCreateDttm) {
		this.vocabTermCreateDttm = vocabTermCreateDttm;
	}

    public String getVocabTermCreateUserNm() {
        return vocabTermCreateUserNm;
    }

    public void setVocabTermCreateUserNm(String vocabTermCreateUserNm) {
        this.vocabTermCreateUserNm = vocabTermCreateUserNm;
    }

    public Date getVocabTermModDttm() {
        return vocabTermModDttm;
    }

    public void setVocabTermModDttm(Date vocabTermModDttm) {
        this.vocabTermModDttm = vocabTermModDttm;
    }

    public String getVocabTermModUserNm() {
        return vocabTermModUserNm;
    }

    public void setVocabTermModUserNm(String vocabTermModUserNm) {
        this.vocabTermModUserNm = vocabTermModUserNm;
    }

    public String getVocabTermStandExprTxt() {
        return vocabTermStandExprTxt;
    }

    public void setVocabTermStandExprTxt(String vocabTermStandExprTxt) {
        this.vocabTermStandExprTxt = vocabTermStandExprTxt;
    }

    public Boolean getVocabTermDerivedFlg() {
        return vocabTermDerivedFlg;
    }

    public void setVocabTermDerivedFlg(Boolean vocabTermDerivedFlg) {
        this.vocabTermDerivedFlg = vocabTermDerivedFlg;
    }

    public Boolean getVocabTermParmFlg() {
        return vocabTermParmFlg;
    }

    public void setVocabTermParmFlg(Boolean vocabTermParmFlg) {
        this.vocabTermParmFlg = vocabTermParmFlg;
    }

    public String getVocabTermDerivatnExprTxt() {
        return vocabTermDerivatnExprTxt;
    }

    public void setVocabTermDerivatnExprTxt(String vocabTermDerivatnExprTxt) {
        this.vocabTermDerivatnExprTxt = vocabTermDerivatnExprTxt;
    }

    public String getVocabTermParmDefaultValue() {
        return vocabTermParmDefaultValue;
    }

    public void setVocabTermParmDefaultValue(String vocabTermParmDefaultValue) {
        this.vocabTermParmDefaultValue = vocabTermParmDefaultValue;
    }

	public long getVocabEntitySk() {
		return vocabEntitySk;
	}

	public void setVocabEntitySk(long vocabEntitySk) {
		this.vocabEntitySk = vocabEntitySk;
	}
	
    /**
     * Returns whatever object was last stored, independent of vocabTermParentTermSk.
     */
    public VocabularyTermDTO getParentVocabularyTerm() {
		return parentVocabularyTerm;
	}

	public void setParentVocabularyTerm(VocabularyTermDTO parentVocabularyTerm) {
		this.parentVocabularyTerm = parentVocabularyTerm;
	}
}
