/*
 * Maps a single node of a rule flow to DCM_RULE_FLOW_NODE, tied to its owning flow by RULE_FLOW_SK
 * and joined to other nodes through RuleFlowNodeLink rows held in separate incoming and outgoing
 * lists. It also declares named result mappings that native queries use to read a node together
 * with a rule set, a rule set version, or a whole link with both of its end nodes.
 * TO_NODE_COLUMN_ALIAS_SET supplies the select columns that rename the target node's fields with a
 * TO_ prefix, so both ends of a link can share one result row. Equality and hashing combine the
 * owning flow's key, the object key and the type code.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityResult;
import javax.persistence.FetchType;
import javax.persistence.FieldResult;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.SqlResultSetMappings;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Table(name = "DCM_RULE_FLOW_NODE")
@Audited
@SqlResultSetMappings({
        // The first two mappings read a node plus a RuleSetVersion or a RuleSet from one row by
        // default column names. FromToNodeLinkCombinded reads the source node by its own column
        // names, the target node from the TO_-prefixed aliases, and the link itself. The alias set
        // fills the target's content text and user names with empty strings and its coordinates
        // with 0, so a target node built this way carries none of them.
        @SqlResultSetMapping(name = "RuleFlowNodeToRuleSetVersion",
                entities = {@EntityResult(entityClass = RuleFlowNode.class),
                        @EntityResult(entityClass = RuleSetVersion.class)
                }),

        @SqlResultSetMapping(name = "RuleFlowNodeToRuleSet",
                entities = {@EntityResult(entityClass = RuleFlowNode.class),
                        @EntityResult(entityClass = RuleSet.class)
                }),

        @SqlResultSetMapping(name = "FromToNodeLinkCombinded",
				entities = {
						@EntityResult(entityClass = RuleFlowNode.class),
						@EntityResult(entityClass = RuleFlowNode.class,
								fields = {
									@FieldResult(name = "nodeObjectSk", column = "TO_NODE_OBJECT_SK"),
									@FieldResult(name = "nodeSectionCd", column = "TO_NODE_SECTION_CD"),
									@FieldResult(name = "ruleFlowNodeSk", column = "TO_RULE_FLOW_NODE_SK"),
									@FieldResult(name = "ruleFlow", column = "TO_RULE_FLOW_SK"),
									@FieldResult(name = "nodeTypeCd", column = "TO_NODE_TYPE_CD"),
									@FieldResult(name = "nodeContentTxt", column = "TO_NODE_CONTENT_TXT"),
									@FieldResult(name = "ruleFlowNodeCreateUserNm", column = "TO_RF_NODE_CREATE_USER_NM"),
									@FieldResult(name = "ruleFlowNodeCreateDttm", column = "TO_RF_NODE_CREATE_DTTM"),
									@FieldResult(name = "ruleFlowNodeModUserNm", column = "TO_RF_NODE_MOD_USER_NM"),
									@FieldResult(name = "ruleFlowNodeModDttm", column = "TO_RF_NODE_MOD_DTTM"),
									@FieldResult(name = "nodeObjectVersionSk", column = "TO_NODE_OBJECT_VERSION_SK"),
									@FieldResult(name = "included", column = "TO_INCLUDE_NODE_OBJECT_FLG")
								}
						),
						@EntityResult(entityClass = RuleFlowNodeLink.class)
				})
        }
)
public class RuleFlowNode extends BaseEntity<RuleFlowNode> implements Serializable {

	private static final long serialVersionUID = 326992599133448365L;

	/** list of columns to use when creating the TO node information. */
	public static final String TO_NODE_COLUMN_ALIAS_SET = "toNode.NODE_OBJECT_SK as TO_NODE_OBJECT_SK, toNode.NODE_SECTION_CD as TO_NODE_SECTION_CD, " +
			"toNode.RULE_FLOW_NODE_SK as TO_RULE_FLOW_NODE_SK,  toNode.RULE_FLOW_SK as TO_RULE_FLOW_SK, " +
			"toNode.NODE_TYPE_CD as TO_NODE_TYPE_CD, 0 as TO_NODE_X_COORD_NO, 0 as TO_NODE_Y_COORD_NO, " +
			"'' as TO_NODE_CONTENT_TXT, '' as TO_RF_NODE_CREATE_USER_NM, toNode.RULE_FLOW_NODE_CREATE_DTTM as TO_RF_NODE_CREATE_DTTM, " +
			"toNode.RULE_FLOW_NODE_MOD_DTTM as TO_RF_NODE_MOD_DTTM, '' as TO_RF_NODE_MOD_USER_NM, " +
			"toNode.INCLUDE_NODE_OBJECT_FLG as TO_INCLUDE_NODE_OBJECT_FLG, toNode.NODE_OBJECT_VERSION_SK as TO_NODE_OBJECT_VERSION_SK ";

	// nodeSectionCd is a plain string column, so nothing in this class ties its value to these
	// constants.
	public enum SectionCode {GROUPSTART, MAIN, INIT, FINAL, GROUPEND}

	private long ruleFlowNodeSk;
	private RuleFlow ruleFlow;
	private String nodeTypeCd;
	private Long nodeObjectSk;
	private Long nodeObjectVersionSk;
	private String nodeContentTxt;
	private String ruleFlowNodeCreateUserNm;
	private Date ruleFlowNodeCreateDttm;
	private String ruleFlowNodeModUserNm;
	private Date ruleFlowNodeModDttm;
	private String nodeSectionCd;
	// Incoming links, those whose toRuleFlowNode is this node; the outgoing ones, whose
	// fromRuleFlowNode is this node, are what RuleFlow.getNextNodeId follows.
	private List<RuleFlowNodeLink> ruleFlowNodeLinkTo = new ArrayList<RuleFlowNodeLink>(0);
	private List<RuleFlowNodeLink> ruleFlowNodeLinkFrom = new ArrayList<RuleFlowNodeLink>(0);
	private List<RuleFlowOutNodeXTerm> ruleFlowOutNodeXTerms = new ArrayList<RuleFlowOutNodeXTerm>(0);
	private Boolean included;

	public RuleFlowNode() {
	}

	// The key comes from RULE_FLOW_NODE_SK_SEQ, one sequence call per insert.
	@Id
	@SequenceGenerator(name="RULE_FLOW_NODE_SK_SEQ", sequenceName="RULE_FLOW_NODE_SK_SEQ", allocationSize=1)
	@GeneratedValue(strategy= GenerationType.AUTO, generator="RULE_FLOW_NODE_SK_SEQ")
	@Column(name = "RULE_FLOW_NODE_SK", unique = true, nullable = false, precision = 10, scale = 0)
	public long getRuleFlowNodeSk() {
		return this.ruleFlowNodeSk;
	}

	public void setRuleFlowNodeSk(long ruleFlowNodeSk) {
		this.ruleFlowNodeSk = ruleFlowNodeSk;
	}

	// Lazy and required. The hash and equality methods dereference this flow, so it must be set
	// before a node is compared or placed in a hash-based collection.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RULE_FLOW_SK", nullable = false)
	public RuleFlow getRuleFlow() {
		return this.ruleFlow;
	}

	public void setRuleFlow(RuleFlow ruleFlow) {
		this.ruleFlow = ruleFlow;
	}

	@Column(name = "NODE_TYPE_CD", length = 20)
	public String getNodeTypeCd() {
		return this.nodeTypeCd;
	}

	public void setNodeTypeCd(String nodeTypeCd) {
		this.nodeTypeCd = nodeTypeCd;
	}

	@Column(name = "NODE_OBJECT_SK", precision = 10, scale = 0)
	public Long getNodeObjectSk() {
		return this.nodeObjectSk;
	}

	public void setNodeObjectSk(Long nodeObjectSk) {
		this.nodeObjectSk = nodeObjectSk;
	}

	@Column(name = "NODE_CONTENT_TXT", length = 2048)
	public String getNodeContentTxt() {
		return this.nodeContentTxt;
	}

	public void setNodeContentTxt(String nodeContentTxt) {
		this.nodeContentTxt = nodeContentTxt;
	}

	// With cascade ALL and orphan removal on both link lists, deleting a node also deletes every
	// link that touches it, and removing a link from either list deletes that link.
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "toRuleFlowNode", orphanRemoval = true)
	public List<RuleFlowNodeLink> getRuleFlowNodeLinkTo() {
		return this.ruleFlowNodeLinkTo;
	}

	public void setRuleFlowNodeLinkTo(List<RuleFlowNodeLink> ruleFlowNodeLinkTo) {
		this.ruleFlowNodeLinkTo = ruleFlowNodeLinkTo;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "fromRuleFlowNode", orphanRemoval = true)
	public List<RuleFlowNodeLink> getRuleFlowNodeLinkFrom() {
		return this.ruleFlowNodeLinkFrom;
	}

	public void setRuleFlowNodeLinkFrom(List<RuleFlowNodeLink> ruleFlowNodeLinkFrom) {
		this.ruleFlowNodeLinkFrom = ruleFlowNodeLinkFrom;
	}

	// Kept out of Envers auditing, unlike the node itself.
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "ruleFlowNode", orphanRemoval = true)
	@NotAudited
	public List<RuleFlowOutNodeXTerm> getRuleFlowOutNodeXTerms() {
		return ruleFlowOutNodeXTerms;
	}

	public void setRuleFlowOutNodeXTerms(List<RuleFlowOutNodeXTerm> RuleFlowOutNodeXTerms) {
		this.ruleFlowOutNodeXTerms = RuleFlowOutNodeXTerms;
	}

	// Creator and creation time are both non-nullable columns and must be filled before insert;
	// the modification pair below may stay null.
	@Column(name = "RULE_FLOW_NODE_CREATE_USER_NM", nullable = false, length = 100)
	public String getRuleFlowNodeCreateUserNm() {
		return ruleFlowNodeCreateUserNm;
	}

	public void setRuleFlowNodeCreateUserNm(String ruleFlowNodeCreateUserNm) {
		this.ruleFlowNodeCreateUserNm = ruleFlowNodeCreateUserNm;
	}
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RULE_FLOW_NODE_CREATE_DTTM", nullable = false)
	public Date getRuleFlowNodeCreateDttm() {
		return ruleFlowNodeCreateDttm;
	}

	public void setRuleFlowNodeCreateDttm(Date ruleFlowNodeCreateDttm) {
		this.ruleFlowNodeCreateDttm = ruleFlowNodeCreateDttm;
	}
	
	@Column(name = "RULE_FLOW_NODE_MOD_USER_NM", nullable = true, length = 100)
	public String getRuleFlowNodeModUserNm() {
		return ruleFlowNodeModUserNm;
	}

	public void setRuleFlowNodeModUserNm(String ruleFlowNodeModUserNm) {
		this.ruleFlowNodeModUserNm = ruleFlowNodeModUserNm;
	}
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RULE_FLOW_NODE_MOD_DTTM", nullable = true)
	public Date getRuleFlowNodeModDttm() {
		return ruleFlowNodeModDttm;
	}

	public void setRuleFlowNodeModDttm(Date ruleFlowNodeModDttm) {
		this.ruleFlowNodeModDttm = ruleFlowNodeModDttm;
	}
	
	@Column(name = "NODE_OBJECT_VERSION_SK", precision = 10, scale = 0)
	public Long getNodeObjectVersionSk() {
		return nodeObjectVersionSk;
	}

	public void setNodeObjectVersionSk(Long nodeObjectVersionSk) {
		this.nodeObjectVersionSk = nodeObjectVersionSk;
	}

	@Column(name = "NODE_SECTION_CD", length = 20)
	public String getNodeSectionCd() {
		return this.nodeSectionCd;
	}

	public void setNodeSectionCd(String nodeSectionCd) {
		this.nodeSectionCd = nodeSectionCd;
	}

	// Stored as a Y/N character through Hibernate's yes_no type; null is allowed.
	@Column(name = "INCLUDE_NODE_OBJECT_FLG", nullable = true)
	@Type(type = "yes_no")
	public Boolean getIncluded() {
		return included;
	}

	public void setIncluded(Boolean included) {
		this.included = included;
	}

	@Override
	@Transient
	protected Object[] getHashCodeData() {
		// Uses the same three values as dataEquals. Changing the flow, object key or type code
		// after the node is placed in a hash set leaves it under the old hash.
		return new Object[]{getRuleFlow().getRuleFlowSk(), getNodeObjectSk(), getNodeTypeCd()};
	}

	@Override
	@Transient
	public RuleFlowNode getThis() {
		return this;
	}
	
	@Override
	@Transient
	public Long getPk() {
		// The primitive key is 0 until the sequence assigns one, so this returns 0, not null, for
		// an unsaved node.
		return getRuleFlowNodeSk();
	}

	@Override
	@Transient
	protected boolean dataEquals(RuleFlowNode other) {
		// The node's own key is ignored: two nodes in flow 5 with the same object key and type
		// code are equal even with different keys. EqualsBuilder treats two null object keys as
		// equal, so nodes with no object and the same type in one flow also match.
		return new EqualsBuilder().append(getRuleFlow().getRuleFlowSk(), other.getRuleFlow().getRuleFlowSk())
				.append(getNodeObjectSk(), other.getNodeObjectSk())
				.append(getNodeTypeCd(), other.getNodeTypeCd())
				.isEquals();
	}
}
