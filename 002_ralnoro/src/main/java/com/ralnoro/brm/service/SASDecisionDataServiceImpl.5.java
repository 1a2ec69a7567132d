package com.ralnoro.brm.service;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.POMapper;
import com.ralnoro.brm.dto.RuleActionDTO;
import com.ralnoro.brm.dto.RuleActionForHoriDTO;
import com.ralnoro.brm.dto.RuleConditionDTO;
import com.ralnoro.brm.dto.RuleConditionForHoriDTO;
import com.ralnoro.brm.dto.RuleForHoriDTO;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.rulestudio.expression.AstNodeProcessingException;
import com.ralnoro.rulestudio.expression.LookupResolver;
import com.ralnoro.rulestudio.expression.LookupResolverImpl;
import com.ralnoro.rulestudio.expression.RuleExpressionParser;
import com.ralnoro.rulestudio.expression.TermResolver;
import com.ralnoro.rulestudio.expression.TermResolverImpl;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.svcs.resultsetviewing.client.IllegalArgumentExceptionHolder;
import com.ralnoro.svcs.resultsetviewing.client.ResultSetViewingServiceExceptionHolder;
import com.ralnoro.svcs.workspace.client.GeneralServiceExceptionHolder;

import flex.messaging.io.ArrayCollection;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.web.context.ServletContextAware;

public class SASDecisionDataServiceImpl implements SASDecisionDataService, ServletContextAware {


	protected static final Logger logger = Logger.getLogger(SASDecisionDataServiceImpl.class);


	private void validateInputDataset(RuleFlowTestHandle ruleFlowTestHandle, Set<VocabularyTerm> inputTerms)
			throws GeneralServiceExceptionHolder, ResultSetViewingServiceExceptionHolder,
			IllegalArgumentExceptionHolder, Exception {

        // An empty term set fails before the handle is asked to check anything.
        if (0 == inputTerms.size()) {
        	SASDecisionDataServiceException sASDecisionDataServiceException = new SASDecisionDataServiceException(
					"Deploy.NoCondtionError.Message.txt", 23);
			throw sASDecisionDataServiceException;
        }

		List<String> unqualifiedTermInfoList = ruleFlowTestHandle._validateInputDataset(inputTerms);

		// A single term that does not qualify fails the whole dataset.
		if (unqualifiedTermInfoList.size() > 0) {
			SASDecisionDataServiceException sASDecisionDataServiceException = new SASDecisionDataServiceException(
					"Ruleflow.Test.MappingTermsError.Message.txt", 37);
			throw sASDecisionDataServiceException;
		}
	}

	@Override
	public List<VocabularyTermDTO> getAllTermsForRulesetIdAndVersionSk(long ruleSetSk,
			long versionSk) {
		
		// Permission is checked before any terms are loaded.
		checkPermissionsOnRuleSet(ruleSetSk);
		
		List<VocabularyTerm> vTerms = ServiceLocator.getRuleSetVersionsService().getTermsByRulesetIdAndVersionSk(
				ruleSetSk, versionSk, true);

		List<VocabularyTermDTO> retList = new ArrayList<VocabularyTermDTO>();
		for (Iterator<VocabularyTerm> iterator = vTerms.iterator(); iterator.hasNext();) {
			VocabularyTerm term = iterator.next();
			retList.add(DTOMapper.getVocabularyTermDTO(term, false));
		}

		return retList;
	}

	private RuleSetForHoriDTO getRuleSetForHori(RuleSetVersion ruleSetVersion) {
		// get rule dtos from the rules list in the ruleset version
		RuleSetForHoriDTO result = DTOMapper.getRuleSetForHoriDTO(ruleSetVersion);
		return result;
	}


	@Override
	public RuleSetForHoriDTO getRuleSetForHoriByIdAndVersion(Long ruleSetId, Long versionId) {

		long start = System.currentTimeMillis();
		try {

			checkPermissionsOnRuleSet(ruleSetId);

			RuleSetVersion rsV = null;

			// A null or 0 version loads the default version and the result is not historic; any
			// other value loads that version and marks it historic.
			if (versionId != null && versionId != 0) {
				rsV = ServiceLocator.getRuleSetVersionsService().findBySk(
						versionId);
			} else {
				rsV = ServiceLocator.getRuleSetVersionsService()
						.getDefaultRulesetVersion(ruleSetId, false);
			}

			if (null == rsV) {
				throw new SASDecisionDataServiceException(
						"Ruleset.DeleteError.Message.Simple.txt", 9);
			}

			// a version without a key is saved first
			if (rsV.getRuleSetVersionSk() == 0) {
				rsV = ServiceLocator.getRuleSetVersionsService().save(rsV);
			}

			RuleSetForHoriDTO histVer = getRuleSetForHori(rsV);
			histVer.setHistoric(versionId != null && versionId != 0);

			return histVer;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getRuleSetForHoriByIdAndVersion........| Time:"
					+ (end - start) + " |second:" + ((end - start) / 1000));
		}

	}


	@Override
	public RuleSetForHoriDTO validateRulesetPreSave(long folderId,
			RuleSetForHoriDTO ruleSetForHoriDTO)
			throws SASDecisionDataServiceException {

		// Validation runs first; if it throws, the name check is never reached.
		ruleSetForHoriDTO = validateRuleSet(ruleSetForHoriDTO);

		ServiceLocator.getRuleSetService().checkRulesetNameUniqueness(folderId,
				ruleSetForHoriDTO.getRuleSetNm(),
				ruleSetForHoriDTO.getRuleSetSk());

		return ruleSetForHoriDTO;
	}

	@Override
	public RuleSetForHoriDTO saveRuleSetProperties(RuleSetForHoriDTO ruleSetForHoriDTO, long folderId) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			RuleSetService ruleSetService = ServiceLocator
					.getRuleSetService();
	
			RuleSet rs = ruleSetService.findBySk(ruleSetForHoriDTO.getRuleSetSk());
			
			if (null == rs) {
				throw new SASDecisionDataServiceException(
						"Ruleset.DeleteError.Message.Simple.txt", 9);
			}
			
			//make sure ruleset is in the same folder
			FolderService folderService = ServiceLocator.getFolderService();
			FolderObjectAssoc folderObjectAssoc = folderService.getFolderObjectAssoc(ruleSetForHoriDTO.getRuleSetSk(), "RULESET");
			long realFolderId = folderObjectAssoc.getFolderSk();
			// Rejects the update when the ruleset has moved to another folder since the client
			// loaded it.
			if(folderId != realFolderId) {
				throw new SASDecisionDataServiceException("RuleSet.UpdateError.HasBeenMoved.Message.txt",
		                23);
			}		

			validateRuleSetNameDesc(ruleSetForHoriDTO.getRuleSetNm(),
					ruleSetForHoriDTO.getRuleSetVersionShortDesc());

			rs.setRuleSetNm(ruleSetForHoriDTO.getRuleSetNm());
			rs.setRuleSetVersionShortDesc(ruleSetForHoriDTO.getRuleSetVersionShortDesc());
			rs.setRuleSetModUserNm(getUserDisplayName());
			ruleSetService.update(folderId, rs);
			
			ruleSetForHoriDTO.setRuleSetModDttm(rs.getRuleSetModDttm());
			ruleSetForHoriDTO.setRuleSetModUserNm(rs.getRuleSetModUserNm());

			return ruleSetForHoriDTO;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........saveRuleSetProperties........| Time:"
					+ (end - start) + " |second:" + ((end - start) / 1000));
		}
	}	



	@Override
	public RuleSetForHoriDTO saveRuleSetVersionForHori(long folderId, RuleSetForHoriDTO ruleSetForHoriDTO)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		RulesetVersionService ruleSetVersionService = ServiceLocator
				.getRuleSetVersionsService();
		RuleSetService ruleSetService = ServiceLocator
				.getRuleSetService();
		VocabService vocabService = ServiceLocator.getVocabService();

		validateRuleSetNameDesc(ruleSetForHoriDTO.getRuleSetNm(),
				ruleSetForHoriDTO.getRuleSetVersionShortDesc());
		
		try {
			fillRuleSetDTOWithRHS(ruleSetForHoriDTO);
		} catch(SASDecisionDataServiceException.InvalidComplexIfBlockException icibe) {
			ruleSetForHoriDTO.setValidateFlag(-2);
			return ruleSetForHoriDTO;
		} catch (SASDecisionDataServiceException fe) {
			ruleSetForHoriDTO.setValidateFlag(-1);
			return ruleSetForHoriDTO;
		}
		
		try {
		checkPermissionsOnRuleSet(ruleSetForHoriDTO.getRuleSetSk());
		
		fixupRulesetVersionCreationNameAndDate(ruleSetForHoriDTO);

		// A ruleset key of 0 or less gives no default version and ends in the error below.
		RuleSetVersion defaultVersion = ((ruleSetForHoriDTO.getRuleSetSk() > 0) ? ruleSetVersionService
				.getDefaultRulesetVersion(ruleSetForHoriDTO.getRuleSetSk(), false)
				: null);
		
		if(defaultVersion == null) {
			throw new SASDecisionDataServiceException("unable to determine default version for ruleset "+ruleSetForHoriDTO.getRuleSetNm());
		}
		
		// A finalized default version cannot take edits, so the save is refused as out of sync.
		if(defaultVersion.getFinalizedFlg()) {
			SASDecisionDataServiceException e = new SASDecisionDataServiceException("RulesetVersion.VersionSKOutOfSync.txt", 43);
			logger.error(e);
			throw e;
		}

		
		RuleSet ruleset = ruleSetService.findBySk(ruleSetForHoriDTO.getRuleSetSk());
			
		
		// Create date, vocabulary and rules are excluded; the vocabulary is set from a fresh
		// lookup below.
		BeanUtils.copyProperties(ruleSetForHoriDTO, ruleset, new String[] { "ruleSetCreateDttm", "vocabulary", "rules" });
		ruleset.setRuleSetModDttm(new Date());
		ruleset.setRuleSetModUserNm(getUserDisplayName());
		
		Vocabulary vocab = vocabService.findBySk(ruleSetForHoriDTO.getVocabSk());
		if (vocab == null) {
			logger.info("This object has been deleted by another user."+"vocabsk:"+ruleSetForHoriDTO.getVocabSk());
			throw new SASDecisionDataServiceException(
					"Vocabulary.DeleteError.Message.Simple.txt", 9);
		}
		VocabularyDTO vocabularyDTO = DTOMapper.getVocabularyDTO(vocab, true, true);
		ruleset.setVocabulary(vocab);
		
		// Checked again because the copy above may have replaced the name and description on the
		// entity.
		validateRuleSetNameDesc(ruleset.getRuleSetNm(),
				ruleset.getRuleSetVersionShortDesc());
		
		ruleSetService.update(folderId, ruleset);
		
		
		
		// A different current version key means the client edited an older version. A historic
		// edit overwrites the default version; a non-historic one means the client is out of date
		// and is rejected.
		if(defaultVersion.getRuleSetVersionSk() != ruleSetForHoriDTO.getCurrentVersionSk() && (ruleSetForHoriDTO.getHistoric()) ) {
	
			return overWriteRulesetVersion(ruleSetForHoriDTO, defaultVersion ,vocabularyDTO);
			
		} else if(defaultVersion.getRuleSetVersionSk() != ruleSetForHoriDTO.getCurrentVersionSk() && !(ruleSetForHoriDTO.getHistoric()) ) {
			throw new SASDecisionDataServiceException("RulesetVersion.VersionSKOutOfSync.txt", 43);
		
		} else  {
			return _saveRuleSetForHoriDTO(ruleSetForHoriDTO, vocabularyDTO);
		}
		
		
		} catch(org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException(
					"General.ModifyError.Message.txt", 03);
		} catch (org.springframework.dao.DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			// Only a constraint violation as the direct cause gets the constraint message; any
			// other integrity error is wrapped as is.
			if(ta != null && ta instanceof org.hibernate.exception.ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException(
						"Constraint.Error.Message.txt", 07);
			} else {
				logger.error(je);
				throw new SASDecisionDataServiceException(je);
			}
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........saveRuleSetForHori........| Time:"
					+ (end - start) + " |second:" + ((end - start) / 1000));
		}
	}

	private RuleSetForHoriDTO overWriteRulesetVersion(RuleSetForHoriDTO ruleSetForHoriDTO, RuleSetVersion defaultVersion, VocabularyDTO vocabularyDTO) {
			
		// keys that keep their value when a historic version overwrites the default one
		ArrayList<String>ignoredSks = new ArrayList<String>();
		ignoredSks.add("RULESETSK");
		ignoredSks.add("VOCABSK");
		ignoredSks.add("VOCABTERMSK");
		ignoredSks.add("VOCABENTITYSK");
		ignoredSks.add("VOCABTERMPARENTTERMSK");
		ignoredSks.add("RULETYPESK");
		ignoredSks.add("LOOKUPSK");
		
		// Every other key in the DTO tree becomes 0. Keys of the ruleset, vocabulary, terms,
		// entities, rule types and lookups stay as they are, so the copy still points at those
		// objects.
		stripSKsFromDTO(ruleSetForHoriDTO, ignoredSks, null);
		
		// Both version keys now name the default version, so the save below writes the historic
		// content over it.
		ruleSetForHoriDTO.setRuleSetVersionSk(defaultVersion.getRuleSetVersionSk());
		ruleSetForHoriDTO.setCurrentVersionSk(defaultVersion.getRuleSetVersionSk());
		
		return _saveRuleSetForHoriDTO(ruleSetForHoriDTO, vocabularyDTO);
		
	}

	private RuleSetForHoriDTO _saveRuleSetForHoriDTO(
			RuleSetForHoriDTO ruleSetForHoriDTO, VocabularyDTO vocabularyDTO) {
		RulesetVersionService ruleSetVersionService = ServiceLocator.getRuleSetVersionsService();
		RuleSetVersion rulesetVersion = POMapper.getRuleSetVersion(ruleSetForHoriDTO);
		rulesetVersion.setRuleSetVersionModUserNm(getUserDisplayName());
		
		rulesetVersion = ruleSetVersionService.save(rulesetVersion);
		
		
		
		RuleSetForHoriDTO ruleSetDTO = DTOMapper.getRuleSetForHoriDTO(rulesetVersion);
		ruleSetDTO.setVocabulary(vocabularyDTO);
		// The returned DTO carries the key assigned by the save, so a later save sends it back as
		// its current version.
		ruleSetDTO.setCurrentVersionSk(rulesetVersion.getRuleSetVersionSk());
		
		return ruleSetDTO;
	}

	// recursively sets every field whose name ends in "SK" to 0, except the ignored ones
	private void stripSKsFromDTO(Object dtoObject, ArrayList<String> ignoredSks, ArrayList<Object> containmentList) {
		if(containmentList == null) {
			containmentList = new ArrayList<Object>();
		}
		
		if(containmentList.contains(dtoObject)) {
			return;
		}
		containmentList.add(dtoObject);
		Field[] fields = dtoObject.getClass().getDeclaredFields();
		for(Field field: fields)  {
			try {
				field.setAccessible(true);
				Object fieldValue = field.get(dtoObject);
				String fieldName = field.getName();
				// Lists are checked before the name test, so a list field whose name ends in "SK"
				// is walked into, not zeroed.
				if(fieldValue instanceof flex.messaging.io.ArrayCollection) {
					ArrayCollection collection = (ArrayCollection)fieldValue;
					for(Object o: collection) {
						stripSKsFromDTO(o, ignoredSks, containmentList);
					}
				} else if(fieldValue instanceof java.util.ArrayList) {
					ArrayList collection = (ArrayList)fieldValue;
					for(Object o: collection) {
						stripSKsFromDTO(o, ignoredSks, containmentList);
					}
				} else if(fieldName.toUpperCase().endsWith("SK") && !ignoredSks.contains(fieldName.toUpperCase())) {
					field.set(dtoObject, 0L);
				} else if(fieldValue instanceof java.util.Date || fieldValue instanceof Boolean || fieldValue instanceof Number || fieldValue instanceof String || fieldValue == null) {
					// do nothing
				} else {
					stripSKsFromDTO(fieldValue, ignoredSks, containmentList);
				}
				
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		containmentList.remove(dtoObject);

	}

	@Override
	public RuleSetForHoriDTO saveRuleSetForHori(long folderid, RuleSetForHoriDTO ruleSetForHoriDTO)
			throws SASDecisionDataServiceException {
		return saveRuleSetVersionForHori(folderid, ruleSetForHoriDTO);
		
	}
	

	/**
	 * Rules have their error set to null, while conditions and actions get an empty string and the
	 * flag false.
	 */
	private void clearRuleSetParsingErrors(RuleSetForHoriDTO ruleSetForHoriDTO) {
		List<RuleForHoriDTO> rules = ruleSetForHoriDTO.getRulesforHori();
		for (RuleForHoriDTO ruleForHoriDTO : rules) {
			ruleForHoriDTO.setParsingError(null);

			List<RuleConditionForHoriDTO> conditions = ruleForHoriDTO
					.getConditions();
			for (RuleConditionForHoriDTO ruleConditionForHoriDTO : conditions) {
				RuleConditionDTO condition = ruleConditionForHoriDTO
						.getRuleCondition();
				condition.setHasParsingError(false);
				condition.setParsingError("");
			}

			List<RuleActionForHoriDTO> actions = ruleForHoriDTO.getActions();
			for (RuleActionForHoriDTO ruleActionForHoriDTO : actions) {
				RuleActionDTO action = ruleActionForHoriDTO.getRuleAction();
				action.setHasParsingError(false);
				action.setParsingError("");
			}
		}
	}

	@Override
	public RuleSetForHoriDTO validateRuleSet(RuleSetForHoriDTO ruleSetForHoriDTO)
			throws SASDecisionDataServiceException {
		// clear any pre-existing errors

		clearRuleSetParsingErrors(ruleSetForHoriDTO);
		
		try {
			long vocabSk = ruleSetForHoriDTO.getVocabSk();
			TermResolver resolver = new TermResolverImpl(ServiceLocator.getVocabTermService(),
					vocabSk);
	
			LookupResolver lookupResolver = new LookupResolverImpl(
					ServiceLocator.getLookupService());
	
			List<RuleForHoriDTO> rules = ruleSetForHoriDTO.getRulesforHori();
			int ruleIndex = 0;
			String inheritedErrorMessage = null;
			for (RuleForHoriDTO ruleForHoriDTO : rules) {
				List<RuleConditionForHoriDTO> conditions = ruleForHoriDTO
						.getConditions();
				
				// Messages carried over from an empty-condition rule last until the next rule
				// named "if", in any case.
				if(ruleForHoriDTO.getConditionalName().compareToIgnoreCase("if") == 0) {
					//reset at the start of each if block
					inheritedErrorMessage = null;
				}
				
				boolean validConditionPresent = false;
				for (RuleConditionForHoriDTO rc: conditions) {
					String conditionText = rc.getRuleCondition().getRuleCondExprTxt();
					
					// Only spaces are removed, so a condition holding only other whitespace still
					// counts as present.
					if(conditionText != null && conditionText.replaceAll(" ", "").length()>0) {
						validConditionPresent = true;
						break;
					}
					
				}
				// A rule with no usable condition is an error only when a next rule exists and is
				// not named exactly "if"; this test is case-sensitive, unlike the reset above. The
				// last rule never fails it.
				if(!validConditionPresent && ((rules.size() > ruleIndex+1) && (rules.get(ruleIndex+1).getConditionalName().compareTo("if") != 0))) {
					ruleForHoriDTO.setParsingError("Validation failed. In a complex if block, any rule with no conditions cannot be followed by another rule.");
					
					inheritedErrorMessage = Messages.getMessage("RuleSet.validate.too.many.empty.condition.rules.txt");
				}
				ruleIndex++;
				for (RuleConditionForHoriDTO ruleConditionForHoriDTO : conditions) {
					RuleConditionDTO condition = ruleConditionForHoriDTO
							.getRuleCondition();
		
					RuleExpressionParser parser = null;
					try {
						String termName = ruleConditionForHoriDTO.getLhsVocabTerm()
								.getVocabTermNm();
		
						parser = new RuleExpressionParser(condition.getRuleCondExprTxt(),
								resolver, lookupResolver, vocabSk, SASServiceHandle.getBRMIsMacroSupportable(), termName);
		
						parser.parseCondition();
		
						if (parser.hasErrors()) {
							condition.setHasParsingError(true);
		
							String errorMessage = parser.generateUserErrorMessage();
							condition.setParsingError(errorMessage);
						} else if(inheritedErrorMessage != null) {
							condition.setHasParsingError(true);
							condition.setParsingError(inheritedErrorMessage);
						}
						else {
							condition.setHasParsingError(false);
							condition.setParsingError("");
						}
					} catch(AstNodeProcessingException ane) {
						condition.setHasParsingError(true);
		
						String errorMessage = ane.getMessage();
						condition.setParsingError(errorMessage);
					}
				}
				

				List<RuleActionForHoriDTO> actions = ruleForHoriDTO.getActions();
				for (RuleActionForHoriDTO ruleActionForHoriDTO : actions) {
					RuleActionDTO action = ruleActionForHoriDTO.getRuleAction();
					
					RuleExpressionParser parser = null;
					try {
						String termName = ruleActionForHoriDTO.getLhsVocabTerm()
								.getVocabTermNm();
		
						parser = new RuleExpressionParser(
								action.getRuleActionExprTxt(), resolver,
								lookupResolver, vocabSk, SASServiceHandle.getBRMIsMacroSupportable(), termName);
						parser.parseAction();
		
						if (parser.getErrors() != null) {
							action.setHasParsingError(true);
		
							String errorMessage = parser.getErrors().getMessage();
		
							int numChildren = parser.getErrors()
									.getAlterableParsingExceptions().size();
							if (numChildren > 9) {
								numChildren = 9;
							}
		
							// Each child exception adds a line starting with "- " under the main
							// message.
							for (AstNodeProcessingException error : parser.getErrors().getAlterableParsingExceptions()) {
								errorMessage = errorMessage + "\n" + "- "
										+ error.getMessage();
							}
		
							if (parser.getErrors().getAlterableParsingExceptions().size() > numChildren) {
								int extras = parser.getErrors()
										.getAlterableParsingExceptions().size()
										- numChildren;
								logger.error("There are " + extras
										+ " more potential problems.");
							}
		
							action.setParsingError(errorMessage);
						} else if(inheritedErrorMessage != null) {
							action.setHasParsingError(true);
							action.setParsingError(inheritedErrorMessage);
						}
						else {
							action.setHasParsingError(false);
							action.setParsingError("");
						}
					} catch(AstNodeProcessingException ane) {
						action.setHasParsingError(true);
		
						String errorMessage = ane.getMessage();
						action.setParsingError(errorMessage);
					}
					
				}
			}
	
			return ruleSetForHoriDTO;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e.getMessage(), -1, true);
		}
	}
	
}
