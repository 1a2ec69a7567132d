/*
 * Manages rule set versions: finding or creating the current default version, deep-copying a
 * version either from a stored version or from a horizontal DTO, and building a revision-history
 * export from audit tables. Named native SQL is read once from a properties file in the static
 * block into the shared queries field, and the history methods look it up by key at call time. The
 * history path runs getRuleSetVersionRevisionHistory, then removeRedundantCondActHistory, then
 * getRulesetVersionRivisionList, which sorts rows and turns them into strings. Version creation
 * chains getAllVersions, getDefaultRulesetVersion, newVersion, getSortedRulesetVersions and
 * copyRuleSetVersion, some of them reached through ServiceLocator rather than this instance.
 */
package com.ralnoro.brm.service;

import com.mysema.query.jpa.JPQLQuery;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.RuleActionForHoriDTO;
import com.ralnoro.brm.dto.RuleActionXVocabTermDTO;
import com.ralnoro.brm.dto.RuleCondXVocabTermDTO;
import com.ralnoro.brm.dto.RuleConditionForHoriDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleForHoriDTO;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.brm.model.QRule;
import com.ralnoro.brm.model.QRuleSetVersion;
import com.ralnoro.brm.model.Rule;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleActionXVocabTerm;
import com.ralnoro.brm.model.RuleCondXVocabTerm;
import com.ralnoro.brm.model.RuleCondition;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.RulesetVersionsRepository;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.envers.AuditReader;
import org.hibernate.envers.AuditReaderFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.comparator.CompoundComparator;

/**
 * Default implementation of the <code>RulesetVersionService</code> interface.
 * This class is annotated with the {@link Repository} annotation so that it can
 * be injected into other Spring beans.
 *
 * 
 */
@Repository("ruleSetVersionService")
@Transactional
public class RulesetVersionServiceImpl extends BaseServiceImpl<RuleSetVersion, Long> implements RulesetVersionService{
	
	/**
	 * Keys into the queries properties; a key missing from the loaded file makes getProperty
	 * return null, and that null is then passed to createNativeQuery.
	 */
	private static final String VOCAB_TERM_QUERY_STRING = "VocabTermQueryString";
	
	private static final String RULESET_USED_CURRENT_RULEFLOW_QUERY = "RulesetUsedCurrentRuleflowQuery";
	private static final String RULESET_VERSION_REVISION_FOR_RULE_QUERY = "RulesetVersionRevisionQueryForRule";
	private static final String RULESET_VERSION_REVISION_FOR_CONDACTION_QUERY = "RulesetVersionRevisionQueryForCondAndAction";
	private static final String RULESET_VERSION_REVISION_QUERY_XREF_QUERY = "RulesetVersionRevisionQueryXRefQuery";
	
	private static Logger logger = Logger.getLogger(RulesetVersionServiceImpl.class);
	
	/**
	 * Filled once by the static block and shared by all instances; if loading failed it stays
	 * empty.
	 */
	private static Properties queries ;

	static {
		// The resource name is relative, so it resolves against this class's package; a missing
		// resource yields a null stream.
		InputStream inStream = RulesetVersionServiceImpl.class.getResourceAsStream("queries/RulesetVersionService.properties");
		queries = new Properties();
		try 
		{
			// Catching Throwable also covers a null stream (Properties.load(null) throws
			// NullPointerException), so class initialisation never fails here and only the error
			// is logged.
			queries.load(inStream);
		} catch (Throwable e) 
		{
			Logger.getLogger(RulesetVersionServiceImpl.class).error("unable to load query definitions for " +
					RulesetVersionServiceImpl.class.getName());
		} finally
		{
			if (inStream != null)
			{
				// An exception while closing is swallowed, because the properties are already
				// loaded or the failure was already logged.
				try { inStream.close(); } catch (IOException e) { }
			}
		}
	}
	
    /**
     * Returned by getRepository, so the inherited base-service operations run against this
     * repository.
     */
    @Autowired
    private RulesetVersionsRepository repository;
    
    /**
     * Container-managed entity manager used by every native query in this class.
     */
    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public BaseRepository<RuleSetVersion, Long> getRepository() {
        return repository;
    }

    /**
     * Gets the highest rule execution sequence number for the particular rule set version.
     * 
     * @param rulsetVersionSk - ruleset version id
     */
    @Override
    public Integer getNextRuleSequenceNumber(Long rulsetVersionSk)
    {
    	// from(...) is inherited from the base service; the query limits rules to the given
    	// version before the max aggregate is applied.
    	JPQLQuery qry = from(QRule.rule).where(QRule.rule.ruleSetVersion.ruleSetVersionSk.eq(rulsetVersionSk));
        // An aggregate without grouping yields a single row, and that row's value is null when the
        // version has no rules.
        List<Integer> max = qry.list(QRule.rule.ruleExecutionSeqNo.max());
        
        if (max != null)
        {
        	// A second row would mean the aggregate was grouped, so it is rejected rather than
        	// silently taking one value.
        	if (max.size() > 1)
        	{
        		throw new RuntimeException("Invalid results, more than one max") ;
        	}
        	return max.get(0) ;
        }
        return null ;
    }

	/**
	 * Gets a list of all versions of a ruleset for a given <code>RuleSet.sk</code>.
	 * 
	 *@param rulesetSk PK of <code>RuleSet</code>
	 *@return {@link List} of <code>RuleSetVersion</code>
	 */
	public List<RuleSetVersion> getAllVersions(Long rulesetSk)
	{
		
		// Loads every version whose owning rule set has the given key.
		List<RuleSetVersion> retList = from(QRuleSetVersion.ruleSetVersion).where(QRuleSetVersion.ruleSetVersion.ruleSet.ruleSetSk
				.eq(rulesetSk)).list(QRuleSetVersion.ruleSetVersion) ;
		// An empty result is replaced by a saved default version, so callers such as
		// getSortedRulesetVersions can rely on at least one element.
		if (retList.size() == 0)
		{
			retList.add(getDefaultRulesetVersion(rulesetSk, true)) ;
		}
		return retList ;
	}
	

	
	/**
	 * Create a copy of an RuleSetVersion, referenced by primary key in the database.
	 * @param fromSk the primary key of the RuleSetVersion to copy
	 * @return the new copy of the RuleSetVersion
	 * @throws SASDecisionDataServiceException 
	 */
	public RuleSetVersion copyRuleSetVersion(Long fromSk) throws SASDecisionDataServiceException
	{
		// Read once so that every copied child gets the same modifier name; it is null if the user
		// lookup failed.
		String modUserNm = getUserDisplayName();
		RulesetVersionService ruleSetVersionsService = ServiceLocator.getRuleSetVersionsService();
		RuleSetVersion from = ruleSetVersionsService.findBySk(fromSk) ;

		// A missing source is reported with the not-found code and a message key, not with a null
		// return.
		if (from == null)
		{
			logger.info("This object has been deleted by another user."+"sk:"+fromSk);
			throw new SASDecisionDataServiceException("Ruleset.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
		
		RuleSetVersion to = new RuleSetVersion() ;
		to.setVocabulary(from.getVocabulary());
		
		// The rule list is cleared and excluded from the property copy so the new version never
		// shares the source's list; rules are rebuilt one by one below.
		to.getRules().clear();
		// The key and modification time are skipped, so the copy is a new unsaved row that
		// receives its own key and timestamp when saved.
		BeanUtils.copyProperties(from, to, new String[]{"ruleSetVersionSk","rules","ruleSetVersionModDttm"});
		
		// One instant is used for the version and all its rules, conditions and actions, so the
		// whole copy carries the same create time.
		Date createDate = new Date() ;
		to.setRuleSetVersionCreateDttm(createDate);
		to.setRuleSetVersionCreateUserNm(modUserNm);
		to.setRuleSetVersionModUserNm(modUserNm);
		
		List<Rule> rulesFrom = from.getRules();
		for (Rule rule : rulesFrom)
		{
			Rule ruleTo = new Rule() ;
			// Key, parent and child collections are excluded; the children are recreated below and
			// pointed at ruleTo, so no entity is shared with the source graph.
			BeanUtils.copyProperties(rule, ruleTo, new String[]{"ruleSk","ruleSet","ruleConditions","ruleActions"});
			ruleTo.setRuleSetVersion(to);
			ruleTo.setRuleCreateDttm(createDate);
			// The original creator name is kept, while the modifier becomes the current user.
			ruleTo.setRuleCreateUserNm(rule.getRuleCreateUserNm());
			ruleTo.setRuleModUserNm(modUserNm);
			List<RuleCondition> ruleconditons = rule.getRuleConditions();
			List<RuleAction> ruleactions = rule.getRuleActions();
			for(RuleCondition ruleconditon:ruleconditons){
				RuleCondition ruleConditionTo = new RuleCondition() ;
				BeanUtils.copyProperties(ruleconditon, ruleConditionTo, new String[]{"ruleCondSk","rule","ruleCondXVocabTerms"});
				ruleConditionTo.setRule(ruleTo);
				ruleConditionTo.setRuleCondCreateDttm(createDate);
				ruleConditionTo.setRuleCondCreateUserNm(ruleconditon.getRuleCondCreateUserNm());
				ruleConditionTo.setRuleCondModUserNm(modUserNm);
				List<RuleCondXVocabTerm> ruleCondXVocabTerms = ruleconditon.getRuleCondXVocabTerms();
				List<RuleCondXVocabTerm> ruleCondXVocabTermsTo = new ArrayList<RuleCondXVocabTerm>(0);
				for (RuleCondXVocabTerm ruleCondXVocabTerm : ruleCondXVocabTerms) {
					RuleCondXVocabTerm ruleCondXVocabTermTo = new RuleCondXVocabTerm();
					BeanUtils.copyProperties(ruleCondXVocabTerm, ruleCondXVocabTermTo, 
							new String[] { "ruleCondition" });
					// A fresh composite id of the same class receives the source id's values, so
					// the copy does not share the id object that the bean copy above assigned.
					ruleCondXVocabTermTo.setId(BeanUtils.instantiateClass(ruleCondXVocabTerm.getId().getClass()));
					BeanUtils.copyProperties(ruleCondXVocabTerm.getId(), ruleCondXVocabTermTo.getId());
					ruleCondXVocabTermTo.setRuleCondition(ruleConditionTo);
					// The condition key in the id is reset to 0 because ruleConditionTo has no key
					// until it is persisted.
					ruleCondXVocabTermTo.getId().setRuleCondSk(0L);
					ruleCondXVocabTermsTo.add(ruleCondXVocabTermTo);
				}
				ruleConditionTo.setRuleCondXVocabTerms(ruleCondXVocabTermsTo);
				ruleTo.getRuleConditions().add(ruleConditionTo);
			}

			for(RuleAction ruleaction:ruleactions){
				RuleAction ruleActionTo = new RuleAction() ;
				BeanUtils.copyProperties(ruleaction, ruleActionTo, new String[]{"ruleActionSk","rule", "ruleActionXVocabTerms"});
				ruleActionTo.setRule(ruleTo);
				ruleActionTo.setRuleActionCreateDttm(createDate);
				ruleActionTo.setRuleActionCreateUserNm(ruleaction.getRuleActionCreateUserNm());
				ruleActionTo.setRuleActionModUserNm(modUserNm);
				List<RuleActionXVocabTerm> ruleActionXVocabTerms = ruleaction.getRuleActionXVocabTerms();
				List<RuleActionXVocabTerm> ruleActionXVocabTermsTo = new ArrayList<RuleActionXVocabTerm>(0);
				for (RuleActionXVocabTerm ruleActionXVocabTerm : ruleActionXVocabTerms) {
					RuleActionXVocabTerm ruleActionXVocabTermTo = new RuleActionXVocabTerm();
					BeanUtils.copyProperties(ruleActionXVocabTerm, ruleActionXVocabTermTo, 
							new String[] { "ruleAction" });
					// Same treatment as for condition terms: a separate id object is created, and
					// its action key is zeroed because the new action is not yet persisted.
					ruleActionXVocabTermTo.setId(BeanUtils.instantiateClass(ruleActionXVocabTerm.getId().getClass()));
					BeanUtils.copyProperties(ruleActionXVocabTerm.getId(), ruleActionXVocabTermTo.getId());
					ruleActionXVocabTermTo.setRuleAction(ruleActionTo);
					ruleActionXVocabTermTo.getId().setRuleActionSk(0L);
					ruleActionXVocabTermsTo.add(ruleActionXVocabTermTo);
				}
				ruleActionTo.setRuleActionXVocabTerms(ruleActionXVocabTermsTo);
				ruleTo.getRuleActions().add(ruleActionTo);
			}
			to.getRules().add(ruleTo);
		}
		
		// The returned graph is not saved here; the caller decides whether to persist it.
		return to;
	}
	
	/** 
	 * Obtain a specific ruleset for a given ruleset primary key value and revision history number
	 * @param rulesetSk
	 * @param ruleSetHstSk
	 * @return
	 */
	public RuleSet getRulesetBySKandRSetHstSk(Long rulesetSk, Long ruleSetHstSk)
	{
		// Picks the rule set's history row with the largest history key that is at or below
		// ruleSetHstSk and whose change type code is not 2. Example: history keys 5, 8 and 12 with
		// ruleSetHstSk 10 select the row at 8; with ruleSetHstSk 4 there is no row and null is
		// returned.
		RuleSet theSet = null;
		String queryString = "select * from DCM_RULE_SET_HST ";
		queryString += "where RULE_SET_SK = :rulesetSk and ";
		queryString += "ENVERS_HST_SK = (select max(ENVERS_HST_SK) from DCM_RULE_SET_HST where RULE_SET_SK= :rulesetSk and ";
		queryString += "ENVERS_HST_SK <= :rulesetHstSk and ENVERS_CHG_TYPE_CD <>2)";
		Query query = entityManager.createNativeQuery(queryString, RuleSet.class);
		query.setParameter("rulesetSk", rulesetSk);
		query.setParameter("rulesetHstSk", ruleSetHstSk);
		List<RuleSet> rulesetList= query.getResultList();
		theSet = (rulesetList.size() > 0 ? rulesetList.get(0) : null);
		return theSet;
	}
	
	/**
	 * Runs the condition/action history query and the rule-level history query for the same
	 * version, filters the first list against cross-reference history, then merges both into
	 * export rows.
	 */
	public List<String[]> getRuleSetVersionRevisionHistory(Long rulsetVersionSk) {
		String queryString = queries.getProperty(RulesetVersionServiceImpl.RULESET_VERSION_REVISION_FOR_CONDACTION_QUERY); 
		Query query = entityManager.createNativeQuery(queryString);
		query.setParameter("rulsetVersionSk", rulsetVersionSk);
		List<Object[]> actionAndCondRevisionList = query.getResultList();
		queryString = queries.getProperty(RulesetVersionServiceImpl.RULESET_VERSION_REVISION_FOR_RULE_QUERY);
		query = entityManager.createNativeQuery(queryString);
		query.setParameter("rulsetVersionSk", rulsetVersionSk);
		List<Object[]> ruleRevisionList = query.getResultList();
		List<Object[]> _actionAndCondRevisionList = removeRedundantCondActHistory(rulsetVersionSk,actionAndCondRevisionList);	
		return getRulesetVersionRivisionList(_actionAndCondRevisionList, ruleRevisionList);
		
	}
	
	
	/**
	 * For each condition/action history row it scans the cross-reference history rows that match
	 * on columns 2 and 3, with row column 1 matched to cross-reference column 4. A match with code
	 * "0" and a later cross-reference key, or code "2" and an earlier one, drops the row. An equal
	 * key with code "2" or "0" labels the row as Delete or Create. Values are compared as text, so
	 * driver number types do not affect matching.
	 */
	private List<Object[]> removeRedundantCondActHistory(
			Long rulsetVersionSk, List<Object[]> actionAndCondRevisionList) {
		String queryString =queries.getProperty(RulesetVersionServiceImpl.RULESET_VERSION_REVISION_QUERY_XREF_QUERY); 
		Query query = entityManager.createNativeQuery(queryString);
		query.setParameter("rulsetVersionSk", rulsetVersionSk);
		List<Object[]> actionAndCondXrefRevisionList = query.getResultList();
		
		List<Object[]> realActionAndCondRevisionList = new ArrayList<Object[]>();
		int enversSk = 0;
		int xEnversSk = 0;
		
		for (Object[] records: actionAndCondRevisionList) {
			boolean createdLine = false;
			boolean deletedLine = false;
			boolean remove = false;
			// The continue statements do not end the scan; later cross-reference matches can still
			// set other flags, and once remove is true it stays true.
			for (Object[] xRecords:actionAndCondXrefRevisionList) {
				if(records[2].toString().equals(xRecords[2].toString()) && records[3].toString().equals(xRecords[3].toString())  && records[1].toString().equals(xRecords[4].toString())) {
					enversSk = Integer.parseInt(records[0].toString());
					xEnversSk = Integer.parseInt(xRecords[0].toString());
					
					if (xRecords[1].toString().equals("0") && enversSk < xEnversSk) {
						remove = true;
						continue;
					}
					
					if (xRecords[1].toString().equals("2") && enversSk > xEnversSk) {
						remove = true;
						continue;
					}
					if (xRecords[1].toString().equals("2") && enversSk == xEnversSk){
						deletedLine = true;
						continue;
					}
					
					if (xRecords[1].toString().equals("0") && enversSk == xEnversSk){
						createdLine = true;
						continue;
					}
				}
			}
			
			if(!remove) {
				if(deletedLine) {
					// A row that matches both a delete and a create at its own key is labelled
					// Delete, because that branch is tested first.
					records[8] = "Delete";
				} else if(createdLine) {
					records[8] = "Create" ;
				}
				  
				// Columns are removed from the highest index down (7, 3, 2, 1), so each index
				// still points at the intended original column. The label written into column 8
				// therefore ends up at index 4.
				Object[] removed = ArrayUtils.remove(records,7);
				Object[] removed1 = ArrayUtils.remove(removed,3);
				removed = ArrayUtils.remove(removed1,2);
				removed1 = ArrayUtils.remove(removed,1);
		
				realActionAndCondRevisionList.add(removed1);
			}
		}
		
		return realActionAndCondRevisionList;
	}
	
	/**
	 * Merges condition/action rows with rule rows, sorts them and prepends a header of 13
	 * localised column titles. All condition/action rows are copied only during the first pass
	 * over rule revisions, so an empty ruleRevisionList leaves only the header.
	 */
	private List<String[]> getRulesetVersionRivisionList(List<Object[]> actionAndCondRevisionList,
			List<Object[]> ruleRevisionList) {
		
		List<Object[]> list =new ArrayList<Object[]>();
		String [] header = new String [] { Messages.getMessage("RuleSet.VersionRivision.Export.Column.RuleSetVersion.txt"), 
				Messages.getMessage("RuleSet.VersionRivision.Export.Column.ModifiedUser.txt"), 
				Messages.getMessage("RuleSet.VersionRivision.Export.Column.ModifedDate.txt"),
				Messages.getMessage("RuleSet.VersionRivision.Export.Column.ChangeType.txt"), 				
				Messages.getMessage("RuleSet.VersionRivision.Export.Column.RuleName.txt"), 		
				Messages.getMessage("RuleSet.VersionRivision.Export.Column.Description.txt"), 
				Messages.getMessage("RuleSet.VersionRivision.Export.Column.RuleSeqNo.txt"),
				Messages.getMessage("RuleSet.VersionRivision.Export.Column.ConditionalNm.txt"), 				
				Messages.getMessage("RuleSet.VersionRivision.Export.Column.flag.txt"), 													
				Messages.getMessage("RuleSet.VersionRivision.Export.Column.LeftTerm.txt"), 
				Messages.getMessage("RuleSet.VersionRivision.Export.Column.Expression.txt"), 
				Messages.getMessage("RuleSet.VersionRivision.Export.Column.ExpressionOrder.txt"), 
				Messages.getMessage("RuleSet.VersionRivision.Export.Column.ExpressionType.txt") 
				};
			
		boolean isGetAllActionAndCondRevision = false;
		for(Object[] ruleRevision: ruleRevisionList) {			
			boolean isFindDuplicateRevision = false;
			for(Object[] actionAndCondRevision: actionAndCondRevisionList) {
				
				if (!isGetAllActionAndCondRevision) {
					((List<Object[]>)list).add(actionAndCondRevision.clone());
				}		
				// A rule revision whose history key also appears in a condition/action row is left
				// out, because that change is already represented. Only after the first pass can
				// the search stop at the first match.
				if (ruleRevision[0].toString().equals(actionAndCondRevision[0].toString())) {
					isFindDuplicateRevision = true;
					if(isGetAllActionAndCondRevision) {
						break;
					}else{
						continue;
					}
				}
			}
			
			if (!isFindDuplicateRevision) {
				// Rule rows are padded with three empty values and the marker RULE so their width
				// lines up with the condition/action rows.
				list.add(ArrayUtils.addAll(ruleRevision,new Object[] {"","","","RULE"}));
			}
			
			isGetAllActionAndCondRevision = true;
			
		}
		
		// Sorting happens before the key column is removed, because the comparator reads column 0;
		// the header is inserted afterwards so it stays at index 0.
		Collections.sort(list, createCompoundComparator());
		List<String[]> newList = removeSkColumn(list);
				
		newList.add(0,header);
		return newList;
	}
	
	/**
	 * Orders rows by the numeric history key in column 0, then by the Timestamp in column 3, both
	 * descending because each comparator is added with ascending set to false. For example, keys 5
	 * and 9 sort as 9 then 5. Column 0 must parse as an int and column 3 must be a Timestamp in
	 * every row.
	 */
	private Comparator<Object[]> createCompoundComparator( ){

		Comparator<Object[]> enverskComparator = new Comparator<Object[]>() {
			public int compare(Object[] o1, Object[] o2) {
				int sk1 = Integer.valueOf(o1[0].toString()).intValue();
				int sk2 = Integer.valueOf(o2[0].toString()).intValue();
				return sk1-sk2;
			}
		};
		
		Comparator<Object[]> dateComparator = new Comparator<Object[]>() {
			public int compare(Object[] o1, Object[] o2) {
				Timestamp d1 = (Timestamp)o1[3]; 
				Timestamp d2 =(Timestamp)o2[3];
				return d1.compareTo(d2);
			}
		};
		
		CompoundComparator<Object[]> cc = new CompoundComparator<Object[]>();
		cc.addComparator(enverskComparator,false);
		cc.addComparator(dateComparator,false);
		
		return cc;
	}
		
	private List<String[]> removeSkColumn(List<Object[]> list) {
		//remove envers_sk column
		List<String[]> strList = new ArrayList<String[]>();
		for(Object[] object: list) {			
			// Drops column 0, the history key that was needed only for matching and sorting, then
			// converts the remaining values to text.
			strList.add(toStringArray(ArrayUtils.remove(object,0)));
		}
		
		return strList;
	}

	/**
	 * Null becomes an empty string, a Timestamp becomes its text wrapped in double quotes for the
	 * export, and any other value uses toString.
	 */
	private String[] toStringArray(Object[] objectArray) {
		String[] stringArray = new String[objectArray.length];
		for(int index=0; index< objectArray.length; index++) {
			if (objectArray[index] instanceof Timestamp) {
				stringArray[index] = objectArray[index]==null?"":"\"" + 
						((Timestamp)objectArray[index]).toString() + "\"";
			} else {
				stringArray[index] = objectArray[index]==null?"":objectArray[index].toString();
			}
		}
		return stringArray;
	}

	/**
	 * Supplies the logged-in user for getUserDisplayName.
	 */
	@Autowired
	private UserSessionFactory userSessionFactory;

	/**
	 * Get the current user's user name to populate in creating and updating objects
	 * @return the person's display name, "anonymous user" if no person is registered,
	 * the user name if the display name is empty, or null on error
	 */
	public String getUserDisplayName()
	{
		// Uses the person's display name, or "anonymous user" when no person is attached, and
		// falls back to the login name only when the chosen value is empty. Each of the three
		// caught lookup failures is logged and returns null, so callers can receive a null user
		// name.
		String userDisplayName = null;
		try {
			userDisplayName = 
				userSessionFactory.getLocalUser().getPerson() != null ? 
				userSessionFactory.getLocalUser().getPerson().getDisplayName()
				: "anonymous user";
			if (StringUtils.isEmpty(userDisplayName))
			{
				userDisplayName = userSessionFactory.getLocalUser().getName();
			}
		} catch (AccessDeniedException e) 
		{
			logger.error(e);
			return null;
		} catch (RemoteException e) {
			logger.error(e) ;
			return null;
		} catch (ServiceException e) {
			logger.error(e);
			return null;
		}
		return userDisplayName ;
	}
	
	
	/**
	 * Get the special default version that is the most current one and is thus not flagged as
	 * finalized.  If it doesn't exist it will be created.
	 * 
	 * @param ruleSetSk
	 * @param saveAtCreation Boolean flag of whether or not to save the newly 
	 * created RuleSetVersion.
	 * @return RuleSetVersion representing the current version
	 */
	public RuleSetVersion getDefaultRulesetVersion(long ruleSetSk, boolean saveAtCreation)
	{
		// Returns the version row with the largest RULE_SET_VERSION_SK for the rule set. Only when
		// none exists does it build one through newVersion, and it saves that version through the
		// located service only when saveAtCreation is true; otherwise the returned version is
		// unsaved and has no key yet.
		RuleSetVersion retVer = null ;
		String queryString = "select * from DCM_RULE_SET_VERSION rsv where rsv.RULE_SET_SK = :ruleSetSk and rsv.RULE_SET_VERSION_SK = ";
		queryString += "(select max(RULE_SET_VERSION_SK) from DCM_RULE_SET_VERSION where RULE_SET_SK = :ruleSetSk)" ; 
		Query query = entityManager.createNativeQuery(queryString,  RuleSetVersion.class) ;
		query.setParameter("ruleSetSk", ruleSetSk) ;
		
		List<RuleSetVersion> list = query.getResultList() ;
		retVer = (list.size() > 0 ? list.get(0) : null) ;
		
		if (retVer == null)
		{
			retVer = newVersion(ruleSetSk) ;
			if (saveAtCreation)
			{
				retVer = ServiceLocator.getRuleSetVersionsService().save(retVer);
			}
		}
		return retVer ;
	}
	
	public long getMaxRulesetVersionMajorVersionNo(long ruleSetSk)
	{
		// The caller receives 0 when the rule set has no versions, so a first major number can be
		// derived from it.
		String queryString = "select max(rsv.rule_set_version_major_no) " +
				"from dcm_rule_set_version rsv where rsv.rule_set_sk=:ruleSetSk" ;
		Query query = entityManager.createNativeQuery(queryString);
		query.setParameter("ruleSetSk", ruleSetSk);
		@SuppressWarnings("unchecked")
		List<Number> list = query.getResultList();
		// max() yields a null row when the ruleset has no versions
		return (list.size() > 0 && list.get(0) != null) ? list.get(0).longValue() : 0;
	}
	
	/**
	 * Counts existing versions. If there are any, it deep-copies the highest one (index 0 of the
	 * descending sort); otherwise it starts from an empty version. The major number is kept and
	 * the minor number is incremented, so 2.3 becomes 2.4, and a rule set with no versions gets
	 * 1.1.
	 */
	public RuleSetVersion newVersion(long ruleSetSk)
	{
		String queryString = "select count(rule_set_version_sk) from dcm_rule_set_version where rule_set_sk=:ruleSetSk" ;
		Query query = entityManager.createNativeQuery(queryString) ;
		query.setParameter("ruleSetSk", ruleSetSk) ;
		Number numberVersions = (Number)query.getResultList().get(0) ;
		List<RuleSetVersion> ruleSetVersions = (numberVersions.longValue() > 0 ? 
				getSortedRulesetVersions(ruleSetSk) : null) ;
		RuleSetVersion from = ruleSetVersions != null ? ruleSetVersions.get(0) : null ;
		RuleSetVersion retVer = (from != null ? 
				copyRuleSetVersion(from.getRuleSetVersionSk()) : new RuleSetVersion()) ;
		retVer.setFinalizedFlg(false) ;
		// This check runs after any copy has been built, so a missing rule set discards that work
		// and raises the not-found code.
		RuleSet rs = ServiceLocator.getRuleSetService().findBySk(ruleSetSk);
		if (null == rs ) {
			throw new SASDecisionDataServiceException("Ruleset.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
		
		retVer.setRuleSet(rs);
		
		// The vocabulary is taken from the rule set, replacing the one carried over by the copy.
		retVer.setVocabulary(rs.getVocabulary());
		retVer.setRulesetVersionMajor(from != null ? from.getRulesetVersionMajor() : 1);
		retVer.setRulesetVersionMinor(from != null ? from.getRulesetVersionMinor() + 1 : 1);
		retVer.setRuleSetVersionCreateDttm(new Date()) ;
		retVer.setRuleSetVersionCreateUserNm(ServiceLocator.getSASDecisionDataService().getUserDisplayName()) ;
		return retVer ;
	}
	
	public Date getActiveRulesetModDttm(Long rulesetSk) 
	{
		// Selects the modification time from the rule set's history row with the largest history
		// key.
		String queryString = "select rs.rule_set_mod_dttm from DCM_RULE_SET_HST rs " +
				"      where rs.RULE_SET_SK = :rulesetSk and " +
				"			  rs.ENVERS_HST_SK = (" +
				"									select max(ENVERS_HST_SK) from DCM_RULE_SET_HST rs1 " +
				"									  where rs1.RULE_SET_SK = rs.RULE_SET_SK" +
				"									)" ; 
		Query query = entityManager.createNativeQuery(queryString);
		query.setParameter("rulesetSk", rulesetSk);
		List<Object> rulesetList = query.getResultList();
		// Converts the driver Timestamp to a plain Date; a null timestamp gives null.
		Timestamp t = (Timestamp)(rulesetList.get(0) != null ? 
				rulesetList.get(0) : null) ;
		return (t != null ? new Date(t.getTime()) : null) ;	
	}
	
	/**
	 * Retrieve the current audit revision number.
	 * @param rulesetSK ruleset key
	 * @return the audit revision number for the current time
	 */
	public Long getCurrentHstSk(Long rulesetSK)
	{
		// A separate entity manager from the factory is used for the audit reader and is closed in
		// finally, even when the lookup throws.
		EntityManager auditEm = ServiceLocator.getEntityManagerFactory().createEntityManager();
		try {
			AuditReader reader = AuditReaderFactory.get(auditEm);
			// Asks the audit reader for the latest revision number recorded at or before the
			// current time.
			Number revisionNumber = reader.getRevisionNumberForDate(new Date(System.currentTimeMillis()));
			return revisionNumber.longValue();
		} finally {
			auditEm.close();
		}
	}
	
	/**
	 * Get a set of Vocabulary Terms for a given combination of ruleset id and version id
	 * @param rulesetid RuleSet SK value to query vocab terms for
	 * @param versionSk Version SK value to query vocab terms for.  If 0 is provided, this signifies
	 * the most current version
	 * @param ifIncludeAction
	 * @return {@link List} of {@link VocabularyTerm}
	 */
	@SuppressWarnings("unchecked")
	public List<VocabularyTerm> getTermsByRulesetIdAndVersionSk(Long rulesetid, Long versionSk, boolean ifIncludeAction)
	{
		// A versionSk of 0 selects the rule set's default version; versionSk must be non-null
		// because comparing it with 0 unboxes it.
		if (versionSk == 0)
		{
			// Passing false means that, if no version exists, an unsaved one is built and its key
			// is not yet assigned.
			RuleSetVersion defaultVersion = getDefaultRulesetVersion(rulesetid,false);
			versionSk = defaultVersion.getRuleSetVersionSk();
		}
		String queryString = queries.getProperty(RulesetVersionServiceImpl.VOCAB_TERM_QUERY_STRING); 
		Query query = entityManager.createNativeQuery(queryString, VocabularyTerm.class) ;
		query.setParameter("versionSk", versionSk) ;
		query.setParameter("ruleSetSk", rulesetid) ;
		List<VocabularyTerm> terms = query.getResultList();
		return terms ;
	}
	
	@SuppressWarnings("unchecked")
	public List<RuleFlowDTO> getRuleFlowsUsedByRuleset(long ruleSetSk, long versionSk, boolean isLatestRuleset) {
		// Builds a SQL IN list that String.format puts into the query's placeholder. Example:
		// versionSk 42 gives "(42)", or "(42, 0)" when isLatestRuleset is true. The value is a
		// long, so only digits and a sign can appear.
		String ruleSetVersionSKs = "(";
		ruleSetVersionSKs += new Long(versionSk).toString();
		
		if(isLatestRuleset) {
			ruleSetVersionSKs += ", 0)";
		} else {
			ruleSetVersionSKs += ")";
		}
		
		String queryString = queries.getProperty(RULESET_USED_CURRENT_RULEFLOW_QUERY);
		queryString = String.format(queryString, ruleSetVersionSKs);
		
		Query query = entityManager.createNativeQuery(queryString, RuleFlow.class);
		query.setParameter("rulesetSk", ruleSetSk);
        List<RuleFlow> rfs = query.getResultList();
        List<RuleFlowDTO> ruleflows = new ArrayList<RuleFlowDTO>();
        List<String> ruleFlowKeys = new ArrayList<String>();
        for ( RuleFlow rf : rfs )
        {
        	// The key depends only on the rule flow key, so a rule flow returned more than once is
        	// mapped to a DTO only once, and its first occurrence wins.
        	String key = rf.getRuleFlowSk() + "_0";
        	if ( !ruleFlowKeys.contains( key ) )
        	{
        		ruleFlowKeys.add(key);
        		ruleflows.add( DTOMapper.getSimpleRuleFlowDTO(rf));
        	}
        }
        // Sorts by rule flow name, ignoring case; a null name would throw here.
        Collections.sort(ruleflows,new Comparator<RuleFlowDTO>(){
			@Override
			public int compare(RuleFlowDTO o1, RuleFlowDTO o2) {
				return o1.getRuleFlowNm().toLowerCase().compareTo(o2.getRuleFlowNm().toLowerCase());
			}
        });
        return ruleflows;
	}
	
	/**
	 * Create a RuleSetVersion from a horizontal ruleset DTO.
	 * @param ruleSetDTO the ruleset data to copy
	 * @return the new RuleSetVersion
	 * @throws SASDecisionDataServiceException 
	 */
	public RuleSetVersion copyRuleSetVersion(RuleSetForHoriDTO ruleSetDTO) throws SASDecisionDataServiceException
	{
		// Builds an unsaved version from the horizontal DTO; the vocabulary, the rule set and
		// every referenced term are reloaded by key through the located services.
		Vocabulary vocab = ServiceLocator.getVocabService().findBySk(ruleSetDTO.getVocabSk()) ;
		VocabTermService vTermService = ServiceLocator.getVocabTermService();
		RuleSetVersion to = new RuleSetVersion() ;
		to.setRuleSet( ServiceLocator.getRuleSetService().findBySk(ruleSetDTO.getRuleSetSk()) );
		
		to.setVocabulary(vocab);
		
		BeanUtils.copyProperties(ruleSetDTO, to, new String[]{"vocabulary", "ruleSetVersionSk","rules"});
		
		// The DTO's create time is kept when present, so imported data keeps its original
		// timestamp; otherwise the current time is used.
		Date createDate = null;
		if (null != ruleSetDTO.getRuleSetVersionCreateDttm() )
		    createDate = ruleSetDTO.getRuleSetVersionCreateDttm();
		else
		    createDate = new Date() ;
		
		to.setRuleSetVersionCreateDttm(createDate);
		to.setRuleSetVersionCreateUserNm(ruleSetDTO.getRuleSetVersionCreateUserNm());
		to.setRuleSetVersionModUserNm(ruleSetDTO.getRuleSetVersionModUserNm());
		
		List<RuleForHoriDTO> rulesFrom = ruleSetDTO.getRulesforHori();
		List<VocabularyTermDTO> condTermSeq = ruleSetDTO.getCondTermsSeq();
		List<VocabularyTermDTO> actiTermSeq = ruleSetDTO.getActiTermsSeq();
		for (RuleForHoriDTO rule : rulesFrom)
		{
			Rule ruleTo = new Rule() ;
			to.getRules().add(ruleTo);
			BeanUtils.copyProperties(rule, ruleTo, new String[]{"ruleSk", "ruleType", "ruleSet",
	                    "ruleConditions", "ruleActions"});
			ruleTo.setRuleSetVersion(to);
			ruleTo.setRuleCreateDttm(createDate);
			// Every rule, condition and action takes the version's creator name as both creator
			// and modifier.
			ruleTo.setRuleCreateUserNm(ruleSetDTO.getRuleSetVersionCreateUserNm());
			ruleTo.setRuleModUserNm(ruleSetDTO.getRuleSetVersionCreateUserNm());
			List<RuleConditionForHoriDTO> ruleconditons = rule.getConditions();
			List<RuleActionForHoriDTO> ruleactions = rule.getActions();
			for(RuleConditionForHoriDTO rulecondition: ruleconditons){
				RuleCondition ruleConditionTo = new RuleCondition() ;
				ruleTo.getRuleConditions().add(ruleConditionTo);
				BeanUtils.copyProperties(rulecondition.getRuleCondition(), ruleConditionTo,  new String[]{"ruleCondModDttm","ruleCondSk","rule", "ruleCondXVocabTerms"});
				ruleConditionTo.setRule(ruleTo);
				ruleConditionTo.setRuleCondCreateDttm(createDate);
				ruleConditionTo.setRuleCondCreateUserNm(ruleSetDTO.getRuleSetVersionCreateUserNm());
				ruleConditionTo.setRuleCondModUserNm(ruleSetDTO.getRuleSetVersionCreateUserNm());
				
				VocabularyTermDTO term = rulecondition.getLhsVocabTerm();
				// The display sequence is the position of the condition's left-hand term in
				// condTermSeq. For example, with terms A, B and C and left-hand term B, it is 1. A
				// null or unmatched term leaves the sequence unset.
				Integer index = 0;
				for (VocabularyTermDTO vocabularyTermDTO : condTermSeq) {			
					if(term != null && term.getVocabTermSk() == vocabularyTermDTO.getVocabTermSk())
					{
						ruleConditionTo.setRuleCondDisplaySeqNo(index);
						break;
					}
					index++;
				}
				
				List<RuleCondXVocabTermDTO> ruleCondXVocabTerms = rulecondition.getRuleCondition().getRuleCondXVocabTerms();
				
				for (RuleCondXVocabTermDTO ruleCondXVocabTerm : ruleCondXVocabTerms) {
					RuleCondXVocabTerm ruleCondXVocabTermTo = new RuleCondXVocabTerm();
					BeanUtils.copyProperties(ruleCondXVocabTerm, ruleCondXVocabTermTo, 
							new String[] { "ruleCondition","vocabularyTerm" });
					ruleCondXVocabTermTo.setRuleCondition(ruleConditionTo);
					// The left-hand operand flag is written into the composite id, which the bean
					// copy above populated from the DTO.
					ruleCondXVocabTermTo.getId().setLhsOperandFlg(ruleCondXVocabTerm.getLhsOperandFlg());
					// The term is fetched by key, so the cross-reference points to a stored term
					// rather than to data built from the DTO.
					ruleCondXVocabTermTo.setVocabularyTerm(vTermService.findBySk(ruleCondXVocabTerm.getVocabularyTerm().getVocabTermSk()));
					ruleConditionTo.getRuleCondXVocabTerms().add(ruleCondXVocabTermTo);
				}
			}

			for(RuleActionForHoriDTO ruleaction: ruleactions){
				RuleAction ruleActionTo = new RuleAction() ;
				ruleTo.getRuleActions().add(ruleActionTo);
				BeanUtils.copyProperties(ruleaction.getRuleAction(), ruleActionTo, new String[]{"ruleActionSk","rule", 
						"ruleActionXVocabTerms","ruleActionModDttm"});
				ruleActionTo.setRule(ruleTo);
				ruleActionTo.setRuleActionCreateDttm(createDate);
				ruleActionTo.setRuleActionCreateUserNm(ruleSetDTO.getRuleSetVersionCreateUserNm());
				ruleActionTo.setRuleActionModUserNm(ruleSetDTO.getRuleSetVersionCreateUserNm());
				
				VocabularyTermDTO term = ruleaction.getLhsVocabTerm();
				// Same positional rule as for conditions, applied to actiTermSeq.
				Integer index = 0;
				for (VocabularyTermDTO vocabularyTermDTO : actiTermSeq) {			
					if(term != null && term.getVocabTermSk() == vocabularyTermDTO.getVocabTermSk())
					{
						ruleActionTo.setRuleActionDisplaySeqNo(index);
						break;
					}			
					index++;
				}
				
				List<RuleActionXVocabTermDTO> ruleActionXVocabTerms = ruleaction.getRuleAction().getRuleActionXVocabTerms();
				for (RuleActionXVocabTermDTO ruleActionXVocabTerm : ruleActionXVocabTerms) {
					RuleActionXVocabTerm ruleActionXVocabTermTo = new RuleActionXVocabTerm();
					BeanUtils.copyProperties(ruleActionXVocabTerm, ruleActionXVocabTermTo, 
							new String[] { "ruleAction","vocabularyTerm" });
					ruleActionXVocabTermTo.setRuleAction(ruleActionTo);
					ruleActionXVocabTermTo.getId().setLhsOperandFlg(ruleActionXVocabTerm.getLhsOperandFlg());
					ruleActionXVocabTermTo.setVocabularyTerm(vTermService.findBySk(ruleActionXVocabTerm.getVocabularyTerm().getVocabTermSk()));
					ruleActionTo.getRuleActionXVocabTerms().add(ruleActionXVocabTermTo);
				}
				
			}
			
		}
		
		return to;
	}
	
	public void deleteVersionsForRuleset(long ruleSetId) {
		// Runs as one bulk delete query that removes every version of the rule set directly.
		delete(QRuleSetVersion.ruleSetVersion).where(QRuleSetVersion.ruleSetVersion.ruleSet.ruleSetSk.eq(ruleSetId)).execute() ;		
	}
	
	/**
	 * Sorts by major number, then by minor number, both descending, so index 0 is the highest
	 * version. Example: 2.1, 1.9 and 2.3 become 2.3, 2.1, 1.9. getAllVersions guarantees the list
	 * is never empty.
	 */
	public List<RuleSetVersion> getSortedRulesetVersions(long ruleSetId)
	{
		List<RuleSetVersion> ruleSetVersions = getAllVersions(ruleSetId);
		Collections.sort(ruleSetVersions,new Comparator<RuleSetVersion>(){
			public int compare(RuleSetVersion o1, RuleSetVersion o2) {
				if (o1.getRulesetVersionMajor() > o2.getRulesetVersionMajor())
				{
					return -1;
				} else if (o1.getRulesetVersionMajor() < o2.getRulesetVersionMajor())
				{
					return 1;
				} else
				{
					if (o1.getRulesetVersionMinor() > o2.getRulesetVersionMinor())
					{
						return -1;
					} else if (o1.getRulesetVersionMinor() < o2.getRulesetVersionMinor())
					{
						return 1;
					} else
					{
						return 0;
					}
				}
			}
		});
		return ruleSetVersions;
	}
	
	@SuppressWarnings("unchecked")
	public Date getCurrentVersionRulesetVersionModDttm(Long ruleSetVersionId) {
		// Returns the version's modification time as a Date, or null when the row is missing or
		// the column is null.
		String queryString = "select rsv.RULE_SET_VERSION_MOD_DTTM from DCM_RULE_SET_VERSION rsv where rsv.RULE_SET_VERSION_SK = :ruleSetVersionSk";
		Query query = entityManager.createNativeQuery(queryString);
		query.setParameter("ruleSetVersionSk", ruleSetVersionId);
		List<Object> list = query.getResultList();
		Timestamp t_mod = (Timestamp)(list.size() > 0 ? list.get(0) : null);
		return (t_mod != null ? new Date(t_mod.getTime()) : null) ;	
	}
		


}
