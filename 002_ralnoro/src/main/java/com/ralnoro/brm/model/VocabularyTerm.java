/*
 * Maps one row of DCM_VOCABULARY_TERM as an audited JPA entity. Each term belongs to a
 * VocabularyEntity and may point at a parent term by key. Data type and domain type are stored as
 * free text, and the nested enums turn such text into a fixed value with a fallback default. The
 * key comes from a database sequence, and the modification timestamp also serves as the
 * optimistic-lock version. Flag columns are stored as Y/N, and the hash and equality data passed
 * to the base class use only the term name.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;

@Entity
@Table(name = "DCM_VOCABULARY_TERM")
@Audited
public class VocabularyTerm extends BaseEntity<VocabularyTerm> implements Serializable {

	private static final long serialVersionUID = 2615216408234724874L;

	/**
	 * Each constant holds the exact-case name of its enum constant, so DATA_TYPE_DATETIME is
	 * "Datetime". convertFromString accepts any case.
	 */
	public static String DATA_TYPE_BOOLEAN = DataType.Boolean.name();
	public static String DATA_TYPE_STRING = DataType.String.name();
	public static String DATA_TYPE_DATAGRID = DataType.Datagrid.name();
	public static String DATA_TYPE_INTEGER = DataType.Integer.name();
	public static String DATA_TYPE_DECIMAL = DataType.Decimal.name();
	public static String DATA_TYPE_DATETIME = DataType.Datetime.name();
	public static String DATA_TYPE_DATE = DataType.Date.name();

	public static Boolean DERIVED = true;
	public static Boolean NOT_DERIVED = false;
	public static String DOMAIN_TYPE_DISCRETE = DomainType.Discrete.name();
	public static String DOMAIN_TYPE_CONTINUOUS = DomainType.Continuous.name();
	public static String DOMAIN_TYPE_BOOLEAN = DomainType.Boolean.name();

	public enum DataType {
		Boolean, String, Datagrid, Integer, Decimal, Datetime, Date;
		/**
		 * Parses text leniently: it trims, matches names ignoring case and never returns null.
		 * Null, blank or unknown input falls back to String, so " decimal " gives Decimal while
		 * "float" or "   " gives String.
		 */
		public static DataType convertFromString(String input) {
			input = StringUtils.trimToNull(input);
			if (null == input) {
				return DataType.String;
			}
			// Inside this enum, Boolean, String and Integer name the enum constants rather than
			// the java.lang classes, so Boolean.name() is "Boolean".
			if (StringUtils.equalsIgnoreCase(input, Boolean.name())) {
				return Boolean;
			}
			if (StringUtils.equalsIgnoreCase(input, String.name())) {
				return String;
			}
			if (StringUtils.equalsIgnoreCase(input, Integer.name())) {
				return Integer;
			}
			if (StringUtils.equalsIgnoreCase(input, Decimal.name())) {
				return Decimal;
			}
			if (StringUtils.equalsIgnoreCase(input, Datetime.name())) {
				return Datetime;
			}
			if (StringUtils.equalsIgnoreCase(input, Date.name())) {
				return Date;
			}
			if (StringUtils.equalsIgnoreCase(input, Datagrid.name())) {
				return Datagrid;
			}
			return DataType.String;
		}
	}

	public enum DomainType {
		Boolean, Discrete, Continuous;
		/**
		 * Parses the same way as DataType, but null, blank or unrecognized text falls back to
		 * Discrete. For example, " BOOLEAN" gives Boolean and "range" gives Discrete.
		 */
		public static DomainType convertFromString(String input) {
			input = StringUtils.trimToNull(input);
			if (null == input) {
				return Discrete;
			}
			if (StringUtils.equalsIgnoreCase(input, Boolean.name())) {
				return Boolean;
			}
			if (StringUtils.equalsIgnoreCase(input, Discrete.name())) {
				return Discrete;
			}
			if (StringUtils.equalsIgnoreCase(input, Continuous.name())) {
				return Continuous;
			}
			return Discrete;
		}
	}
	
	
	/**
	 * The primitive key reads 0 until a sequence value is generated on persist.
	 */
	private long vocabTermSk;
	private VocabularyEntity vocabularyEntity;
	/**
	 * The parent is held as a raw key rather than an association, so nothing here loads or checks
	 * the parent term; null means the term has no parent.
	 */
	private Long vocabTermParentTermSk;

	/**
	 * Nothing in this class limits these columns to the enum names, and the enums'
	 * convertFromString can parse whatever text is stored.
	 */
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
	private Boolean vocabTermDerivedFlg;
	private Boolean vocabTermExcludedFromInput;
	private Boolean vocabTermExcludedFromOutput;
	private Boolean vocabTermParmFlg;
	private String vocabTermDerivatnExprTxt;
	private String vocabTermParmDefaultValue;

	public VocabularyTerm() {
		super();
	}
	
	/**
	 * The mapping annotations sit on getters, so JPA uses property access and moves state through
	 * these accessors. allocationSize 1 makes each insert draw exactly one sequence value.
	 */
	@Id
	@SequenceGenerator(name = "VOCABULARY_TERM_SK_SEQ", sequenceName = "VOCABULARY_TERM_SK_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "VOCABULARY_TERM_SK_SEQ")
	@Column(name = "VOCAB_TERM_SK", unique = true, nullable = false, precision = 10, scale = 0)
	public long getVocabTermSk() {
		return vocabTermSk;
	}

	public void setVocabTermSk(long vocabTermSk) {
		this.vocabTermSk = vocabTermSk;
	}
	/**
	 * The entity is loaded lazily on first access. nullable false means a term needs its
	 * VocabularyEntity set before it is flushed.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "VOCAB_ENTITY_SK", nullable = false, insertable = true, updatable = true)
	public VocabularyEntity getVocabularyEntity() {
		return vocabularyEntity;
	}

	public void setVocabularyEntity(VocabularyEntity dcmVocabularyEntity) {
		this.vocabularyEntity = dcmVocabularyEntity;
	}

	@Column(name = "VOCAB_TERM_PARENT_TERM_SK", precision = 10, scale = 0)
	public Long getVocabTermParentTermSk() {
		return vocabTermParentTermSk;
	}

	public void setVocabTermParentTermSk(Long vocabTermParentTermSk) {
		this.vocabTermParentTermSk = vocabTermParentTermSk;
	}

	@Column(name = "VOCAB_TERM_DATA_TYPE_TXT", nullable = false, length = 60)
	public String getVocabTermDataTypeTxt() {
		return this.vocabTermDataTypeTxt;
	}

	public void setVocabTermDataTypeTxt(String vocabTermDataTypeTxt) {
		this.vocabTermDataTypeTxt = vocabTermDataTypeTxt;
	}

	@Column(name = "VOCAB_TERM_DOMAIN_TYPE_TXT", nullable = false, length = 100)
	public String getVocabTermDomainTypeTxt() {
		return this.vocabTermDomainTypeTxt;
	}

	public void setVocabTermDomainTypeTxt(String vocabTermDomainTypeTxt) {
		this.vocabTermDomainTypeTxt = vocabTermDomainTypeTxt;
	}

	@Column(name = "VOCAB_TERM_DOMAIN_TXT", length = 4000)
	public String getVocabTermDomainTxt() {
		return this.vocabTermDomainTxt;
	}

	public void setVocabTermDomainTxt(String vocabTermDomainTxt) {
		this.vocabTermDomainTxt = vocabTermDomainTxt;
	}

	@Column(name = "VOCAB_TERM_NM", nullable = false, length = 400)
	public String getVocabTermNm() {
		return this.vocabTermNm;
	}

	public void setVocabTermNm(String vocabTermNm) {
		this.vocabTermNm = vocabTermNm;
	}

	@Column(name = "VOCAB_TERM_SHORT_DESC", length = 1024)
	public String getVocabTermShortDesc() {
		return this.vocabTermShortDesc;
	}

	public void setVocabTermShortDesc(String vocabTermShortDesc) {
		this.vocabTermShortDesc = vocabTermShortDesc;
	}

	@Column(name = "VOCAB_TERM_LONG_DESC", length = 4000)
	public String getVocabTermLongDesc() {
		return this.vocabTermLongDesc;
	}

	public void setVocabTermLongDesc(String vocabTermLongDesc) {
		this.vocabTermLongDesc = vocabTermLongDesc;
	}

	@Column(name = "VOCAB_TERM_CREATE_DTTM", nullable = false)
	public Date getVocabTermCreateDttm() {
		return vocabTermCreateDttm;
	}

	public void setVocabTermCreateDttm(Date vocabTermCreateDttm) {
		this.vocabTermCreateDttm = vocabTermCreateDttm;
	}

	@Column(name = "VOCAB_TERM_CREATE_USER_NM", nullable = false, length = 400)
	public String getVocabTermCreateUserNm() {
		return this.vocabTermCreateUserNm;
	}

	public void setVocabTermCreateUserNm(String vocabTermCreateUserNm) {
		this.vocabTermCreateUserNm = vocabTermCreateUserNm;
	}

	@Column(name = "VOCAB_TERM_MOD_DTTM")
	@Temporal(TemporalType.TIMESTAMP)
	@Version
	public Date getVocabTermModDttm() {
		return this.vocabTermModDttm;
	}

	public void setVocabTermModDttm(Date vocabTermModDttm) {
		this.vocabTermModDttm = vocabTermModDttm;
	}

	@Column(name = "VOCAB_TERM_MOD_USER_NM", length = 400)
	public String getVocabTermModUserNm() {
		return this.vocabTermModUserNm;
	}

	public void setVocabTermModUserNm(String vocabTermModUserNm) {
		this.vocabTermModUserNm = vocabTermModUserNm;
	}

	@Column(name = "VOCAB_TERM_STAND_EXPR_TXT", length = 1024)
	public String getVocabTermStandExprTxt() {
		return this.vocabTermStandExprTxt;
	}

	public void setVocabTermStandExprTxt(String vocabTermStandExprTxt) {
		this.vocabTermStandExprTxt = vocabTermStandExprTxt;
	}

	/**
	 * Hibernate's yes_no type stores the flag as 'Y' or 'N'. The column is NOT NULL, so the flag
	 * has to be set before saving.
	 */
	@Column(name = "VOCAB_TERM_PARM_FLG", nullable = false)
	@Type(type = "yes_no")
	public Boolean getVocabTermParmFlg() {
		return this.vocabTermParmFlg;
	}

	public void setVocabTermParmFlg(Boolean vocabTermParmFlg) {
		this.vocabTermParmFlg = vocabTermParmFlg;
	}

	@Column(name = "VOCAB_TERM_DERIVATN_EXPR_TXT", length = 1024)
	public String getVocabTermDerivatnExprTxt() {
		return this.vocabTermDerivatnExprTxt;
	}

	public void setVocabTermDerivatnExprTxt(String vocabTermDerivatnExprTxt) {
		this.vocabTermDerivatnExprTxt = vocabTermDerivatnExprTxt;
	}

	/**
	 * Uses the same Y/N mapping, and DERIVED and NOT_DERIVED provide the boxed values.
	 */
	@Column(name = "VOCAB_TERM_DERIVED_FLG", nullable = false)
	@Type(type = "yes_no")
	public Boolean getVocabTermDerivedFlg() {
		return this.vocabTermDerivedFlg;
	}

	public void setVocabTermDerivedFlg(Boolean vocabTermDerivedFlg) {
		this.vocabTermDerivedFlg = vocabTermDerivedFlg;
	}		
	
	@Column(name = "VOCAB_TERM_PARM_DEFAULT_VALUE", length = 256)
	public String getVocabTermParmDefaultValue() {
		return vocabTermParmDefaultValue;
	}

	public void setVocabTermParmDefaultValue(String vocabTermParmDefaultValue) {
		this.vocabTermParmDefaultValue = vocabTermParmDefaultValue;
	}

	@Override
	@Transient
	protected Object[] getHashCodeData() {
		return new Object[] { getVocabTermNm() };
	}

	@Override
	@Transient
	public VocabularyTerm getThis() {
		return this;
	}

	/**
	 * Boxes the primitive key, so an unsaved term yields 0 rather than null.
	 */
	@Override
	@Transient
	public Long getPk() {
		return getVocabTermSk();
	}

	/**
	 * Compares names only. EqualsBuilder counts two null names as equal, and other must not be
	 * null.
	 */
	@Override
	@Transient
	protected boolean dataEquals(VocabularyTerm other) {
		return new EqualsBuilder().append(getVocabTermNm(), other.getVocabTermNm()).isEquals();
	}
	/**
	 * Under property access, this getter's spelling, with a lowercase t in Vocabterm, gives the
	 * persistent property name used in queries. The column is nullable.
	 */
	@Column(name = "VOCAB_TERM_INPUT_EXCLUDE_FLG", nullable = true)
	@Type(type = "yes_no")
	public Boolean getVocabtermExcludedFromInput() {
		return vocabTermExcludedFromInput;
	}

	public void setVocabtermExcludedFromInput(Boolean vocabTermExcludedFromInput) {
		this.vocabTermExcludedFromInput = vocabTermExcludedFromInput;
	}

	/**
	 * Has the same nullable Y/N mapping as the input flag, so a null stored value reads back as
	 * null, not false.
	 */
	@Column(name = "VOCAB_TERM_OUTPUT_EXCLUDE_FLG", nullable = true)
	@Type(type = "yes_no")
	public Boolean getVocabtermExcludedFromOutput() {
		return vocabTermExcludedFromOutput;
	}

	public void setVocabtermExcludedFromOutput(Boolean vocabTermExcludedFromOutput) {
		this.vocabTermExcludedFromOutput = vocabTermExcludedFromOutput;
	}


}
