package com.ralnoro.brm.service;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.POMapper;
import com.ralnoro.brm.dto.RuleActionDTO;
import com.ralnoro.brm.dto.RuleActionForHoriDTO;
import com.ralnoro.brm.dto.RuleActionXVocabTermDTO;
import com.ralnoro.brm.dto.RuleCondXVocabTermDTO;
import com.ralnoro.brm.dto.RuleConditionDTO;
import com.ralnoro.brm.dto.RuleConditionForHoriDTO;
import com.ralnoro.brm.dto.RuleForHoriDTO;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.dto.VocabularyEntityDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.rulestudio.expression.ActionExpression;
import com.ralnoro.rulestudio.expression.AstNodeProcessingException;
import com.ralnoro.rulestudio.expression.CodeGenerationOptions;
import com.ralnoro.rulestudio.expression.ConditionExpression;
import com.ralnoro.rulestudio.expression.LookupResolver;
import com.ralnoro.rulestudio.expression.LookupResolverImpl;
import com.ralnoro.rulestudio.expression.RuleExpressionParser;
import com.ralnoro.rulestudio.expression.TermReference;
import com.ralnoro.rulestudio.expression.TermResolver;
import com.ralnoro.rulestudio.expression.TermResolverImpl;
import com.ralnoro.rulestudio.service.ServiceLocator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.BeanUtils;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.web.context.ServletContextAware;

public class SASDecisionDataServiceImpl implements SASDecisionDataService, ServletContextAware {

  protected final static Logger logger = Logger.getLogger(SASDecisionDataServiceImpl.class);

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ralnoro.brm.service.SASDecisionDataService#generateRuleExpression
   * (com.ralnoro.brm.dto.RuleForHoriDTO, com.ralnoro.brm.dto.RuleSetForHoriDTO)
   */
  @Override
  public List<String> generateRuleExpression(RuleForHoriDTO ruleForHoriDTO, RuleSetForHoriDTO ruleSetForHoriDTO) throws SASDecisionDataServiceException {
		// Index 0 holds the condition text and index 1 the action text. The list stays empty when
		// parsing throws AstNodeProcessingException, because that case is only logged.
		List<String> parsedExpression = new ArrayList<String>(2);
		String conditionString = "";
		String actionString = "";
    try {
      long vocabSk = ruleSetForHoriDTO.getVocabSk();
      TermResolver resolver = new TermResolverImpl(ServiceLocator.getVocabTermService(), vocabSk);
      LookupResolver lookupResolver = new LookupResolverImpl(ServiceLocator.getLookupService());
      List<RuleConditionForHoriDTO> conditions = ruleForHoriDTO.getConditions();
      
      for (RuleConditionForHoriDTO ruleConditionForHoriDTO : conditions) {
        RuleConditionDTO condition = ruleConditionForHoriDTO.getRuleCondition();
        String termName = ruleConditionForHoriDTO.getLhsVocabTerm().getVocabTermNm();
        RuleExpressionParser parser = new RuleExpressionParser(condition.getRuleCondExprTxt(), resolver, lookupResolver, vocabSk, SASServiceHandle.getBRMIsMacroSupportable(), termName);
        ConditionExpression parsedCondition = parser.parseCondition();
        
        if (ruleConditionForHoriDTO.getLhsVocabTerm() == null)
        	continue;
        
        String lhsTermName = ruleConditionForHoriDTO.getLhsVocabTerm().getVocabTermNm();
        StringBuilder code = new StringBuilder();
        parsedCondition.generateCode(new CodeGenerationOptions.BrmCodeGenerationOptions(resolver, true, lhsTermName, true), code);
        condition.setMappedRuleConprTxt(code.toString());
        ruleConditionForHoriDTO.setRuleCondition(condition);
      }
      
      // Code for OR rule type, in which actions will be shown only once.
      List<RuleActionForHoriDTO> lastNonOrRuleActions = null;
      // Rules whose conditional name is "or" (any case) show no actions of their own. They share
      // the actions of the nearest earlier rule that is not "or".
      List<RuleForHoriDTO> rules = ruleSetForHoriDTO.getRulesforHori();
      if (rules != null) {

    	  for (RuleForHoriDTO rule : rules) {
    		  List<RuleActionForHoriDTO> actions =  rule.getActions();
    		  if (rule.getConditionalName().equalsIgnoreCase("or")) {
    			  actions = lastNonOrRuleActions;
    		  } else {
    			  lastNonOrRuleActions = actions;
    		  }
    		  
    		  // Rule names are matched with StringUtils.equals, so two null names also count as a
    		  // match. The target rule gets the shared actions of its block, and the scan stops
    		  // there.
    		  if (StringUtils.equals(rule.getRuleNm(), ruleForHoriDTO.getRuleNm())) {
    			  ruleForHoriDTO.setActions(lastNonOrRuleActions);
    			  break;
      		  }
    	  }
    	  
      }
      
      List<RuleActionForHoriDTO> actions = ruleForHoriDTO.getActions();
      for (RuleActionForHoriDTO ruleActionForHoriDTO : actions) {
        RuleActionDTO action = ruleActionForHoriDTO.getRuleAction();
        String termName = ruleActionForHoriDTO.getLhsVocabTerm().getVocabTermNm();
        RuleExpressionParser parser = new RuleExpressionParser(action.getRuleActionExprTxt(), resolver, lookupResolver, vocabSk, SASServiceHandle.getBRMIsMacroSupportable(), termName);
        ActionExpression parsedAction = parser.parseAction();
        
        String lhsTermName = ruleActionForHoriDTO.getLhsVocabTerm().getVocabTermNm();
        StringBuilder code = new StringBuilder();
        parsedAction.generateCode(new CodeGenerationOptions.BrmCodeGenerationOptions(resolver, true, lhsTermName, true), code);
        action.setMappedRuleActionExprTxt(code.toString());
        ruleActionForHoriDTO.setRuleAction(action);
      }
      
      // Output follows the order of condTermsSeq, not the order of the rule's conditions. For each
      // term, only the first condition whose LHS term SK matches is used.
      List<VocabularyTermDTO> terms = ruleSetForHoriDTO.getCondTermsSeq();
      for (VocabularyTermDTO term : terms) {
        for (RuleConditionForHoriDTO ruleConditionForHori : ruleForHoriDTO.getConditions()) {
          if (term.getVocabTermSk() == ruleConditionForHori.getLhsVocabTerm().getVocabTermSk()) {
        	String expr = ruleConditionForHori.getRuleCondition().getMappedRuleConprTxt();
        	// Empty text is skipped, and so is text that is only the bare term name once trimmed.
        	if(null!=expr && !"".equals(expr) && !term.getVocabTermNm().equals(expr.trim()))
        		conditionString = conditionString + " AND (" + expr + ")";
        	break;
          }
        }
      }
      // Strips the leading " AND " (5 chars). For example, " AND (a > 1) AND (b = 2)" becomes "(a
      // > 1) AND (b = 2)".
      if(null != conditionString && conditionString.startsWith(" AND "))
    	  conditionString = conditionString.substring(5);
      
      // Actions follow the same rules as conditions, ordered by actiTermsSeq and joined with " ;
      // ".
      terms = ruleSetForHoriDTO.getActiTermsSeq();
      for (VocabularyTermDTO term : terms) {
        for (RuleActionForHoriDTO ruleActionForHori : ruleForHoriDTO.getActions()) {
          if (term.getVocabTermSk() == ruleActionForHori.getLhsVocabTerm().getVocabTermSk()) {
        	String expr = ruleActionForHori.getRuleAction().getMappedRuleActionExprTxt();
        	if(null!=expr && !"".equals(expr) && !term.getVocabTermNm().equals(expr.trim()))
        		actionString = actionString + " ; " + expr;
        	break;
          }
        }
      }
      // Strips the leading " ; " (3 chars). For example, " ; x = 1 ; y = 2" becomes "x = 1 ; y =
      // 2".
      if(null != actionString && actionString.startsWith(" ; "))
    	  actionString = actionString.substring(3);
      
      parsedExpression.add(conditionString);
      parsedExpression.add(actionString);
    } catch (AstNodeProcessingException ane) {
    	logger.error(ane);
		} catch (Exception e) {
			// Any other failure is logged and rethrown with code -1.
			logger.error(e);
			throw new SASDecisionDataServiceException(e.getMessage(), -1, true);
		}
    return parsedExpression;
  }
  
  /**
   * Fill the Rule Set data with all RHS term data mapped into the Rule Set
   * Object passed.
   * 
   * @param ruleSetForHoriDTO
   *            RuleSetForHoriDTO that needs to be filled with the RHS Vocab Terms
   *            links.
   * @throws SASDecisionDataServiceException 
   */
  private void fillRuleSetDTOWithRHS(RuleSetForHoriDTO ruleSetForHoriDTO) throws SASDecisionDataServiceException {
	  
      try {
    	long vocabSk = ruleSetForHoriDTO.getVocabSk();
        TermResolver resolver = new TermResolverImpl(ServiceLocator.getVocabTermService(), vocabSk);
        LookupResolver lookupResolver = new LookupResolverImpl(ServiceLocator.getLookupService());
        List<RuleForHoriDTO> rules = ruleSetForHoriDTO.getRulesforHori();
        int ruleIndex = 0;
        for (RuleForHoriDTO ruleForHoriDTO : rules) {
          List<RuleConditionForHoriDTO> conditions = ruleForHoriDTO.getConditions();
          boolean validConditionPresent = false;
          for(RuleConditionForHoriDTO rc : conditions) {
              String conditionText = rc.getRuleCondition().getRuleCondExprTxt();
              // Only space characters are removed, so text made only of tabs still counts as a
              // condition.
              if(conditionText != null && conditionText.replaceAll(" ", "").length() > 0){
                  validConditionPresent = true;
                  break;
              }
          }
          // A rule with no non-blank condition text may only be followed by a rule named exactly
          // "if". This comparison is case-sensitive. For example, a blank rule followed by
          // "elseif" throws code 23. The last rule is never checked.
          if (!validConditionPresent && rules.size() > ruleIndex + 1 && rules.get(ruleIndex + 1).getConditionalName().compareTo("if") != 0) {
              throw new SASDecisionDataServiceException.InvalidComplexIfBlockException("", 23, true);
          }
          ruleIndex ++;
          for (RuleConditionForHoriDTO ruleConditionForHoriDTO : conditions) {
            RuleConditionDTO condition = ruleConditionForHoriDTO.getRuleCondition();
            String termName = ruleConditionForHoriDTO.getLhsVocabTerm().getVocabTermNm();
            RuleExpressionParser parser = new RuleExpressionParser(condition.getRuleCondExprTxt(), resolver, lookupResolver, vocabSk, SASServiceHandle.getBRMIsMacroSupportable(), termName);
            ConditionExpression parsedCondition = parser.parseCondition();
            if (parser.hasErrors()) {
              throw new SASDecisionDataServiceException(parser.getErrors().getMessage(), 23, true);
            }
            List<TermReference> termReferences = parsedCondition.getAllTermReferences();
            Lookup lookup = (Lookup) parsedCondition.getLookupReference();
            // Term references are deduplicated by term name, not by object. The "" + prefix turns
            // a null name into the string "null".
            Set<TermReference> termReferencesunique = new TreeSet<TermReference>(new Comparator<TermReference>(){
				@Override
				public int compare(TermReference o1, TermReference o2) {
					return (""+o1.getTerm().getVocabTermNm()).compareTo(""+o2.getTerm().getVocabTermNm());
				}
            });
            for (TermReference termReference: termReferences) {
            	if (!termReferencesunique.contains(termReference)) {
            		termReferencesunique.add(termReference);
            	}
            }
            for (TermReference termReference: termReferencesunique) {
            	VocabularyTerm term = termReference.getTerm();
            	VocabularyTermDTO vocabularyTerm = DTOMapper.getVocabularyTermDTO(term, false);
            	RuleCondXVocabTermDTO ruleCondXVocabTermDTO = new RuleCondXVocabTermDTO();
        		ruleCondXVocabTermDTO.setLhsOperandFlg(false); // Hardcoded
        		ruleCondXVocabTermDTO.setRuleCondition(condition);
        		ruleCondXVocabTermDTO.setVocabTermRoleCd("INPUT");
        		ruleCondXVocabTermDTO.setVocabularyTerm(vocabularyTerm);
        		// Duplicate check 
        		boolean preExistingVTermFound = false;
        		// The link is skipped when the condition already has a non-LHS INPUT link to the
        		// same term SK. This keeps a repeated fill from adding the same link twice.
        		for (RuleCondXVocabTermDTO rCVT:condition.getRuleCondXVocabTerms()) {
        			if (rCVT.getVocabularyTerm().getVocabTermSk() == term.getVocabTermSk() &&
        					rCVT.getLhsOperandFlg() == false	&& rCVT.getVocabTermRoleCd().compareTo("INPUT") == 0) {
        				preExistingVTermFound = true;
        				break;
        			}
        		}
        		if (!preExistingVTermFound) {
        			condition.getRuleCondXVocabTerms().add(ruleCondXVocabTermDTO);	
        		}
        		
            }
            // The lookup SK is always overwritten. It becomes 0 when the expression no longer
            // references a lookup, so an old value does not remain.
            if (lookup != null) {
              condition.setLookupSk(lookup.getLookupSk());
            }
            if (lookup == null) {
              condition.setLookupSk(0L);
            }
          }
          List<RuleActionForHoriDTO> actions = ruleForHoriDTO.getActions();
          for (RuleActionForHoriDTO ruleActionForHoriDTO : actions) {
            RuleActionDTO action = ruleActionForHoriDTO.getRuleAction();
            String termName = ruleActionForHoriDTO.getLhsVocabTerm().getVocabTermNm();
            RuleExpressionParser parser = new RuleExpressionParser(action.getRuleActionExprTxt(), resolver, lookupResolver, vocabSk, SASServiceHandle.getBRMIsMacroSupportable(), termName);
            ActionExpression parsedAction = parser.parseAction();
            // The actions pass mirrors the conditions pass, but its links use the OUTPUT role.
            if (parser.getErrors() != null) {
              throw new SASDecisionDataServiceException(parser.getErrors().getMessage(), 23, true);
            }
            List<TermReference> termReferences = parsedAction.getAllTermReferences();
            Lookup lookup = (Lookup) parsedAction.getLookupReference();
            Set<TermReference> termReferencesunique = new TreeSet<TermReference>(new Comparator<TermReference>(){
    			@Override
    			public int compare(TermReference o1, TermReference o2) {
    				return (""+o1.getTerm().getVocabTermNm()).compareTo(""+o2.getTerm().getVocabTermNm());
    			}
                });
            for (TermReference termReference: termReferences) {
            	if (!termReferencesunique.contains(termReference)) {
            		termReferencesunique.add(termReference);
            	}
            }
            for (TermReference termReference: termReferencesunique) {
            	VocabularyTerm term = termReference.getTerm();
            	VocabularyTermDTO vocabularyTerm = DTOMapper.getVocabularyTermDTO(term, false);
            	RuleActionXVocabTermDTO ruleActionXVocabTermDTO = new RuleActionXVocabTermDTO();
        		ruleActionXVocabTermDTO.setLhsOperandFlg(false); // Hardcoded
        		ruleActionXVocabTermDTO.setRuleAction(action);
        		ruleActionXVocabTermDTO.setVocabTermRoleCd("OUTPUT");
        		ruleActionXVocabTermDTO.setVocabularyTerm(vocabularyTerm); 
        		// Duplicate check 
        		boolean preExistingVTermFound = false;
        		// The link is skipped when the action already has a non-LHS OUTPUT link to the
        		// same term SK.
        		for (RuleActionXVocabTermDTO rAVT:action.getRuleActionXVocabTerms()) {
        			if (rAVT.getVocabularyTerm().getVocabTermSk() == term.getVocabTermSk() &&
        					rAVT.getLhsOperandFlg() == false	&& rAVT.getVocabTermRoleCd().compareTo("OUTPUT") == 0) {
        				preExistingVTermFound = true;
        				break;
        			}
        		}
        		if (!preExistingVTermFound) {
                    action.getRuleActionXVocabTerms().add(ruleActionXVocabTermDTO);
        		}
            }
            // As with conditions, the lookup SK is reset to 0 when the action has no lookup.
            if (lookup != null) {
              action.setLookupSk(lookup.getLookupSk());
            }
            if (lookup == null) {
              action.setLookupSk(0L);
            }
          }
        }
      } catch (SASDecisionDataServiceException se) {
        // Exceptions from this service pass through unchanged. AST processing errors become code
        // 23, and all other failures become code -1.
        throw se;
      } catch (AstNodeProcessingException ane) {
        throw new SASDecisionDataServiceException(ane.getMessage(), 23, true);
      } catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e.getMessage(), -1, true);
      }
  }
  
  /* (non-Javadoc)
 * @see com.ralnoro.brm.service.SASDecisionDataService#insertCopyVocabularyEntity(com.ralnoro.brm.dto.VocabularyEntityDTO, long)
 */
  @Override
  public VocabularyEntityDTO insertCopyVocabularyEntity(VocabularyEntityDTO entityDTO, long fromSk) throws SASDecisionDataServiceException {
    long start = System.currentTimeMillis();
    try {
	  // Permissions are checked on the source entity before any input is validated or loaded.
	  checkPermissionsOnVacabEntity(fromSk);
      validateInputEntity(entityDTO);
      Date createDate = null;
      // A create date from the caller takes priority. Otherwise the current time is used, and that
      // date is also stamped on every copied term.
      if (entityDTO.getVocabEntityCreateDttm() != null)
        createDate = entityDTO.getVocabEntityCreateDttm();
      else
        createDate = new Date();

      VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
      VocabularyEntity entityTo = POMapper.getVocabularyEntity(entityDTO, false);
      entityTo.setVocabEntityCreateDttm(createDate);
      entityTo.setVocabEntityModUserNm(getUserDisplayName());
      entityTo.setVocabEntityCreateUserNm(getUserDisplayName());

      long vocSk = entityDTO.vocabSk;
      Vocabulary voc = ServiceLocator.getVocabService().findBySk(vocSk);
      
      entityTo.setVocabulary(voc);
      VocabTermService termService = ServiceLocator.getVocabTermService();
      VocabularyEntity entityFrom = vocabularyEntityService.findBySk(fromSk);
      
      // The source may have been deleted since the caller read it. In that case the copy fails
      // with code 9.
      if (entityFrom == null) {
        logger.info("This object has been deleted by another user.vocabEntitysk:" + fromSk);
        throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt", 9);
      }
      List<VocabularyTerm> termsTo = new ArrayList<VocabularyTerm>(0);
      // copy list of terms
      for (VocabularyTerm term : entityFrom.getVocabularyTerms()) {
        VocabularyTerm termTo = new VocabularyTerm();
        // The SK and owning entity are excluded so each copy gets a new identity and belongs to
        // the new entity rather than the source.
        BeanUtils.copyProperties(term, termTo, new String[] { "vocabTermSk", "vocabularyEntity" });
        termTo.setVocabularyEntity(entityTo);
        termTo.setVocabTermCreateDttm(createDate);
        termTo.setVocabTermCreateUserNm(entityTo.getVocabEntityCreateUserNm());
        termTo.setVocabTermModUserNm(entityTo.getVocabEntityCreateUserNm());

        // the copy terms should be unique inside the vocabulary
        int nameSeq = 0;
        String tempNm;
        do {
          tempNm = termTo.getVocabTermNm() + "_" + nameSeq++;
        } while (termService.existInVocab(vocSk,tempNm));
        
        termTo.setVocabTermNm(tempNm);

        termsTo.add(termTo);
      }
      entityTo.setVocabularyTerms(termsTo);

      // The entity and its copied terms are saved in one call to saveWithCheck.
      entityTo =  vocabularyEntityService.saveWithCheck(entityTo,vocSk);
      entityDTO = DTOMapper.getVocabularyEntityDTO(entityTo, true);
    } catch (HibernateOptimisticLockingFailureException oe) {
      logger.info(oe);
      throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
    } catch (DataIntegrityViolationException je) {
      Throwable ta = je.getCause();
      // A violation of VOCAB_VOCAB_ENTITY_NM_UX means the entity name is already used in the
      // vocabulary. Any other constraint gives the generic constraint message. Both use code 7.
      if (ta != null && ta instanceof ConstraintViolationException) {
        String constraintName = ((ConstraintViolationException) ta).getConstraintName();
        if (constraintName != null && constraintName.contains("VOCAB_VOCAB_ENTITY_NM_UX")) {
          throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", 7);
        }
        logger.info(ta);
        throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
      }
      logger.error(je);
      throw new SASDecisionDataServiceException(je);
    } catch (SASDecisionDataServiceException se) {
      throw se;
    } catch (Exception e) {
      logger.error(e);
      throw new SASDecisionDataServiceException(e);
    } finally {
      long end = System.currentTimeMillis();
      // Logs the elapsed time in milliseconds and in whole seconds. For example, 2500 ms logs
      // "Time:2500 |second:2".
      logger.debug(".........saveOrUpdateVocabularyEntity........| Time:" + (end - start) + " |second:" + (end - start) / 1000);
    }

    return entityDTO;
  }

  /* (non-Javadoc)
 * @see com.ralnoro.brm.service.SASDecisionDataService#saveOrUpdateVocabularyEntity(com.ralnoro.brm.dto.VocabularyEntityDTO)
 */
  @Override
  public VocabularyEntityDTO saveOrUpdateVocabularyEntity(VocabularyEntityDTO entityDTO) throws SASDecisionDataServiceException {
    long start = System.currentTimeMillis();

    try {
      VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
      validateVocabEntity(entityDTO.getVocabEntityNm(), entityDTO.getVocabEntityShortDesc());

      VocabularyEntity vocabEntity = POMapper.getVocabularyEntity(entityDTO, true);
      //do this for every term within the vocabulary
      for (VocabularyTerm vocabTerm : vocabEntity.getVocabularyTerms()) {
        // A parent SK of 0 means the term has no parent, and it is stored as null.
        if(vocabTerm.getVocabTermParentTermSk().longValue() == 0){
        	vocabTerm.setVocabTermParentTermSk(null);
        }
      }
      vocabEntity.setVocabEntityModUserNm(getUserDisplayName());
      // An SK of 0 marks a new entity. Only inserts set the create user. Updates set only the
      // modifying user.
      if (entityDTO.getVocabEntitySk() == 0) {
        vocabEntity.setVocabEntityCreateUserNm(getUserDisplayName());
        vocabEntity = vocabularyEntityService.saveWithCheck(vocabEntity, entityDTO.getVocabSk());
      } else {
        vocabEntity = vocabularyEntityService.updateWithCheck(vocabEntity, entityDTO.getVocabSk());
      }
      entityDTO = DTOMapper.getVocabularyEntityDTO(vocabEntity, true);
    } catch (HibernateOptimisticLockingFailureException oe) {
      logger.info(oe);
      throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
    } catch (DataIntegrityViolationException je) {
      // Constraint failures are mapped the same way as in insertCopyVocabularyEntity.
      Throwable ta = je.getCause();
      if (ta != null && ta instanceof ConstraintViolationException) {
        String constraintName = ((ConstraintViolationException) ta).getConstraintName();
        if (constraintName != null && constraintName.contains("VOCAB_VOCAB_ENTITY_NM_UX")) {
          throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", 7);
        }
        logger.info(ta);
        throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
      }
      logger.error(je);
      throw new SASDecisionDataServiceException(je);
    } catch (SASDecisionDataServiceException se) {
      // Service exceptions are rethrown as they are, so their message key and code are kept.
      throw se;
    } catch (Exception e) {
      logger.error(e);
      throw new SASDecisionDataServiceException(e);
    } finally {
      long end = System.currentTimeMillis();
      logger.debug(".........saveOrUpdateVocabularyEntity........| Time:" + (end - start) + " |second:" + (end - start) / 1000);
    }

    return entityDTO;
  }
}
