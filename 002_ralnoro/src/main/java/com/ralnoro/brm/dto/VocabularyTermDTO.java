/*
 * Carries one term of a vocabulary entity: names and descriptions, data type and domain text,
 * expression text, flags, a parameter default value and audit stamps. A term links to its entity,
 * and to an optional parent term, both by object reference and by key value. The references are
 * left out when writing JSON, so a serialized term records those links only through vocabEntitySk
 * and vocabTermParentTermSk. Unknown JSON properties are skipped when reading, so input with extra
 * keys still maps onto this class.
 */
package com.ralnoro.brm.dto;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

    /**
     * With ignoreUnknown set, Jackson drops keys that match no property instead of failing the
     * whole read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
public class VocabularyTermDTO implements Serializable 
    {

        private static final long serialVersionUID = 4112199022962608723L;

        private long vocabTermSk;

        private VocabularyEntityDTO vocabularyEntity;

        /**
         * A term of the same type, which lets terms form a hierarchy; this reference and
         * vocabTermParentTermSk are set separately, and nothing here keeps them consistent.
         */
        private VocabularyTermDTO parentVocabularyTerm;

        /**
         * A wrapper Long, so null can mean no parent key, whereas the primitive keys in this class
         * read as 0 when unset.
         */
        private Long vocabTermParentTermSk;
        
        private String vocabTermDataTypeTxt;

        private String vocabTermDomainTypeTxt;

        private String vocabTermDomainTxt;

        private String vocabTermNm;

        private String vocabTermShortDesc;

        private String vocabTermLongDesc;

        private Date vocabTermCreateDttm;

        private String vocabTermCreateUserNm;

        private Date vocabTermModDttm;

        private String vocabTermModUserNm;

        private String vocabTermStandExprTxt;

        /**
         * The flags are Boolean wrappers and may be null; code that unboxes one into a boolean
         * throws a NullPointerException on null, so test for null or compare with Boolean.TRUE.
         */
        private Boolean vocabTermDerivedFlg;
        
        private Boolean vocabTermParmFlg;
        
        /**
         * The lowercase t in these names carries into the accessor names, so Jackson uses the keys
         * vocabtermExcludedFromInput and vocabtermExcludedFromOutput; renaming the accessors to
         * match the other fields would change the JSON keys.
         */
        private Boolean vocabtermExcludedFromInput;
        
        private Boolean vocabtermExcludedFromOutput;

        private String vocabTermDerivatnExprTxt;

        private String vocabTermParmDefaultValue;

        /**
         * Repeats the owning entity's key as a plain value, so the link is still written to JSON
         * when vocabularyEntity is skipped.
         */
        private long vocabEntitySk;

        public Boolean getVocabtermExcludedFromOutput()
        {
            return vocabtermExcludedFromOutput;
        }

        public void setVocabtermExcludedFromOutput(Boolean vocabtermExcludedFromOutput)
        {
            this.vocabtermExcludedFromOutput = vocabtermExcludedFromOutput;
        }

        public Boolean getVocabtermExcludedFromInput()
        {
            return vocabtermExcludedFromInput;
        }

        public void setVocabtermExcludedFromInput(Boolean vocabtermExcludedFromInput)
        {
            this.vocabtermExcludedFromInput = vocabtermExcludedFromInput;
        }

        public long getVocabTermSk() {
            return vocabTermSk;
        }

        public void setVocabTermSk(long vocabTermSk) {
            this.vocabTermSk = vocabTermSk;
        }

    /**
     * Kept out of JSON so that writing an entity's terms does not write the entity again inside
     * every term, which would loop back through the entity's term list.
     */
    @JsonIgnore
        public VocabularyEntityDTO getVocabularyEntity() {
            return vocabularyEntity;
        }

        public void setVocabularyEntity(VocabularyEntityDTO vocabularyEntity) {
            this.vocabularyEntity = vocabularyEntity;
        }

	/**
	 * Unlike the parent term object, this key is written to JSON, so it is the part of the
	 * hierarchy that survives a round trip.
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
    	 * Kept out of JSON so that each term does not nest its parent's full record, and that
    	 * parent's own parent, inside itself; only vocabTermParentTermSk records the link in the
    	 * output.
    	 */
    	@JsonIgnore
        public VocabularyTermDTO getParentVocabularyTerm() {
            return parentVocabularyTerm;
        }

        public void setParentVocabularyTerm(VocabularyTermDTO parentVocabularyTerm) {
            this.parentVocabularyTerm = parentVocabularyTerm;
        }
}
