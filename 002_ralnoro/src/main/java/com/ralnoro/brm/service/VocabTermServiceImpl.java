/*
 * Spring service that reads, checks and changes vocabulary terms, each of which sits under a
 * vocabulary entity that in turn belongs to a vocabulary. Reads are built as typed JPQL queries
 * through the inherited from(...) builder, and two usage checks run native SQL through the
 * injected EntityManager. One of those native queries is loaded from a properties file when the
 * class loads. The guard methods isUsedByRuleset, findTerm/existInVocab and
 * isReferencedByDecisionBuilder run before each change in move, rename, updateWichCheck and
 * deleteWichCheck, and each failed guard throws SASDecisionDataServiceException. move does its own
 * checks and then hands the term to updateWichCheck, which checks again before saving.
 */
package com.ralnoro.brm.service;

import com.mysema.query.QueryModifiers;
import com.mysema.query.jpa.JPQLQuery;
import com.mysema.query.types.EntityPath;
import com.mysema.query.types.OrderSpecifier;
import com.mysema.query.types.Predicate;
import com.ralnoro.brm.model.QRule;
import com.ralnoro.brm.model.QRuleAction;
import com.ralnoro.brm.model.QRuleActionXVocabTerm;
import com.ralnoro.brm.model.QRuleCondXVocabTerm;
import com.ralnoro.brm.model.QRuleCondition;
import com.ralnoro.brm.model.QRuleSetVersion;
import com.ralnoro.brm.model.QVocabulary;
import com.ralnoro.brm.model.QVocabularyEntity;
import com.ralnoro.brm.model.QVocabularyTerm;
import com.ralnoro.brm.model.RuleActionXVocabTerm;
import com.ralnoro.brm.model.RuleCondXVocabTerm;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.VocabularyTermRepository;
import com.ralnoro.rulestudio.service.ServiceLocator;

import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("vocabTermService")
@Transactional
public class VocabTermServiceImpl extends BaseServiceImpl<VocabularyTerm, Long> implements VocabTermService{

	/**
	 * Shared by all instances. Only move writes to it, and only when it refuses a move.
	 */
	private final static Logger logger = Logger.getLogger(VocabTermServiceImpl.class);
	
	/** The query. */
	private static Properties queries;
	
	/**
	 * Handed to the base class through getRepository. The inherited findBySk, save, update and
	 * delete calls in this class use it.
	 */
	@Autowired
	private VocabularyTermRepository repository;
	
	/**
	 * Used only for the native queries in isUsedInHistory and isReferencedByDecisionBuilder.
	 */
	@PersistenceContext
	private EntityManager entityManager;
	
	

	/** Load queries **/
	static{
		// The path is resolved against VocabServiceImpl's package, so both classes read the same
		// query file. Any failure, including a missing resource, is only logged. In that case
		// queries stays an empty Properties object.
		InputStream inStream = VocabServiceImpl.class.getResourceAsStream("queries/VocabService.properties");
		queries = new Properties();
		try{
			queries.load(inStream);
		}catch(Throwable e){
			Logger.getLogger(VocabServiceImpl.class).error("unable to load query definitions for "+VocabServiceImpl.class.getName() );
		}
	}

	
	@Override
	public BaseRepository<VocabularyTerm, Long> getRepository() {
		// Lets the inherited CRUD methods work on VocabularyTerm rows keyed by Long.
		return repository;
	}


	/* (non-Javadoc)
	 * @see com.ralnoro.brm.service.VocabTermService#getVocabularyTermsForVocab(long)
	 */
	@Override
	public List<VocabularyTerm> getVocabularyTermsForVocab(long vocabSk){
		// The where clause does the joins: term to entity, then entity to vocabulary, filtered by
		// the vocabulary key. distinct returns each matching term once.
		List<VocabularyTerm> terms = from(QVocabulary.vocabulary, QVocabularyEntity.vocabularyEntity, QVocabularyTerm.vocabularyTerm).where(
				QVocabularyTerm.vocabularyTerm.vocabularyEntity.eq(QVocabularyEntity.vocabularyEntity)
				.and( QVocabularyEntity.vocabularyEntity.vocabulary.eq(QVocabulary.vocabulary))
				.and( QVocabulary.vocabulary.vocabSk.eq(vocabSk))).distinct()
				.list(QVocabularyTerm.vocabularyTerm);
		return terms;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.brm.service.VocabTermService#getVocabTermListByName(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public List<VocabularyTerm> getVocabTermListByName(String vocabName, String entityName,
			String termName) {
		QVocabularyTerm vocabTermQuery = QVocabularyTerm.vocabularyTerm;
		QVocabularyEntity vocabEntityQuery = QVocabularyEntity.vocabularyEntity;
		// All three names must match exactly, case included. The vocabulary name is reached
		// through the entity's vocabulary path, so more than one term can come back.
		List<VocabularyTerm> list = from(vocabTermQuery, vocabEntityQuery).where(vocabEntityQuery.eq(vocabTermQuery.vocabularyEntity)
						.and(vocabEntityQuery.vocabEntityNm.eq(entityName))
						.and(vocabTermQuery.vocabTermNm.eq(termName))
						.and(vocabEntityQuery.vocabulary.vocabNm.eq(vocabName)))
						.list( vocabTermQuery);
		return list;
	}	
	
	/* (non-Javadoc)
	 * @see com.ralnoro.brm.service.VocabTermService#isUsedByRuleset(long)
	 */
	@Override
	public boolean isUsedByRuleset(long termSk){
		QRuleCondXVocabTerm condTermQuery = QRuleCondXVocabTerm.ruleCondXVocabTerm;
		QRuleActionXVocabTerm actionTermQuery = QRuleActionXVocabTerm.ruleActionXVocabTerm;
		
		// A term counts as used when it is linked to at least one rule condition or at least one
		// rule action. Both link lists are fetched in full, but only their emptiness matters.
		List<RuleCondXVocabTerm> condTerms = from( condTermQuery).where(condTermQuery.vocabularyTerm.vocabTermSk.eq(termSk))
			.listDistinct(condTermQuery);
		List<RuleActionXVocabTerm> actionTerms = from(actionTermQuery)
			.where(actionTermQuery.vocabularyTerm.vocabTermSk.eq(termSk))
			.listDistinct(actionTermQuery);

		return !condTerms.isEmpty() || !actionTerms.isEmpty();
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.brm.service.VocabTermService#isUsedInHistory(long)
	 */
	@Override
	public boolean isUsedInHistory(long termSk){
		// Reads the history link tables with native SQL and maps the rows onto the live link
		// entity classes. The term key is bound as a parameter, not concatenated into the SQL.
		String queryString = "select * from DCM_RULE_COND_X_VCB_TERM_HST where VOCAB_TERM_SK = :termSk";
		Query queryCond = entityManager.createNativeQuery( queryString, RuleCondXVocabTerm.class);
		queryCond.setParameter("termSk", termSk);
		@SuppressWarnings("unchecked")
		List<RuleCondXVocabTerm> condXVTermList = queryCond.getResultList();

		queryString = "select * from DCM_RULE_ACTION_X_VCB_TERM_HST where VOCAB_TERM_SK = :termSk";
		Query queryAction = entityManager.createNativeQuery( queryString, RuleActionXVocabTerm.class);
		queryAction.setParameter("termSk", termSk);
		@SuppressWarnings("unchecked")
		List<RuleActionXVocabTerm> actionXVTermList = queryAction.getResultList();

		// True when either history table has a row for the term.
		return !condXVTermList.isEmpty() || !actionXVTermList.isEmpty();
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.brm.service.VocabTermService#move(com.ralnoro.brm.model.VocabularyEntity, com.ralnoro.brm.model.VocabularyTerm, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void move( VocabularyEntity entity,
					  VocabularyTerm term,
					  String originalPath, String newName, String userName) throws SASDecisionDataServiceException {
		
		//Prevent from moving terms if they are used in a rule set
		if(isUsedByRuleset(term.getVocabTermSk())){
			
				// This guard runs before any other check, so a term linked to a rule set is
				// refused even when the name and target are otherwise valid.
				logger.info("You cannot move the term because it is used in a rule set... ");
				throw new SASDecisionDataServiceException(
						"VocTerm.MoveError.InRuleset.Message.txt",
						23);
		}
		
		// Between vocabularies any term of the new name in the target clashes; within one
		// vocabulary only another term of that name does.
		Boolean withinVoc = (entity.getVocabulary().getVocabSk() == term.getVocabularyEntity().getVocabulary().getVocabSk());
		// findTerm matches case-insensitively. For example, moving term 5 within its own
		// vocabulary under the name "AMOUNT" passes when the hit is term 5 itself ("Amount"). It
		// fails when the hit is term 9, and it always fails when the target is a different
		// vocabulary.
		VocabularyTerm sameName = findTerm(entity.getVocabulary().getVocabSk(), newName);
		if (sameName != null && (!withinVoc || sameName.getVocabTermSk() != term.getVocabTermSk())) {
			logger.info("You cannot move the term because there is a term with the same name in the target.");
			throw new SASDecisionDataServiceException(
					"VocTerm.MoveError.SameNameInTarget.Message.txt",
					23);
		}

		// Reloads the stored term by key so that the old parent is read from persisted state, not
		// from the caller's object.
		VocabularyTerm termOld = findBySk(term.getVocabTermSk());
		
		if (termOld == null) {
			throw new SASDecisionDataServiceException(
				"Object.NotExist.Message.Simple.fmt.txt",
				new String[] { term.getVocabTermSk()+"" }, SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
		
		boolean parentChanged = false;

		long oldParent = termOld.getVocabularyEntity().getVocabEntitySk();

		// Only a move to a different entity key triggers the decision-reference check below. A
		// rename within the same entity skips it here, although updateWichCheck still applies its
		// own rules.
		parentChanged =  (oldParent != entity.getVocabEntitySk());

		//check if we're moving the term to another parent
		//and there are rulesets referencing it. If so, throw an exception
		if (parentChanged
				&& isReferencedByDecisionBuilder(term.getVocabTermSk())) {
			throw new SASDecisionDataServiceException(
					"VocabularyTerm.OperationValidator.Inuse.fail.txt",
						SASDecisionDataServiceException.OBJECT_IN_USE);
		}		

		// Rebuilds the expected folder path from the term's current vocabulary, entity and term
		// keys. For example, folder "/A/B" with entity 12 and term 34 gives "/A/B/12/34". This
		// happens before the term is reassigned, and a null originalPath skips the comparison.
		FolderService folderService = ServiceLocator.getFolderService();
		String folderAssocPath = folderService.getFolderObjectAssoc(term.getVocabularyEntity().getVocabulary().getVocabSk(), "VOCABULARY").getFolderObjectPath();
		folderAssocPath = folderAssocPath + "/"+ term.getVocabularyEntity().getVocabEntitySk()+"/"+term.getVocabTermSk();
		//Check if the folder path is the same as the original path
		if (originalPath != null && !originalPath.equals(folderAssocPath)) {
			throw new SASDecisionDataServiceException(
					"VocTerm.MoveError.OriginalRuleFlowHasBeenMoved.Message.txt",
					23);
		}
		
		//Remove the term from the old entity
		term.getVocabularyEntity().getVocabularyTerms().remove(term);

		// The new name and audit fields must be set before updateWichCheck runs, because that
		// method compares them with the stored copy. The old entity's collection is updated before
		// the reassignment, and the new entity's collection only after the save succeeds.
		term.setVocabTermNm(newName);
		term.setVocabTermModDttm(new Date());
		term.setVocabTermModUserNm(userName);
		
		//Set the new entity
		term.setVocabularyEntity(entity);

		//Save the term
		updateWichCheck(term);

		//Add it to the new entity
		entity.getVocabularyTerms().add(term);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.brm.service.VocabTermService#existInVocab(long, java.lang.String)
	 */
	@Override
	public boolean existInVocab(long vocabSk, String termName) {
		// Returns true when findTerm finds a match, so the name test ignores case.
		if(findTerm(vocabSk, termName) == null)
			return false;
		
		return true;
	}


	/* (non-Javadoc)
	 * @see com.ralnoro.brm.service.VocabTermService#findTerm(long, java.lang.String)
	 */
	@Override
	public VocabularyTerm findTerm(long vocabSk, String termName) {
		
		// Both the stored name and the given name are lower-cased, so "Amount" matches "amount".
		// termName must not be null.
		QVocabularyTerm vocabTermQuery = QVocabularyTerm.vocabularyTerm;
		QVocabularyEntity vocabEntityQuery = QVocabularyEntity.vocabularyEntity;
		QVocabulary vocabQuery = QVocabulary.vocabulary;

		List<VocabularyTerm> list = from(vocabTermQuery, vocabEntityQuery, vocabQuery)
				.where(
						vocabEntityQuery.eq(vocabTermQuery.vocabularyEntity)
						.and(vocabTermQuery.vocabTermNm.toLowerCase().eq(termName.toLowerCase()))
						.and(vocabEntityQuery.vocabulary.eq(vocabQuery))
						.and(vocabQuery.vocabSk.eq(vocabSk)))
						.list( vocabTermQuery );
		
		// When several terms share a lower-cased name, the first row returned is used, and the
		// query sets no ordering.
		if(list == null || list.size() <= 0)
		{
			return null;
		}
		else
		{
			return list.get(0);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.brm.service.VocabTermService#findTerm(long, long)
	 */
	@Override
	public VocabularyTerm findTerm(long vocabSk, long termSk) {
		
		// Returns null both when the key does not exist and when the term exists but belongs to
		// another vocabulary.
		QVocabularyTerm vocabTermQuery = QVocabularyTerm.vocabularyTerm;
		QVocabularyEntity vocabEntityQuery = QVocabularyEntity.vocabularyEntity;
		QVocabulary vocabQuery = QVocabulary.vocabulary;

		List<VocabularyTerm> list = from(vocabTermQuery, vocabEntityQuery, vocabQuery)
				.where(
						vocabEntityQuery.eq(vocabTermQuery.vocabularyEntity)
						.and(vocabTermQuery.vocabTermSk.eq(termSk))
						.and(vocabEntityQuery.vocabulary.eq(vocabQuery))
						.and(vocabQuery.vocabSk.eq(vocabSk)))
						.list( vocabTermQuery );
		
		if(list == null || list.size() <= 0)
		{
			return null;
		}
		else
		{
			return list.get(0);
		}
	}	

	/* (non-Javadoc)
	 * @see com.ralnoro.brm.service.VocabTermService#updateWichCheck(com.ralnoro.brm.model.VocabularyTerm)
	 */
	@Override
	public VocabularyTerm updateWichCheck(VocabularyTerm vocabTerm) throws SASDecisionDataServiceException {
		
		// The stored copy is the baseline for the rename and move rules. A missing key raises
		// OBJECT_NOT_FOUND before any other check.
		VocabularyTerm termOld = findBySk(vocabTerm.getVocabTermSk());
		if (termOld == null) {
			throw new SASDecisionDataServiceException(
					"Object.NotExist.Message.Simple.fmt.txt",
					new String[] { vocabTerm.getVocabTermSk()+"" }, SASDecisionDataServiceException.OBJECT_NOT_FOUND);

		}
		
		boolean nameChanged = false;
		boolean parentChanged = false;

		String oldName = termOld.getVocabTermNm();
		long oldParent = termOld.getVocabularyEntity().getVocabEntitySk();

		// A change of case alone does not count as a rename here: "Amount" to "AMOUNT" leaves
		// nameChanged false.
		nameChanged =  !oldName.equalsIgnoreCase(vocabTerm.getVocabTermNm());
		parentChanged =  (oldParent != vocabTerm.getVocabularyEntity().getVocabEntitySk());

		//renaming or moving a term referenced by a decision is not allowed
		if ( (nameChanged || parentChanged) 
				&& (isReferencedByDecisionBuilder(vocabTerm.getVocabTermSk()))) {
			// A rename or move of a term referenced by a decision fails here. Other edits, such as
			// a data type change, go on to the rule-set checks.
			throw new SASDecisionDataServiceException(
					"VocabularyTerm.OperationValidator.Inuse.fail.txt",
						SASDecisionDataServiceException.OBJECT_IN_USE);
		}
		else{	
			
			// From here on the rules apply only to terms linked to rule conditions or rule
			// actions. Unlinked terms go straight to save.
			QVocabularyTerm vocabTermQuery = QVocabularyTerm.vocabularyTerm;

			QRuleCondXVocabTerm ruleCondXVocabTermQuery = QRuleCondXVocabTerm.ruleCondXVocabTerm;
			QRuleActionXVocabTerm ruleActionXVocabTerm = QRuleActionXVocabTerm.ruleActionXVocabTerm;
			
			// Each query returns the term itself when at least one link row exists, so get(0) is
			// the term as the query loads it.
			List<VocabularyTerm> condList = from(vocabTermQuery,ruleCondXVocabTermQuery)
					.where(
							ruleCondXVocabTermQuery.vocabularyTerm.eq(vocabTermQuery)
							.and(vocabTermQuery.eq(vocabTerm)))
					.listDistinct( vocabTermQuery);
			
			List<VocabularyTerm> actionList = from(vocabTermQuery,ruleActionXVocabTerm)
					.where(
							ruleActionXVocabTerm.vocabularyTerm.eq(vocabTermQuery)
							.and(vocabTermQuery.eq(vocabTerm)))
					.listDistinct( vocabTermQuery);
			
			
			if(condList != null && condList.size() > 0){
				// This comparison uses equals, so it is case-sensitive, unlike nameChanged. A
				// linked term whose stored name differs from the new one in any way is rejected.
				if(!vocabTerm.getVocabTermNm().equals(condList.get(0).getVocabTermNm())){
					throw new SASDecisionDataServiceException(
							"VocabularyTerm.InuseUpdateError.Message.txt",
							new String[] {condList.get(0).getVocabTermNm()}, 
							7);
				}
				else if(!vocabTerm.getVocabTermDataTypeTxt().equals(condList.get(0).getVocabTermDataTypeTxt())){
					//We should check if the rule sets are locked
					QRuleCondition ruleConditionQuery = QRuleCondition.ruleCondition;
					// With the name unchanged but the data type changed, the query walks condition
					// link, then condition, then rule, to collect the distinct rule set versions
					// that use the term.
					QRule ruleQuery = QRule.rule;
					QRuleSetVersion ruleSetVersionQuery = QRuleSetVersion.ruleSetVersion;
					
					List<RuleSetVersion> rsVersionList = from(vocabTermQuery, ruleCondXVocabTermQuery, ruleConditionQuery, ruleQuery, ruleSetVersionQuery)
					.where(
							ruleCondXVocabTermQuery.vocabularyTerm.eq(vocabTermQuery)
							.and(vocabTermQuery.eq(vocabTerm))
							.and(ruleCondXVocabTermQuery.ruleCondition.eq(ruleConditionQuery)
									.and(ruleConditionQuery.rule.eq(ruleQuery))
									.and(ruleQuery.ruleSetVersion.eq(ruleSetVersionQuery))))
					.listDistinct( ruleSetVersionQuery);
					
					// One finalized version is enough to block the data type change. Versions that
					// are not finalized allow it.
					for (RuleSetVersion ruleSetVersion : rsVersionList) {
						if(ruleSetVersion.getFinalizedFlg()){
							throw new SASDecisionDataServiceException(
									"VocabularyTerm.LockedUpdateError.Message.txt",
									new String[] {condList.get(0).getVocabTermNm()}, 
									7);
						}
					}
				}
			}
			
			// Action links follow the same two rules as condition links: an exact name match is
			// required, and no finalized rule set version may be affected by a data type change.
			if(actionList != null && actionList.size() > 0){
				if(!vocabTerm.getVocabTermNm().equals(actionList.get(0).getVocabTermNm())){
					throw new SASDecisionDataServiceException(
							"VocabularyTerm.InuseUpdateError.Message.txt",
							new String[] {actionList.get(0).getVocabTermNm()}, 
							7);
				}
				else if(!vocabTerm.getVocabTermDataTypeTxt().equals(actionList.get(0).getVocabTermDataTypeTxt())){
					//We should check if the rule sets are locked
					QRuleAction ruleActionQuery = QRuleAction.ruleAction;
					// Same path as the condition branch, but it goes through the rule action.
					QRule ruleQuery = QRule.rule;
					QRuleSetVersion ruleSetVersionQuery = QRuleSetVersion.ruleSetVersion;

					List<RuleSetVersion> rsVersionList = from(vocabTermQuery, ruleActionXVocabTerm, ruleActionQuery, ruleQuery, ruleSetVersionQuery)
					.where(
							ruleActionXVocabTerm.vocabularyTerm.eq(vocabTermQuery)
							.and(vocabTermQuery.eq(vocabTerm))
							.and(ruleActionXVocabTerm.ruleAction.eq(ruleActionQuery)
									.and(ruleActionQuery.rule.eq(ruleQuery))
									.and(ruleQuery.ruleSetVersion.eq(ruleSetVersionQuery))))
					.listDistinct( ruleSetVersionQuery);
					
					for (RuleSetVersion ruleSetVersion : rsVersionList) {
						if(ruleSetVersion.getFinalizedFlg()){
							throw new SASDecisionDataServiceException(
									"VocabularyTerm.LockedUpdateError.Message.txt",
									new String[] {actionList.get(0).getVocabTermNm()}, 
									7);
						}
					}
				}
			}
	
			// The save is reached only after every check has passed, and it returns what the
			// inherited save returns.
			return save(vocabTerm);
		}
	}


	/* (non-Javadoc)
	 * @see com.ralnoro.brm.service.VocabTermService#rename(long, com.ralnoro.brm.model.VocabularyTerm, java.lang.String)
	 */
	@Override
	public void rename(long vocSk, VocabularyTerm term, String newName) throws SASDecisionDataServiceException {

		// Check if a term can be renamed
		if (isReferencedByDecisionBuilder(term.getVocabTermSk())) {
			// Checks run in order: decision references, then name uniqueness, then rule-set usage.
			// Because existInVocab ignores case, renaming "amount" to "Amount" in the same
			// vocabulary fails at the uniqueness step, since the lookup finds the term itself.
			throw new SASDecisionDataServiceException(
					"VocabularyTerm.OperationValidator.Inuse.fail.txt",
						SASDecisionDataServiceException.OBJECT_IN_USE);
		}
		
		//Check if a term with the same name exists in the vocabulary
		if (existInVocab(vocSk, newName)) {
			throw new SASDecisionDataServiceException("VocTerm.UniqueError.Message.txt",
					new String[] { newName },
					SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
		}

		//Term used by rule-set, cannot rename
		if(isUsedByRuleset(term.getVocabTermSk())){
			throw new SASDecisionDataServiceException(
					"VocTerm.RenameError.InRuleset.Message.txt",
					23);
		}

		// Uses update directly, not updateWichCheck, so the rule-set version checks are not
		// repeated.
		term.setVocabTermNm(newName);
		update(term);

	}


	/* (non-Javadoc)
	 * @see com.ralnoro.brm.service.VocabTermService#getTerms(long, java.lang.Long, java.lang.Long, boolean)
	 */
	@Override
	public List<VocabularyTerm> getTerms(long entitySk, Long start, Long limit, boolean ascending) {
		
		QVocabularyTerm vocabularyTermQuery = QVocabularyTerm.vocabularyTerm;
		// Sorts by term name in the requested direction before the page is cut.
		OrderSpecifier<String> order = (ascending) ? vocabularyTermQuery.vocabTermNm.asc() : vocabularyTermQuery.vocabTermNm.desc();
		
		// QueryModifiers takes the limit first and the offset second. For example, start=20 and
		// limit=10 returns rows 21 to 30 of the sorted list, and a null for either leaves that
		// bound off.
		QueryModifiers modifiers = new QueryModifiers(limit, start);
		List<VocabularyTerm> terms = from(QVocabularyTerm.vocabularyTerm)
				.where(vocabularyTermQuery.vocabularyEntity.vocabEntitySk.eq(entitySk))
				.orderBy(order)
				.restrict(modifiers)
				.list(vocabularyTermQuery);
		return terms;
	}

	

	/* (non-Javadoc)
	 * @see com.ralnoro.brm.service.VocabTermService#getCount(long)
	 */
	@Override
	public long getCount(long entitySk) {
		QVocabularyTerm vocabularyTermQuery = QVocabularyTerm.vocabularyTerm;
		// Uses the same entity filter as getTerms, so it gives the total to page against.
		long count = from(QVocabularyTerm.vocabularyTerm)
				.where(vocabularyTermQuery.vocabularyEntity.vocabEntitySk.eq(entitySk))
				.count();
		
		return count;
	}


	/* (non-Javadoc)
	 * @see com.ralnoro.brm.service.VocabTermService#getVocabTermsOrderedByName(long, java.lang.Long, boolean)
	 */
	@Override
	public List<VocabularyTerm> getVocabTermsOrderedByName(long limit, Long offset,	boolean ascendingOrdering) {
		// Has no entity or vocabulary filter, so it pages across every term. Ascending order is
		// the default, and descending replaces it when asked.
		OrderSpecifier<String> order = QVocabularyTerm.vocabularyTerm.vocabTermNm.asc();
		if(!ascendingOrdering){
			order = QVocabularyTerm.vocabularyTerm.vocabTermNm.desc();
		}

		// limit is a primitive, so a limit is always applied. A null offset starts from the first
		// row.
		QueryModifiers modifiers = new QueryModifiers(limit, offset);
		List<VocabularyTerm> terms = from(QVocabularyTerm.vocabularyTerm)
				.orderBy(order)
				.restrict(modifiers)
				.list(QVocabularyTerm.vocabularyTerm);
		return terms;
	}
	
	/** Checks if is referenced by decision builder.
	 * 
	 * @param termSk the term sk
	 * 
	 * @return true, if is referenced by decision builder
	 */
	private boolean isReferencedByDecisionBuilder(long termSk) throws SASDecisionDataServiceException {
		// The SQL text comes from the TermReferencedByDecision key and must bind a named parameter
		// term_sk.
		String referencedByDecisionBuilder =queries.getProperty("TermReferencedByDecision");
		Query query = entityManager.createNativeQuery(referencedByDecisionBuilder);
		query.setParameter("term_sk", termSk);
		
		try{
		// Expects one integer count back. Zero, or no row at all, means the term is not
		// referenced.
		Object obj = query.getSingleResult();
		
		return ((Integer)obj == 0) ? false : true;		
		}catch(NoResultException e){
			return false;
		}		
	}
	
	/**
	 * Only the decision-reference check guards deletion before the inherited delete runs.
	 */
	@Override
	public void deleteWichCheck(VocabularyTerm term) throws SASDecisionDataServiceException {
		
		//check if there are rulesets referencing it. If so, throw an exception
		if (isReferencedByDecisionBuilder(term.getVocabTermSk())) {
			throw new SASDecisionDataServiceException(
					"VocabularyTerm.OperationValidator.Inuse.fail.txt",
						SASDecisionDataServiceException.OBJECT_IN_USE);
		}		

		delete(term);
	}
	

}
