package com.ralnoro.brm.service;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.ErrorLogDTO;
import com.ralnoro.brm.dto.FolderDTO;
import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.POMapper;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.dto.RuleActionDTO;
import com.ralnoro.brm.dto.RuleActionForHoriDTO;
import com.ralnoro.brm.dto.RuleConditionDTO;
import com.ralnoro.brm.dto.RuleConditionForHoriDTO;
import com.ralnoro.brm.dto.RuleSetDTO;
import com.ralnoro.brm.dto.RuleSetIdListForSectionDTO;
import com.ralnoro.brm.dto.RuleSetListForSectionDTO;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.dto.VocabularyEntityDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.rulestudio.expression.AstNodeProcessingException;
import com.ralnoro.rulestudio.expression.LookupResolver;
import com.ralnoro.rulestudio.expression.LookupResolverImpl;
import com.ralnoro.rulestudio.expression.RuleExpressionParser;
import com.ralnoro.rulestudio.expression.TermResolver;
import com.ralnoro.rulestudio.expression.TermResolverImpl;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.spring.EnversServiceUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.web.context.ServletContextAware;

public class SASDecisionDataServiceImpl implements SASDecisionDataService, ServletContextAware {
    protected static final Logger logger = Logger.getLogger(SASDecisionDataServiceImpl.class);
    @Autowired
    private UserSessionFactory userSessionFactory;
    
    
    @Override
    public void renameTerm(long vocSk,long termSk, String newName) throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        
        try {
            validateInputTermName(newName);
            // Check Reserved Words
            if(isReservedWord(newName)){
                throw new SASDecisionDataServiceException("VocTerm.ReservedWordError.Message.fmt.txt",new String[] {newName},23);
            }
            
            VocabTermService termService = ServiceLocator.getVocabTermService();
            VocabularyTerm term=termService.findBySk(termSk);
            if (term == null) {
                logger.info("This object has been deleted by another user.termSk:"+ termSk);
                throw new SASDecisionDataServiceException("VocTerm.DeleteError.Message.Simple.txt", 9);
            }
            term.setVocabTermModUserNm(this.getUserDisplayName());
            term.setVocabTermModDttm(new Date());
            termService.rename(vocSk,term, newName);
        } catch (HibernateOptimisticLockingFailureException oe) {
            logger.info(oe);
            throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
        } catch (DataIntegrityViolationException je){
            Throwable cause=je.getCause();
            if (cause!=null && cause instanceof ConstraintViolationException){
                logger.info(cause);
                throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
            }else{
                logger.error(je);
                throw new SASDecisionDataServiceException(je);
            }
        }catch (SASDecisionDataServiceException se) {
            throw se;
        } catch (Exception e) {
                logger.error(e);
                throw new SASDecisionDataServiceException(e);
        } finally {
            long end = System.currentTimeMillis();
            logger.debug(".........renameTerm........" + "| Time:" + (end-start) + " |second:" + (end-start)/1000);           
        }             
    }


	@Override
	public List<ResultInBatchDTO> moveFolders(List<InputInBatchDTO> sourceFolders, long newFolderSk)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			checkPermissionsOnFolder(newFolderSk);
			FolderService folderService = ServiceLocator.getFolderService();
			List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
			Folder folder = folderService.findBySk(newFolderSk);
			if (folder == null) {
				throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", 97);
			}
			List<String> sourceFolderPathList = new ArrayList();
			List folderSkList = new ArrayList();
			for (InputInBatchDTO inputdto : sourceFolders) {
				folderSkList.add(inputdto.getId());
			}
			sourceFolderPathList = folderService.getFolderPathList(folderSkList);
			for (InputInBatchDTO inputdto : sourceFolders) {
				int errorCode = 0;
				String failureReason = null;
				try {
					checkPermissionsOnFolder(inputdto.getId());
					folderService.move(folder, sourceFolderPathList, inputdto.getId(), inputdto.getSkPath(),
							(String) inputdto.getData(), this.getUserDisplayName());
				} catch (HibernateOptimisticLockingFailureException oe) {
					logger.info(oe);
					failureReason = Messages.getMessage("General.ModifyError.Message.txt");
					errorCode = 3;
				} catch (DataIntegrityViolationException je) {
					Throwable cause = je.getCause();
					if (cause != null && cause instanceof ConstraintViolationException) {
						logger.info(cause);
						failureReason = Messages.getMessage("Constraint.Error.Message.txt");
						errorCode = 7;
					} else {
						failureReason = je.getMessage();
						errorCode = -1;
						logger.error(je);
					}
				} catch (SASDecisionDataServiceException ex) {
					failureReason = ex.getMessage();
					errorCode = ex.getErrorcode();
					logger.error(ex);
				} catch (Exception ex) {
					failureReason = ex.getMessage();
					errorCode = -1;
					logger.error(ex);
				} finally {
					if (errorCode != 0) {
						try {
							folder = folderService.findBySk(newFolderSk);
						} catch (Exception e) {
							throw new SASDecisionDataServiceException(e);
						}
					}
					if (errorCode != 110) {
						ResultInBatchDTO sr = new ResultInBatchDTO();
						sr.setOriginalId(inputdto.getId());
						sr.setOriginalPath(inputdto.getPath());
						sr.setOutcomeId(inputdto.getId());
						sr.setOutcomeName((String) inputdto.getData());
						sr.setReturnCode(errorCode);
						sr.setMessage(failureReason);
						result.add(sr);
					}
				}
			}
			return result;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(
					".........moveFolders........" + "| Time:" + (end - start) + " |second:" + (end - start) / 1000);
		}
	}


    @Override
    public List<FolderDTO> getFolderList(List<Object> folderIds) throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        try {
            List<FolderDTO> resultList = new ArrayList<FolderDTO>();
            for(int i = 0; i < folderIds.size(); i++){
                FolderDTO folderDTO = this.getFolderById(Long.valueOf(""+folderIds.get(i)));
                resultList.add(folderDTO);
            }
            return resultList;
        }catch (SASDecisionDataServiceException se) {
            throw se;
        } catch (Exception e) {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        }finally{
            long end = System.currentTimeMillis();
            logger.debug(".........getFolderList........" + "| Time:" + (end-start) + " |second:" + (end-start)/1000);           
        }
        
    }


    /**
     * Get list of RuleSets for sections from the ruleset Ids and the rule set versions of the rule flow
     * Input: RuleSetIdListForSectionDTO
     * Output: RuleSetListForSectionDTO
     * 
     */
	@Override
	public RuleSetListForSectionDTO getRuleSetListElementsById(RuleSetIdListForSectionDTO ruleSetIds) throws SASDecisionDataServiceException {
		RuleFlowVersionService rfVS = ServiceLocator.getRuleFlowVersionService();
		// Get RuleFlowVersion from SK
		RuleFlowVersion rfV = rfVS.findBySk(ruleSetIds.getRuleFlowVersionSk());

		// Use the stored revision, or the current revision when none is stored
		long enversHst = (Long) (rfV.getEnversHstSk() > 0L ? Long.valueOf(rfV.getEnversHstSk())
				: EnversServiceUtil.getRevisionNumberForDate(new Date()));

		// Get all rule set versions for the rule flow at that revision
		Map<Long, Map<Long, RuleSetVersion>> allRSVersionsMapForFlow = rfVS
				.getAllRuleSetVersionsMapForRuleFlowVersion(ruleSetIds.getRuleFlowSk(), enversHst);

		long start = System.currentTimeMillis();
		try {
			List<Map<String, Integer>> initList = ruleSetIds.getInitRuleSetIds();
			List<Map<String, Integer>> startList = ruleSetIds.getStartRuleSetIds();
			List<Map<String, Integer>> mainList = ruleSetIds.getMainRuleSetIds();
			List<Map<String, Integer>> endList = ruleSetIds.getEndRuleSetIds();
			List<Map<String, Integer>> finalList = ruleSetIds.getFinalRuleSetIds();

			List<RuleSetDTO> initRuleSetList = getRuleSetListElementsById(initList, allRSVersionsMapForFlow);
			List<RuleSetDTO> startRuleSetList = getRuleSetListElementsById(startList, allRSVersionsMapForFlow);
			List<RuleSetDTO> mainRuleSetList = getRuleSetListElementsById(mainList, allRSVersionsMapForFlow);
			List<RuleSetDTO> endRuleSetList = getRuleSetListElementsById(endList, allRSVersionsMapForFlow);
			List<RuleSetDTO> finalRuleSetList = getRuleSetListElementsById(finalList, allRSVersionsMapForFlow);

			RuleSetListForSectionDTO ruleSetListForSectionDTO = new RuleSetListForSectionDTO();
			ruleSetListForSectionDTO.setInitRuleSets(initRuleSetList);
			ruleSetListForSectionDTO.setStartRuleSets(startRuleSetList);
			ruleSetListForSectionDTO.setMainRuleSets(mainRuleSetList);
			ruleSetListForSectionDTO.setEndRuleSets(endRuleSetList);
			ruleSetListForSectionDTO.setFinalRuleSets(finalRuleSetList);
			return ruleSetListForSectionDTO;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger
					.debug(".........getRuleSetListElementsById........" + "| Time:" + (end - start) + " |second:"
							+ (end - start) / 1000);
		}
	}
    
    @Override
    public List<VocabularyTermDTO> getRuleFlowInputTerms(Long ruleFlowSk, Boolean includeGroupTerms, Long versionId){
		try {
			checkPermissionsOnRuleFlow(ruleFlowSk);
			List<VocabularyTermDTO> termsList = new ArrayList<VocabularyTermDTO>();
			RuleFlowVersion rfVersion = ServiceLocator.getRuleFlowVersionService().findBySk(versionId);
			Long revisionNumber = rfVersion.getEnversHstSk();
			if (revisionNumber == 0) {
				revisionNumber = null;
			}
			Set<VocabularyTerm> terms = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets().getInputs(ruleFlowSk, revisionNumber, includeGroupTerms, false);
			for (VocabularyTerm term : terms) {
				termsList.add(DTOMapper.getVocabularyTermDTO(term, false));
			}
			return termsList;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}
    }
    
    @Override
    public List<VocabularyTermDTO> getRuleFlowOutputTerms(Long ruleFlowSk, Boolean includeInputTerms, Long versionId){
		try {
			checkPermissionsOnRuleFlow(ruleFlowSk);
			List<VocabularyTermDTO> termsList = new ArrayList<VocabularyTermDTO>();
			RuleFlowVersion rfVersion = ServiceLocator.getRuleFlowVersionService().findBySk(versionId);
			Long revisionNumber = rfVersion.getEnversHstSk();
			if (revisionNumber == 0) {
				revisionNumber = null;
			}
			Set<VocabularyTerm> terms = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets().getOutputs(ruleFlowSk, revisionNumber, false, includeInputTerms);
			for (VocabularyTerm term : terms) {
				termsList.add(DTOMapper.getVocabularyTermDTO(term, false));
			}
			return termsList;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}
    }
    
    
    @Override
    public boolean isUsedInRuleflows(Long rulesetSk){
        RuleSetService ruleSetService = ServiceLocator.getRuleSetService();
        try {
            ruleSetService.doUsedInRuleFlowCheck(rulesetSk, null);
            return false;
        } catch (SASDecisionDataServiceException e) {
            return true;
        }
    }


    
    @Override
    public String getUserDisplayName(){
        try {
            String userDisplayName = userSessionFactory.getLocalUser().getPerson() != null ? userSessionFactory.getLocalUser().getPerson().getDisplayName() : "anonymous user";
            //No display name, fall back to the user's name
            if (StringUtils.isEmpty(userDisplayName)) {
                userDisplayName = userSessionFactory.getLocalUser().getName();
            }
            return userDisplayName;
        } catch (AccessDeniedException e) {
            logger.error(e);
            return null;
        } catch (RemoteException e) {
            logger.error(e);
            return null;
        } catch (ServiceException e) {
            logger.error(e);
            return null;
        }

    }

    @Override
    public VocabularyDTO insertVocAndRelatedEntityTerms(long folderSk,VocabularyDTO vocabDTO) throws SASDecisionDataServiceException {
        long start = System.currentTimeMillis();
        try {
            validateVoc(vocabDTO.getVocabNm(), vocabDTO.getVocabShortDesc());
            VocabService vocabService = ServiceLocator.getVocabService();
            Vocabulary thisVoc = new Vocabulary();
            
            //map DTO to vocpo
            thisVoc = POMapper.getVocabulary(vocabDTO, true, true);

            thisVoc = POMapper.completeConstructVocabulary(thisVoc, getUserDisplayName());
            
            List<ErrorLogDTO> errors = vocabService.saveVocabValidation(thisVoc);

            thisVoc = vocabService.save(thisVoc);
            
            VocabularyDTO vocDTO = DTOMapper.getVocabularyDTO(thisVoc, true, true);
            vocDTO.setErrorLogs(errors);
            
            FolderService folderService = ServiceLocator.getFolderService();

            Folder folder = folderService.findBySk(folderSk);
            if (folder == null) {
                logger.warn("This object has been deleted by another user.foldersk:"+ folderSk);
                throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", 9);
            }
            
            folderService.appendItemToFolder(folder, thisVoc);
            
            return vocDTO;
               
         } catch (SASDecisionDataServiceException se) {
            throw se;
        } catch (DataIntegrityViolationException je){
            Throwable cause=je.getCause();
            if (cause!=null && cause instanceof ConstraintViolationException){
                logger.info(cause);
                String warnMsgIndex = "";
                if(((ConstraintViolationException) cause).getConstraintName().endsWith("VOCAB_NM_UX")){
                    warnMsgIndex = "Vocabulary.UniqueError.Message.txt";
                }else{
                    warnMsgIndex = "Constraint.Error.Message.txt";
                }
                throw new SASDecisionDataServiceException(warnMsgIndex, 7);
            }else{
                logger.error(je);
                throw new SASDecisionDataServiceException(je);
            }
        } catch (Exception e) {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        } finally {
            long end = System.currentTimeMillis();
            logger.debug(".........insertVocAndRelatedEntityTerms........" + "| Time:" + (end - start) + " |second:" + (end - start) / 1000);
        }
    }


    @Override
    public RuleConditionForHoriDTO validateRuleCondition(RuleConditionForHoriDTO condition, Long vocabSk) throws SASDecisionDataServiceException{
        String errorMessage = "";
        RuleConditionDTO _condition = condition.getRuleCondition();
        try {
            // This is to check the current condition
            final TermResolver resolver = new TermResolverImpl(ServiceLocator.getVocabTermService(), vocabSk);
            final LookupResolver lookupResolver = new LookupResolverImpl(ServiceLocator.getLookupService());
            String termName = condition.getLhsVocabTerm().getVocabTermNm();
            
            final RuleExpressionParser parser = new RuleExpressionParser(_condition.getRuleCondExprTxt(), resolver, lookupResolver, vocabSk, SASServiceHandle.getBRMIsMacroSupportable(), termName);
            
            parser.parseCondition();
            if (parser.hasErrors()) {
                _condition.setHasParsingError(true);
                errorMessage = parser.generateUserErrorMessage();
                _condition.setParsingError(errorMessage);
            }else{
                _condition.setHasParsingError(false);
                _condition.setParsingError("");
            }
            return condition;
        }catch (AstNodeProcessingException ae) {
            _condition.setHasParsingError(true);
            errorMessage = ae.getMessage();
            _condition.setParsingError(errorMessage);
            return condition;
        }catch (Exception ex) {
            logger.error(ex);
            throw new SASDecisionDataServiceException(ex.getMessage(), -1, true);
        } 
        
    }


    @Override
    public RuleActionForHoriDTO validateRuleAction(RuleActionForHoriDTO action, Long vocabSk) throws SASDecisionDataServiceException{
        String errorMessage = "";
        RuleActionDTO _action = action.getRuleAction();
        try {
            // This is to check the current action
            final TermResolver resolver = new TermResolverImpl(ServiceLocator.getVocabTermService(), vocabSk);
            final LookupResolver lookupResolver = new LookupResolverImpl(ServiceLocator.getLookupService());
            String termName = action.getLhsVocabTerm().getVocabTermNm();
            
            final RuleExpressionParser parser = new RuleExpressionParser(_action.getRuleActionExprTxt(), resolver, lookupResolver, vocabSk, SASServiceHandle.getBRMIsMacroSupportable(), termName);
            
            parser.parseAction();
            if (parser.hasErrors()) {
                _action.setHasParsingError(true);
                errorMessage = parser.generateUserErrorMessage();
                _action.setParsingError(errorMessage);
            }else{
                _action.setHasParsingError(false);
                _action.setParsingError("");
            }
            return action;
        }catch (AstNodeProcessingException ae) {
            _action.setHasParsingError(true);
            errorMessage = ae.getMessage();
            _action.setParsingError(errorMessage);
            return action;
        }catch (Exception ex) {
            logger.error(ex);
            throw new SASDecisionDataServiceException(ex.getMessage(), -1, true);
        } 
        
    }


    @Override
    public VocabularyEntityDTO insertEntityAndTerms(VocabularyEntityDTO entityDTO) throws SASDecisionDataServiceException{
        long start = System.currentTimeMillis();
        
        try {
        	checkPermissionsOnVacabulary(entityDTO.getVocabSk());
            validateVocabEntity(entityDTO.getVocabEntityNm(), entityDTO.getVocabEntityShortDesc());
            
            VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
            VocabularyEntity entity = POMapper.getVocabularyEntity(entityDTO, true);
            
            VocabService vocabService = ServiceLocator.getVocabService();
            entity = POMapper.completeConstructEntity(entity, getUserDisplayName());
            
            List<ErrorLogDTO> errors = vocabService.saveEntityValidation(entity, entityDTO.getVocabSk());

            entity = vocabularyEntityService.save(entity);
            
            entityDTO = DTOMapper.getVocabularyEntityDTO(entity, true);
            entityDTO.setErrorLogs(errors);
                        
            return entityDTO;
            
        } catch (HibernateOptimisticLockingFailureException oe) {
            logger.info(oe);
            throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
        } catch (DataIntegrityViolationException je){
            Throwable cause=je.getCause();
            if (cause!=null && cause instanceof ConstraintViolationException){
                String constraintName = ((ConstraintViolationException)cause).getConstraintName();
                if(constraintName.contains("VOCAB_VOCAB_ENTITY_NM_UX")){
                    throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", 7);
                }else{
                    logger.info(cause);
                    throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
                }
            }else{
                logger.error(je);
                throw new SASDecisionDataServiceException(je);
            }
        }catch (SASDecisionDataServiceException se) {
            throw se;
        } catch (Exception e) {
                logger.error(e);
                throw new SASDecisionDataServiceException(e);
        } finally {
            long end = System.currentTimeMillis();
            logger.debug(".........insertEntityAndTerms........" + "| Time:" + (end-start) + " |second:" + (end-start)/1000);           
        }             
    }

}
