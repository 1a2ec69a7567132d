/*
 * Maps one row of DCM_RULE_TYPE to a rule type with a generated numeric key, a required name, two
 * optional descriptions and a required standard flag stored as a yes/no column. Equality and the
 * hash hook both rest on the name alone, so two instances with the same name match whatever their
 * keys. The rules list is only a field, filled by the full constructor, with no accessor in this
 * class.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "DCM_RULE_TYPE")
public class RuleType extends BaseEntity<RuleType> implements Serializable
{
	private static final long serialVersionUID = -3302734475755741076L;
	private long ruleTypeSk;
	private String ruleTypeNm;
	private String ruleTypeShortDesc;
	private String ruleTypeLongDesc;
	private Boolean ruleTypeStandardFlg;
	/**
	 * Starts as an empty list so instances built by the no-arg or three-argument constructor never
	 * hold null here; the full constructor replaces it with the caller's own list reference.
	 */
	private List<com.ralnoro.brm.model.Rule> rules = new ArrayList<>( 0 );

	public RuleType()
	{
	}

	public RuleType( long ruleTypeSk, String ruleTypeNm, Boolean ruleTypeStandardFlg )
	{
		this.ruleTypeSk = ruleTypeSk;
		this.ruleTypeNm = ruleTypeNm;
		this.ruleTypeStandardFlg = ruleTypeStandardFlg;
	}

	public RuleType( long ruleTypeSk, String ruleTypeNm, String ruleTypeShortDesc, String ruleTypeLongDesc, Boolean ruleTypeStandardFlg, List<com.ralnoro.brm.model.Rule> dcmRules )
	{
		this.ruleTypeSk = ruleTypeSk;
		this.ruleTypeNm = ruleTypeNm;
		this.ruleTypeShortDesc = ruleTypeShortDesc;
		this.ruleTypeLongDesc = ruleTypeLongDesc;
		this.ruleTypeStandardFlg = ruleTypeStandardFlg;
		this.rules = dcmRules;
	}

	@Id
	@SequenceGenerator( name = "RULE_TYPE_SK_SEQ", sequenceName = "RULE_TYPE_SK_SEQ", allocationSize = 1 )
	@GeneratedValue( strategy = GenerationType.AUTO, generator = "RULE_TYPE_SK_SEQ" )
	@Column( name = "RULE_TYPE_SK", unique = true, nullable = false, precision = 10, scale = 0 )
	public long getRuleTypeSk()
	{
		return this.ruleTypeSk;
	}

	public void setRuleTypeSk( long ruleTypeSk )
	{
		this.ruleTypeSk = ruleTypeSk;
	}

	@Column( name = "RULE_TYPE_NM", nullable = false, length = 400 )
	public String getRuleTypeNm()
	{
		return this.ruleTypeNm;
	}

	public void setRuleTypeNm( String ruleTypeNm )
	{
		this.ruleTypeNm = ruleTypeNm;
	}

	@Column( name = "RULE_TYPE_SHORT_DESC", length = 1024 )
	public String getRuleTypeShortDesc()
	{
		return this.ruleTypeShortDesc;
	}

	public void setRuleTypeShortDesc( String ruleTypeShortDesc )
	{
		this.ruleTypeShortDesc = ruleTypeShortDesc;
	}

	@Column( name = "RULE_TYPE_LONG_DESC", length = 4000 )
	public String getRuleTypeLongDesc()
	{
		return this.ruleTypeLongDesc;
	}

	public void setRuleTypeLongDesc( String ruleTypeLongDesc )
	{
		this.ruleTypeLongDesc = ruleTypeLongDesc;
	}

	/**
	 * The yes_no type stores true as 'Y' and false as 'N'; the column is not nullable, so a null
	 * flag cannot be saved.
	 */
	@Column( name = "RULE_TYPE_STANDARD_FLG", nullable = false )
	@Type( type = "yes_no" )
	public Boolean getRuleTypeStandardFlg()
	{
		return this.ruleTypeStandardFlg;
	}

	public void setRuleTypeStandardFlg( Boolean ruleTypeStandardFlg )
	{
		this.ruleTypeStandardFlg = ruleTypeStandardFlg;
	}

	@Override
	@Transient
	protected Object[] getHashCodeData()
	{
		return new Object[] { getRuleTypeNm() };
	}

	@Override
	@Transient
	public RuleType getThis()
	{
		return this;
	}

	/**
	 * Boxes the primitive key; an instance not yet saved reports 0, the long field's default.
	 */
	@Override
	@Transient
	public Long getPk()
	{
		return Long.valueOf( getRuleTypeSk() );
	}

	/**
	 * EqualsBuilder compares the two names with equals and counts two null names as equal.
	 */
	@Override
	@Transient
	protected boolean dataEquals( RuleType other )
	{
		return new EqualsBuilder().append( this.getRuleTypeNm(), other.getRuleTypeNm() ).isEquals();
	}
}
