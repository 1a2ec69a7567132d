/*
 * Manages rule sets stored through JPA. It saves, updates, copies and deletes them while keeping
 * their folder placement records in step, and it reads the vocabulary terms their rules refer to.
 * Reads and bulk changes go through Querydsl queries built by the inherited from, update and
 * delete helpers, while single-entity saves and deletes go through the repository returned by
 * getRepository. A rule set sits in a folder through a folder-object association row of type
 * "RULESET" whose object key is the rule set key, and the name checks, the move in update and the
 * delete all join or filter on that row. Copying builds a full new rule tree in memory and then
 * hands it to the same name-checked save.
 */
package com.ralnoro.brm.service;

import com.mysema.query.jpa.JPQLQuery;
import com.mysema.query.jpa.impl.JPADeleteClause;
import com.mysema.query.jpa.impl.JPAUpdateClause;
import com.mysema.query.types.EntityPath;
import com.mysema.query.types.Expression;
import com.mysema.query.types.Path;
import com.mysema.query.types.Predicate;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.QFolderObjectAssoc;
import com.ralnoro.brm.model.QRule;
import com.ralnoro.brm.model.QRuleAction;
import com.ralnoro.brm.model.QRuleActionXVocabTerm;
import com.ralnoro.brm.model.QRuleCondXVocabTerm;
import com.ralnoro.brm.model.QRuleCondition;
import com.ralnoro.brm.model.QRuleFlow;
import com.ralnoro.brm.model.QRuleFlowNode;
import com.ralnoro.brm.model.QRuleSet;
import com.ralnoro.brm.model.QVocabularyEntity;
import com.ralnoro.brm.model.QVocabularyTerm;
import com.ralnoro.brm.model.Rule;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleActionXVocabTerm;
import com.ralnoro.brm.model.RuleCondXVocabTerm;
import com.ralnoro.brm.model.RuleCondition;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.FolderObjectAssocRepository;
import com.ralnoro.brm.repository.FolderRepository;
import com.ralnoro.brm.repository.RuleSetRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("ruleSetService")
@Transactional
public class RuleSetServiceImpl extends
		BaseServiceImpl<RuleSet, Long> implements RuleSetService {

	/**
	 * Rule set repository; getRepository hands it to the base class, so saves and deletes made
	 * through either path reach the same store.
	 */
	@Autowired
	private RuleSetRepository repository;
	
	/**
	 * Used only by update, to load the target folder and read whether it is top level.
	 */
	@Autowired 
	private FolderRepository folderRepository;
	
	/**
	 * Used only by update, to find the association row of a nested folder, whose stored path
	 * becomes the prefix of the moved rule set's path.
	 */
	@Autowired
	private FolderObjectAssocRepository assocRepository;

	/**
	 * Delegates straight to the repository; unlike the checks below it is not limited to one
	 * folder, so it can return rule sets from several folders that share a name.
	 */
	@Override
	public List<RuleSet> findByRuleSetNm(String ruleSetNm) {
		return repository.findByRuleSetNm(ruleSetNm);
	}

	/**
	 * Supplies the repository the base class works with; the save and delete calls in this class
	 * go through here.
	 */
	@Override
	public BaseRepository<RuleSet, Long> getRepository() {
		return repository;
	}
	
	/**
	 * Save RuleSet with name occurrence check in one folder,
	 * Cannot have two RuleSets having the same name in one folder
	 */
	public RuleSet saveWithCheck(long folderid, RuleSet rs) throws SASDecisionDataServiceException{
		QRuleSet ruleSetQuery = QRuleSet.ruleSet;
		QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
		List<RuleSet> rulesets = new ArrayList<RuleSet>();
		
		// Joins rule sets to their association rows and keeps those in the given folder whose name
		// matches ignoring case, so "Pricing" blocks "PRICING" in the same folder, while the same
		// name in another folder passes.
		rulesets = from(ruleSetQuery, folderObjectAssoc)
		  .where(ruleSetQuery.ruleSetNm.equalsIgnoreCase(rs.getRuleSetNm())
				  .and(folderObjectAssoc.folderObjectTypeCd.eq("RULESET"))
				  .and(folderObjectAssoc.folderSk.eq(folderid))
				  .and(folderObjectAssoc.folderObjectSk.eq(ruleSetQuery.ruleSetSk)))
			      .list(ruleSetQuery);

		// Any match throws, even one with the same key as rs, which is why update runs its own
		// check instead of calling this method.
		if(rulesets.size() > 0){
		   throw new SASDecisionDataServiceException("RuleSet.CreateError.Message.txt", 
				            new String[] { rs.getRuleSetNm() }, 7);
		}
		else return getRepository().save(rs);	
	}
	
	/**
	 * Deletes a rule set only when no rule flow node of type "RULESET" points at its key;
	 * otherwise it throws with the rule set name as the message argument.
	 */
	public void deleteWithCheck(RuleSet rs) throws SASDecisionDataServiceException{
		QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
		QRuleFlowNode ruleFlowNodeQuery = QRuleFlowNode.ruleFlowNode;
		List<RuleFlowNode> ruleFlowNodes = from(ruleFlowNodeQuery).where(ruleFlowNodeQuery.nodeTypeCd.eq("RULESET")
				.and(ruleFlowNodeQuery.nodeObjectSk.eq(rs.getRuleSetSk())))
				.list(ruleFlowNodeQuery);

		// A non-empty list means at least one rule flow still uses this rule set.
		if (ruleFlowNodes!= null && ruleFlowNodes.size() > 0)
			throw new SASDecisionDataServiceException("Ruleset.DeleteError.Message.txt",
					new String[] { rs.getRuleSetNm() }, 7);
	    else
		    {
		    // The entity is deleted first, then a bulk delete removes its "RULESET" association
		    // rows, so no folder keeps listing a key that has no rule set behind it.
		    getRepository().delete(rs);
		    delete(folderObjectAssoc).where(folderObjectAssoc.folderObjectSk.eq(rs.getRuleSetSk())
		    	   .and(folderObjectAssoc.folderObjectTypeCd.eq("RULESET")))
		    	   .execute();
		    }
	}
	
	/**
	 * Collects the vocabulary terms used by a rule set's conditions and, depending on the flag, by
	 * its actions. With the flag true every action term is added; with it false only terms that
	 * appear as right-hand operands and never as left-hand ones are added. Each query inner-joins
	 * rule, condition or action, link row, term and vocabulary entity, so terms without an entity
	 * are dropped. No distinct is applied, so a term used in three conditions appears three times.
	 */
	public List<VocabularyTerm> getTermsByRulesetId(Long rulesetid, boolean ifIncludeAction){
		QRuleSet ruleSetQuery = QRuleSet.ruleSet;
		QRule ruleQuery = QRule.rule;
		QRuleCondition ruleConditonQuery = QRuleCondition.ruleCondition;
		QRuleAction ruleActionQuery = QRuleAction.ruleAction;
		
		QRuleCondXVocabTerm ruleCondXVocabTermQuery = QRuleCondXVocabTerm.ruleCondXVocabTerm;
		QRuleActionXVocabTerm ruleActionXVocabTermQuery = QRuleActionXVocabTerm.ruleActionXVocabTerm;
		QVocabularyTerm vocabTermQuery =  QVocabularyTerm.vocabularyTerm;
		QVocabularyEntity vocabEntityQuery =  QVocabularyEntity.vocabularyEntity;
		
		List<VocabularyTerm> resultlist;
		// Condition terms come first in the result; any action terms are appended after them.
		resultlist = from(ruleSetQuery, ruleQuery, ruleConditonQuery, ruleCondXVocabTermQuery, vocabTermQuery, vocabEntityQuery)
				.where(ruleSetQuery.ruleSetSk.eq(rulesetid).and(ruleQuery.ruleSet.eq(ruleSetQuery))
				  .and(ruleConditonQuery.rule.eq(ruleQuery))
				  .and(ruleCondXVocabTermQuery.ruleCondition.eq(ruleConditonQuery))
				  .and(ruleCondXVocabTermQuery.vocabularyTerm.eq(vocabTermQuery))
				  .and(vocabTermQuery.vocabularyEntity.eq(vocabEntityQuery)))
			      .list(vocabTermQuery);

		if(ifIncludeAction==true){
		    List<VocabularyTerm> actionTermlist = from(ruleSetQuery, ruleQuery, ruleActionQuery, ruleActionXVocabTermQuery, vocabTermQuery, vocabEntityQuery)
				.where(ruleSetQuery.ruleSetSk.eq(rulesetid).and(ruleQuery.ruleSet.eq(ruleSetQuery))
				  .and(ruleActionQuery.rule.eq(ruleQuery))
				  .and(ruleActionXVocabTermQuery.ruleAction.eq(ruleActionQuery))
				  .and(ruleActionXVocabTermQuery.vocabularyTerm.eq(vocabTermQuery))
				  .and(vocabTermQuery.vocabularyEntity.eq(vocabEntityQuery)))
			      .list(vocabTermQuery);
			resultlist.addAll(actionTermlist);
		}
		else{
			// only get the right hand operands.
			List<VocabularyTerm> actionRHSTermlist = from(ruleSetQuery, ruleQuery, ruleActionQuery, ruleActionXVocabTermQuery, vocabTermQuery, vocabEntityQuery)
					.where(ruleSetQuery.ruleSetSk.eq(rulesetid).and(ruleQuery.ruleSet.eq(ruleSetQuery))
					  .and(ruleActionQuery.rule.eq(ruleQuery))
					  .and(ruleActionXVocabTermQuery.ruleAction.eq(ruleActionQuery))
					  .and(ruleActionXVocabTermQuery.vocabularyTerm.eq(vocabTermQuery))
					  .and(ruleActionXVocabTermQuery.id.lhsOperandFlg.eq(Boolean.FALSE))
					  .and(vocabTermQuery.vocabularyEntity.eq(vocabEntityQuery)))
				      .list(vocabTermQuery);
			
			List<VocabularyTerm> actionLHSTermlist = from(ruleSetQuery, ruleQuery, ruleActionQuery, ruleActionXVocabTermQuery, vocabTermQuery, vocabEntityQuery)
					.where(ruleSetQuery.ruleSetSk.eq(rulesetid).and(ruleQuery.ruleSet.eq(ruleSetQuery))
					  .and(ruleActionQuery.rule.eq(ruleQuery))
					  .and(ruleActionXVocabTermQuery.ruleAction.eq(ruleActionQuery))
					  .and(ruleActionXVocabTermQuery.vocabularyTerm.eq(vocabTermQuery))
					  .and(ruleActionXVocabTermQuery.id.lhsOperandFlg.eq(Boolean.TRUE))
					  .and(vocabTermQuery.vocabularyEntity.eq(vocabEntityQuery)))
				      .list(vocabTermQuery);
			// Removes, by equals, every right-hand term that is also a left-hand term anywhere in
			// the rule set: right-hand [A, B, B] and left-hand [B] leave [A].
			actionRHSTermlist.removeAll(actionLHSTermlist);
			resultlist.addAll(actionRHSTermlist);
			
		}
		
		return resultlist;
	}

	/**
	 * Moves or renames a rule set. It rejects a clash with a different rule set of the same name
	 * in the target folder, saves the entity, then points the association row at the new folder
	 * and rebuilds the stored path.
	 */
	public RuleSet update(long folderid, RuleSet rs) throws SASDecisionDataServiceException {
		QRuleSet ruleSetQuery = QRuleSet.ruleSet;
		QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;

		// Check if there are two rulesets with the same name in same folder.
		List<RuleSet> rulesets = new ArrayList<RuleSet>();
		// Same case-insensitive name lookup as in saveWithCheck, but a match that carries the same
		// key as rs is allowed through.
		rulesets = from(ruleSetQuery, folderObjectAssoc)
				.where(ruleSetQuery.ruleSetNm.equalsIgnoreCase(rs.getRuleSetNm())
						.and(folderObjectAssoc.folderObjectTypeCd.eq("RULESET"))
						.and(folderObjectAssoc.folderSk.eq(folderid))
						.and(folderObjectAssoc.folderObjectSk.eq(ruleSetQuery.ruleSetSk))).list(ruleSetQuery);
		// different ruleset
		if (rulesets.size() > 0 && rulesets.get(0).getRuleSetSk() != rs.getRuleSetSk())
			throw new SASDecisionDataServiceException("RuleSet.UpdateError.Message.txt", 7);
		// Saved before the folder work; the returned instance replaces rs, so the key used below
		// is the persisted one.
		rs = getRepository().save(rs);
		
		// The folder is expected to exist; its top-level flag decides how the path prefix is
		// built.
		Folder folder = folderRepository.findOne(folderid);
		String folderPath;
		// Example: a top-level folder with key 12 and rule set 40 give the path 12, separator, 40.
		if (folder.getTopLevelFolderFlg()) {
			folderPath = folder.getFolderSk() + Folder.FOLDER_PATH_SEP;
		} else {
			// A nested folder has its own "FOLDER" association row whose path already holds its
			// ancestors, so that path plus a separator becomes the prefix.
			QFolderObjectAssoc folderQuery = QFolderObjectAssoc.folderObjectAssoc;
			FolderObjectAssoc folderAssoc = assocRepository.findOne(folderQuery.folderObjectTypeCd.eq("FOLDER")
					.and(folderQuery.folderObjectSk.eq(folder.getFolderSk())));
			folderPath = folderAssoc.getFolderObjectPath() + Folder.FOLDER_PATH_SEP;
		}
		
		// Two bulk updates hit the same rows, matched on the rule set key and type "RULESET": the
		// first moves the rule set to folderid, the second writes the rebuilt path.
		update(folderObjectAssoc).where(folderObjectAssoc.folderObjectSk.eq(rs.getRuleSetSk())
				   .and(folderObjectAssoc.folderObjectTypeCd.eq("RULESET")))
		       .set(folderObjectAssoc.folderSk, folderid)
		       .execute();
		update(folderObjectAssoc).where(folderObjectAssoc.folderObjectSk.eq(rs.getRuleSetSk())
				   .and(folderObjectAssoc.folderObjectTypeCd.eq("RULESET")))
		       .set(folderObjectAssoc.folderObjectPath, folderPath + rs.getRuleSetSk())
		       .execute();
		
		return rs;
	}
	
	/**
	 * Get all the lhs terms in actions by ruleset id
	 */
	public List<VocabularyTerm> getLHSTermsInActionByRulesetId(Long rulesetid){
		QRuleSet ruleSetQuery = QRuleSet.ruleSet;
		QRule ruleQuery = QRule.rule;
		QRuleAction ruleActionQuery = QRuleAction.ruleAction;
		
		QRuleActionXVocabTerm ruleActionXVocabTermQuery = QRuleActionXVocabTerm.ruleActionXVocabTerm;
		QVocabularyTerm vocabTermQuery =  QVocabularyTerm.vocabularyTerm;
		QVocabularyEntity vocabEntityQuery =  QVocabularyEntity.vocabularyEntity;
		
		// Same join as the left-hand query in getTermsByRulesetId, including the vocabulary entity
		// join, and likewise without distinct, so repeated references give repeated terms.
		List<VocabularyTerm> actionLHSTermlist = from(ruleSetQuery, ruleQuery, ruleActionQuery, ruleActionXVocabTermQuery, vocabTermQuery, vocabEntityQuery)
			.where(ruleSetQuery.ruleSetSk.eq(rulesetid).and(ruleQuery.ruleSet.eq(ruleSetQuery))
			  .and(ruleActionQuery.rule.eq(ruleQuery))
			  .and(ruleActionXVocabTermQuery.ruleAction.eq(ruleActionQuery))
			  .and(ruleActionXVocabTermQuery.vocabularyTerm.eq(vocabTermQuery))
			  .and(ruleActionXVocabTermQuery.id.lhsOperandFlg.eq(Boolean.TRUE))
			  .and(vocabTermQuery.vocabularyEntity.eq(vocabEntityQuery))
			).list(vocabTermQuery);
	  
	  return actionLHSTermlist;	
		
	}

	/**
	 * Get all left terms in actions by RuleSets in one Ruleflow
	 */
	public Map<Long, List<VocabularyTerm>> getLHSTermsInActionMappedByRuleSetSk(Long ruleFlowId) {
		// Rule sets in the flow that have no left-hand action term get no entry, so callers see
		// null rather than an empty list for them.
		Map<Long, List<VocabularyTerm>> actionLHSTermListByRuleSetId = new HashMap<Long, List<VocabularyTerm>>();

		// Joins the flow to its nodes and to rule sets whose key equals a node's object key, then
		// down through rules and actions to left-hand terms. Distinct removes repeated (rule set
		// key, term) pairs, so a term used by two actions in one rule set is listed once for that
		// set, but once more for each other set using it.
		List<Object[]> actionLHSTermPairs = from(
				QRuleFlow.ruleFlow, QRuleFlowNode.ruleFlowNode, 
				QRuleSet.ruleSet, QRule.rule, QRuleAction.ruleAction,
				QRuleActionXVocabTerm.ruleActionXVocabTerm, QVocabularyTerm.vocabularyTerm)
				.where(
						QRuleFlow.ruleFlow.ruleFlowSk.eq(ruleFlowId)
							.and(QRuleFlowNode.ruleFlowNode.ruleFlow.eq(QRuleFlow.ruleFlow))
							.and(QRuleSet.ruleSet.ruleSetSk.eq(QRuleFlowNode.ruleFlowNode.nodeObjectSk))
							.and(QRule.rule.ruleSet.eq(QRuleSet.ruleSet))
							.and(QRuleAction.ruleAction.rule.eq(QRule.rule))
							.and(QRuleActionXVocabTerm.ruleActionXVocabTerm.ruleAction.eq(QRuleAction.ruleAction))
							.and(QRuleActionXVocabTerm.ruleActionXVocabTerm.vocabularyTerm.eq(QVocabularyTerm.vocabularyTerm))
							.and(QRuleActionXVocabTerm.ruleActionXVocabTerm.id.lhsOperandFlg.eq(Boolean.TRUE))
				)
				.distinct()
				.list(QRuleSet.ruleSet.ruleSetSk, QVocabularyTerm.vocabularyTerm);        
	        

			// Each row is an Object array in the order given to list: the rule set key first, then
			// the term.
			for (Object[] ruleSetSkTermListPair : actionLHSTermPairs) {
				Long ruleSetSk = (Long) ruleSetSkTermListPair[0];
				List<VocabularyTerm> lhsTerms = actionLHSTermListByRuleSetId
						.get(ruleSetSk);
				// The first row for a rule set creates its list; the assignment inside put keeps
				// lhsTerms pointing at that same list for the add below.
				if (lhsTerms == null) {
					actionLHSTermListByRuleSetId.put(ruleSetSk,
							(lhsTerms = new ArrayList<VocabularyTerm>()));
				}
				lhsTerms.add((VocabularyTerm) ruleSetSkTermListPair[1]);
			}

		return actionLHSTermListByRuleSetId;
	}

	/**
	 * Builds a detached deep copy of rule set fromSk, taking the new name, description and audit
	 * fields from the DTO, and saves it into folderId. Keys, parent links and child collections
	 * are excluded from each bean copy and rebuilt, so every copied child points at its new parent
	 * rather than at the source tree.
	 */
	public RuleSet copyRuleSet(long folderId, long fromSk, RuleSetForHoriDTO ruleSetDTO) throws SASDecisionDataServiceException {
		RuleSet from = getRepository().findOne(fromSk);
		RuleSet to = new RuleSet();
		BeanUtils.copyProperties(from, to, new String[]{"ruleSetSk", "ruleSetNm", "rules", "ruleSetModDttm"});
		to.setRuleSetNm(ruleSetDTO.getRuleSetNm());
		to.setRuleSetShortDesc(ruleSetDTO.getRuleSetShortDesc());
		// A missing create date in the DTO falls back to now; the same date stamps every copied
		// rule, condition and action.
		Date createDate = ruleSetDTO.getRuleSetCreateDttm()!=null ? ruleSetDTO.getRuleSetCreateDttm() : new Date();
		to.setRuleSetCreateDttm(createDate);
		to.setRuleSetCreateUserNm(ruleSetDTO.getRuleSetCreateUserNm());
		to.setRuleSetModUserNm(ruleSetDTO.getRuleSetModUserNm());
		
		List<Rule> rulesFrom = from.getRules();
		List<Rule> rulesTo = new ArrayList<Rule>(0);
		
		for(Rule rule : rulesFrom){
			Rule ruleTo = new Rule();
			// The modify user on copied rules, conditions and actions is set to the DTO's create
			// user, not its modify user.
			BeanUtils.copyProperties(rule, ruleTo, new String[]{"ruleSk", "ruleSet", "ruleConditions", "ruleActions"});
			ruleTo.setRuleSet(to);
			ruleTo.setRuleCreateDttm(createDate);
			ruleTo.setRuleCreateUserNm(ruleSetDTO.getRuleSetCreateUserNm());
			ruleTo.setRuleModUserNm(ruleSetDTO.getRuleSetCreateUserNm());
			
			List<RuleCondition> conditionsTo = new ArrayList<RuleCondition>(0);
			List<RuleAction> actionsTo = new ArrayList<RuleAction>(0);
			
			List<RuleCondition> ruleconditons = rule.getRuleConditions();
			List<RuleAction> ruleactions = rule.getRuleActions();
			
			for(RuleCondition ruleconditon : ruleconditons){
				RuleCondition ruleConditionTo = new RuleCondition();
				BeanUtils.copyProperties(ruleconditon, ruleConditionTo, new String[]{"ruleCondSk","rule","ruleCondXVocabTerms"});
				ruleConditionTo.setRule(ruleTo);
				ruleConditionTo.setRuleCondCreateDttm(createDate);
				ruleConditionTo.setRuleCondCreateUserNm(ruleSetDTO.getRuleSetCreateUserNm());
				ruleConditionTo.setRuleCondModUserNm(ruleSetDTO.getRuleSetCreateUserNm());
				
				List<RuleCondXVocabTerm> ruleCondXVocabTerms = ruleconditon.getRuleCondXVocabTerms();//copy rule condition voc terms
				List<RuleCondXVocabTerm> ruleCondXVocabTermsTo = new ArrayList<RuleCondXVocabTerm>(0);
				for(RuleCondXVocabTerm ruleCondXVocabTerm : ruleCondXVocabTerms){
					RuleCondXVocabTerm ruleCondXVocabTermTo = new RuleCondXVocabTerm();
					BeanUtils.copyProperties(ruleCondXVocabTerm, ruleCondXVocabTermTo, new String[]{"ruleCondition"});
					// The id is copied into a new object because Spring's copyProperties is
					// shallow and the id is changed just below; a shared instance would change the
					// source link's key too.
					ruleCondXVocabTermTo.setId(copyOf(ruleCondXVocabTerm.getId()));
					ruleCondXVocabTermTo.setRuleCondition(ruleConditionTo);
					// Setting the condition key to 0 stops the copied id from carrying the source
					// condition's key.
					ruleCondXVocabTermTo.getId().setRuleCondSk(0L);
					ruleCondXVocabTermsTo.add(ruleCondXVocabTermTo);
				}
				ruleConditionTo.setRuleCondXVocabTerms(ruleCondXVocabTermsTo);
				conditionsTo.add(ruleConditionTo);
			}
			
			for(RuleAction ruleaction : ruleactions){
				RuleAction ruleActionTo = new RuleAction();
				BeanUtils.copyProperties(ruleaction, ruleActionTo, new String[]{"ruleActionSk","rule","ruleActionXVocabTerms"});
				ruleActionTo.setRule(ruleTo);
				ruleActionTo.setRuleActionCreateDttm(createDate);
				ruleActionTo.setRuleActionCreateUserNm(ruleSetDTO.getRuleSetCreateUserNm());
				ruleActionTo.setRuleActionModUserNm(ruleSetDTO.getRuleSetCreateUserNm());
				
				
				List<RuleActionXVocabTerm> ruleActionXVocabTerms = ruleaction.getRuleActionXVocabTerms();//copy rule action voc terms
				List<RuleActionXVocabTerm> ruleActionXVocabTermsTo = new ArrayList<RuleActionXVocabTerm>(0);
				for(RuleActionXVocabTerm ruleActionXVocabTerm : ruleActionXVocabTerms){
					RuleActionXVocabTerm ruleActionXVocabTermTo = new RuleActionXVocabTerm();
					BeanUtils.copyProperties(ruleActionXVocabTerm, ruleActionXVocabTermTo, new String[]{"ruleAction"});
					ruleActionXVocabTermTo.setId(copyOf(ruleActionXVocabTerm.getId()));
					ruleActionXVocabTermTo.setRuleAction(ruleActionTo);
					// The action key is set to 0 in the same way, on the action link's copied id.
					ruleActionXVocabTermTo.getId().setRuleActionSk(0L);
					ruleActionXVocabTermsTo.add(ruleActionXVocabTermTo);
				}
				
				ruleActionTo.setRuleActionXVocabTerms(ruleActionXVocabTermsTo);
				actionsTo.add(ruleActionTo);
			}
			//set rule condition and action
			ruleTo.setRuleConditions(conditionsTo);
			ruleTo.setRuleActions(actionsTo);
			rulesTo.add(ruleTo);
		}
		//set to ruleset
		to.setRules(rulesTo);
		// Nothing is persisted before this call; a name clash in the target folder throws, and the
		// built tree is discarded.
		return saveWithCheck(folderId, to);
	}

	/**
	 * Shallow clone: creates a new instance of the source's runtime class through its no-argument
	 * constructor and copies its bean properties onto it; a null source throws from getClass.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T copyOf(T source) {
		T copy = (T) BeanUtils.instantiateClass(source.getClass());
		BeanUtils.copyProperties(source, copy);
		return copy;
	}

	

}
