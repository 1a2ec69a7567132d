package com.ralnoro.brm.service;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.DeploymentDTO;
import com.ralnoro.brm.dto.FunctionDTO;
import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.LookupDTO;
import com.ralnoro.brm.dto.LookupLoadDTO;
import com.ralnoro.brm.dto.LookupValueDTO;
import com.ralnoro.brm.dto.POMapper;
import com.ralnoro.brm.dto.PageDTO;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleFlowNodeDTO;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.dto.VocabularyEntityDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.LookupValue;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.rulestudio.expression.Ds2FunctionValidator;
import com.ralnoro.rulestudio.expression.Function;
import com.ralnoro.rulestudio.service.ServiceLocator;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.web.context.ServletContextAware;

public class SASDecisionDataServiceImpl implements SASDecisionDataService, ServletContextAware
{
	protected static final Logger logger = Logger.getLogger(SASDecisionDataServiceImpl.class);

	@Autowired
	FolderConfigService folderConfigService;

	@Autowired
	private RuleFlowDeployService ruleFlowDeployService;


	@Override
	public VocabularyDTO deleteVocabularyEntity(long vocabEntityId) throws SASDecisionDataServiceException {

		long start = System.currentTimeMillis();
		String entityName = "";
		try {
			VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();

			VocabularyEntity vocabEntity = vocabularyEntityService.findBySk(vocabEntityId);
			if(vocabEntity == null){
				logger.info("This object has been deleted by another user.vocabEntitysk:"+vocabEntityId);
				throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt", 9);
			}
			// The owning vocabulary key and the name are read before the delete. The entity is not
			// read again after removal, and the name is needed for the in-use message.
			long vocabularySk = vocabEntity.getVocabulary().getVocabSk();
			entityName = vocabEntity.getVocabEntityNm();
			vocabularyEntityService.delete(vocabEntity);

			// Returns the vocabulary as it stands after the delete so the caller can refresh its
			// view.
			return getVocabularyById(vocabularySk);
		} catch (HibernateOptimisticLockingFailureException oe){
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je){
			Throwable cause = je.getCause();
			// Only a constraint violation is reported as "in use" (code 7). Other integrity errors
			// are wrapped as general failures.
			if ((cause != null) && (cause instanceof ConstraintViolationException)) {
				logger.info(cause);
				throw new SASDecisionDataServiceException("VocabularyEntity.InuseDeleteError.Message.fmt.txt", new String[]{entityName}, 7);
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
			// The seconds value uses integer division. For example, 2500 ms is logged as 2.
			logger.debug(".........deleteVocabularyEntity........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		}

	}

	@Override
	public DeploymentDTO deployRuleFlow(DeploymentDTO deploymentDTO) throws SASDecisionDataServiceException {
    	// need to lock the ruleset that is included in by the deploment as well.
    	
    	//validate rulesets
        try {
        	logger.info("A new deployment,ruleflow:"+deploymentDTO.getRuleFlow().getRuleFlowNm());
			RuleFlowVersionServiceVersionedRulesets ruleFlowVersionService = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets();
			RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
            RuleFlow rfInDB = ruleFlowService.find(RuleFlow.class, deploymentDTO.getRuleFlow().getRuleFlowSk());
    		// The stale-copy and input checks run before any ruleset is finalized. A rejected
    		// deployment therefore leaves ruleset versions unchanged.
    		isRuleFlowChanged(deploymentDTO.getRuleFlow(),rfInDB);
            validateInputs(deploymentDTO.getRuleFlow().getRuleFlowSk(), ruleFlowVersionService);
            validateAndLockRulesets(deploymentDTO);
        } catch (SASDecisionDataServiceException sde) {
            throw sde;
        } catch (Exception e) {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        } 
        
   		// Runs only after every check and lock above has passed. It receives the DTO that
   		// validateAndLockRulesets may have replaced.
   		return ruleFlowDeployService.deployRuleFlowInTransaction(deploymentDTO);
			
	}

	/**
	 * Uses the modification timestamp as a version check. If the caller's copy differs from the
	 * stored one by even a millisecond, the deploy fails with code 87.
	 */
	private void isRuleFlowChanged(RuleFlowDTO ruleFlow,RuleFlow rfInDB){
			if(ruleFlow.getRuleFlowModDttm().getTime()!=rfInDB.getRuleFlowModDttm().getTime()){
			throw new SASDecisionDataServiceException("RuleFlow.deployment.changed.error.txt", 87);
		}
	}
	
    /**
     * Resolves unset ruleset versions to the default version and finalizes each included ruleset
     * version so the deployed content cannot change afterwards. Any failure here, including the
     * service's own exceptions, is rethrown as the lock error with code 27.
     */
    private void validateAndLockRulesets(DeploymentDTO deploymentDTO){

    	Boolean updateRF = false;
    	try {						

    		RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
			RuleFlow rf =ruleFlowService.findBySk(deploymentDTO.getRuleFlow().getRuleFlowSk());
			
    		RulesetVersionService ruleSetVersionService = ServiceLocator.getRuleSetVersionsService();
			for (RuleFlowNode node : rf.getRuleFlowNodes()){
				if ("RULESET".equalsIgnoreCase(node.getNodeTypeCd())){
					Long ruleSetVersionSk = node.getNodeObjectVersionSk();
						// if the version is not set, set it to the default
					if(ruleSetVersionSk==0){
						ruleSetVersionSk = ruleSetVersionService.getDefaultRulesetVersion(node.getNodeObjectSk(), false).getRuleSetVersionSk();
						// Only the first DTO node for the same ruleset gets the resolved version.
						// The entity node is updated in the same step so both sides stay in step.
						for (RuleFlowNodeDTO nodeDto : deploymentDTO.getRuleFlow().getRuleFlowNodes()){
							if ("RULESET".equalsIgnoreCase(nodeDto.getNodeTypeCd()) && (nodeDto.getNodeObjectSk().equals(node.getNodeObjectSk()))){
								nodeDto.setNodeObjectVersionSk(ruleSetVersionSk);
								node.setNodeObjectVersionSk(ruleSetVersionSk);
								updateRF = true;
								break;
							}
						}
					}
					RuleSetVersion rulesetVersion = ruleSetVersionService.findBySk(ruleSetVersionSk);
					// Versions that are already finalized, or whose node is not included, are left
					// untouched. This way no extra save or modification stamp is written for them.
					if (!rulesetVersion.getFinalizedFlg()  && (node.getIncluded())){
						rulesetVersion.setFinalizedFlg(true);
						rulesetVersion.setRuleSetVersionModDttm(new Date());
						rulesetVersion.setRuleSetVersionModUserNm(getUserDisplayName());
						ruleSetVersionService.save(rulesetVersion);
					}
				}
			}
			// Persists the resolved version keys and swaps the refreshed DTO into the deployment.
			// The in-transaction deploy then sees pinned versions instead of 0.
			if (updateRF){
					 // we need to update the rule flow with rulesets ids
					RuleFlowDTO dto = updateRuleFlow(0L, deploymentDTO.getRuleFlow());
					deploymentDTO.setRuleFlow(dto);
            }
		} catch (Exception ex){
			SASDecisionDataServiceException e = new SASDecisionDataServiceException("RuleFlow.Deployment.LockRuleset.Error.txt", ex);
			e.setErrorcode(27);
			throw e;
		}        
    }

    /**
     * A rule flow with no input terms cannot be deployed. The empty set is reported with code 27,
     * the same code as the ruleset lock failure.
     */
    private void validateInputs(Long ruleFlowSk, RuleFlowVersionServiceVersionedRulesets ruleFlowService) {
        Set<VocabularyTerm> inputs = ruleFlowService.getInputs(ruleFlowSk,
                null, true, false);
        if (inputs.size() == 0) {
        	throw new SASDecisionDataServiceException("Deploy.NoCondtionError.Message.txt",27);
        }    	
    }
	
	private void validateFolder(String folderName, String desc) throws SASDecisionDataServiceException{
		if (StringUtils.isBlank(folderName)){
			throw new SASDecisionDataServiceException("Ruleset.NameValidator.Required.txt",23);
		}
		if (folderName.length() > 100) {
			throw new SASDecisionDataServiceException("Ruleset.NameValidator.TooLong.fmt.txt", new String[]{String.valueOf(100)}, 23);
		}

		if (folderName.indexOf("/") != -1) {
			throw new SASDecisionDataServiceException("Folder.NameError.InvalidCharacter.txt", 23);
		}
		if (desc != null && desc.length() > 256){
			throw new SASDecisionDataServiceException("Description.Validator.TooLong.fmt.txt", new String[]{String.valueOf(256)}, 23);
		}
	}

	@Override
	public VocabularyEntityDTO getVocabularyEntityById(long entityId) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();

			VocabularyEntity vocabEntity = vocabularyEntityService.findBySk(entityId);
			if(vocabEntity == null){
				logger.warn("This object has been deleted by another user.vocabEntitysk:"+entityId);
				throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt", 9);
			}
			VocabularyEntityDTO entityDTO = DTOMapper.getVocabularyEntityDTO(vocabEntity,true);
			return entityDTO;
		} catch (SASDecisionDataServiceException se){
			throw se;
		} catch (Exception e) {
			logger.error(e);			
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getVocabularyEntityById........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		}
	}

	@Override
	public VocabularyTermDTO getVocabularyTermById(long vocabTermId) throws SASDecisionDataServiceException {

		long start = System.currentTimeMillis();
		try {
			VocabTermService vocabTermService = ServiceLocator.getVocabTermService();

			VocabularyTerm vocabTerm = vocabTermService.findBySk(vocabTermId);
			if(vocabTerm == null){
				logger.warn("This object has been deleted by another user.vocabTermsk:"+vocabTermId);
				throw new SASDecisionDataServiceException("VocTerm.DeleteError.Message.Simple.txt", 9);
			}
			VocabularyTermDTO termDTO = DTOMapper.getVocabularyTermDTO(vocabTerm, true);
			return termDTO;
		} catch (SASDecisionDataServiceException se){
			throw se;
		} catch (Exception e) {
			logger.error(e);			
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getVocabularyTermById........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		}
	}

	@Override
	public LookupDTO insertLookup(long folderSk, LookupDTO lookupDTO,
			byte[] contents) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis(); 
		try{	
			// The folder permission check and the duplicate-name check run before the CSV is
			// parsed. A rejected insert therefore does no parsing work.
			checkPermissionsOnFolder(folderSk);
			LookupService lookupService = ServiceLocator.getLookupService();
 		
			lookupService.duplicateNameCheck(lookupDTO.getLookupNm());
			
			validateLookup(lookupDTO.getLookupNm(),lookupDTO.getLookupDesc());	
			
			// A one-element array used as an out-parameter. The parser writes its load summary
			// into slot 0, which is passed back as the result message.
			String[] loadsResult = new String[1];
			
			String encodeString = getEncodeString();
			List<LookupValue> lookupValues = POMapper.parserCSV2LookupValueList(contents, loadsResult, encodeString);
			// If the CSV yields no values, nothing is inserted and null is returned instead of a
			// DTO.
			if(lookupValues!=null&&lookupValues.size()>0){
				lookupDTO.setLookupCreateUserNm(getUserDisplayName());
				lookupDTO.setLookupModUserNm(getUserDisplayName());
				Lookup lookup = lookupService.insertLookup(lookupDTO, lookupValues,folderSk);
				LookupDTO lDto = new LookupDTO(); 
				// lookupLoads is excluded from the copy, so the returned DTO carries only the
				// lookup's own fields.
				BeanUtils.copyProperties(lookup, lDto,new String[]{"lookupLoads"});
				lDto.setLoadsResultMsg(loadsResult[0]);
				return lDto; 
			}else{
				return null;
			}	
		} catch(SASDecisionDataServiceException se){
			throw se;
		}
		catch (Exception e) {
		   logger.error(e);			
		   throw new SASDecisionDataServiceException(e);
		} finally {
		   long end = System.currentTimeMillis();
		   logger.debug(".........insertLookup........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		}
	}

	@Override
	public LookupDTO saveLookup(LookupDTO lookupDTO, long folderId)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			LookupService lookupService = ServiceLocator.getLookupService();			

			// The modifying user is stamped before validation. A failed validation still leaves
			// this value set on the caller's DTO.
			lookupDTO.setLookupModUserNm(getUserDisplayName());
			validateLookup(lookupDTO.getLookupNm(),lookupDTO.getLookupDesc());		 
			Lookup lookup = lookupService.saveLookup(lookupDTO,folderId);
			LookupDTO lDTO = new LookupDTO(); 
			BeanUtils.copyProperties(lookup, lDTO,new String[]{"lookupLoads"});
			return lDTO;
		}  catch (SASDecisionDataServiceException se){
			throw se;
		}
		catch (Exception e) {
		   logger.error(e);			
		   throw new SASDecisionDataServiceException(e);
		} finally {
		   long end = System.currentTimeMillis();
		   logger.debug(".........saveLookup........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		}
	}


	@Override
	public LookupDTO getLookupBySK(long lookupSK) throws SASDecisionDataServiceException {
		LookupService lookupService = ServiceLocator.getLookupService();
		return lookupService.getLookupBySK(lookupSK);
		
	}

	@Override
	public LookupDTO uploadNewLookupLoad(LookupLoadDTO loadDTO, byte[] contents) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try{ 
			String[] loadsResult = new String[1];
			
			String encodeString = getEncodeString();
			
			List<LookupValue> lookupValues = POMapper.parserCSV2LookupValueList(contents, loadsResult, encodeString);
			
			// An empty or unparseable file creates no load and returns null. A non-null result
			// carries only the load summary message.
			if(lookupValues!=null&&lookupValues.size()>0){
				LookupService lookupService = ServiceLocator.getLookupService();
				loadDTO.setLookupLoadCreateUserNm(getUserDisplayName());
				loadDTO.setLookupLoadModUserNm(getUserDisplayName());
				lookupService.saveNewLookupLoad(loadDTO,lookupValues);
				LookupDTO lDto = new LookupDTO(); 
				lDto.setLoadsResultMsg(loadsResult[0]);
				return lDto; 
			}else{
				return null;
			}
					
		} catch(SASDecisionDataServiceException se){
			throw se;
		} catch (Exception e) {
		   logger.error(e);			
		   throw new SASDecisionDataServiceException(e);
		} finally {
		   long end = System.currentTimeMillis();
		   logger.debug(".........uploadNewLookupLoad........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		}
	}

	@Override
	public void deleteLookup(long lookupSk)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		String lookupName = null;
		try {
			LookupService lookupService = ServiceLocator.getLookupService();			 
			// The service returns the deleted lookup. Its name is kept for the in-use error
			// message.
			Lookup lookup = lookupService.deleteLookup(lookupSk);
			lookupName = lookup.getLookupNm();
		} catch (HibernateOptimisticLockingFailureException oe){
			logger.info(oe);
			throw new SASDecisionDataServiceException("Lookup.UpdateByOtherError.Message.txt", 3);
		} catch (DataIntegrityViolationException je){
			Throwable cause = je.getCause();
			if ((cause != null) && (cause instanceof ConstraintViolationException)) {
				logger.info(cause);
				throw new SASDecisionDataServiceException("Lookup.InuseDeleteError.Message.fmt.txt", new String[]{lookupName}, 7);
			}
			logger.error(je);			
			throw new SASDecisionDataServiceException(je);
		} catch (SASDecisionDataServiceException se){
			throw se;
		} catch (Exception e) {
			logger.error(e);			
			throw new SASDecisionDataServiceException(e);
		} finally{
			long end = System.currentTimeMillis();
			logger.debug(".........deleteLookup........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		}
	}

	/**
	 * Deletes each lookup on its own, so one failure does not stop the rest. There is one result
	 * per input, in input order.
	 */
	@Override
	public List<ResultInBatchDTO> deleteLookups(List<InputInBatchDTO> lookups) throws SASDecisionDataServiceException {

		long start = System.currentTimeMillis();
		try{ 
			try {
				Iterator<InputInBatchDTO> entryItr = lookups.iterator();
				List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
				while (entryItr.hasNext()) {
					InputInBatchDTO rsEntry = entryItr.next();
					// Return code 0 means deleted. Otherwise it holds the service error code, or
					// -1 for any other exception.
					int errorCode = 0; 
					String failureReason = null; 
				    	try { 
				    		deleteLookup(rsEntry.getId());
				    	} catch (SASDecisionDataServiceException ex){
				    		failureReason = ex.getMessage();
				    		errorCode = ex.getErrorcode();
				    		logger.error(ex);
			    		} catch (Exception ex) { 
			    			failureReason = ex.getMessage(); 
			    			errorCode = -1; 
			    			logger.error(ex);
			    		} finally { 
			    			ResultInBatchDTO sr = new ResultInBatchDTO();  
			    			sr.setOriginalId(rsEntry.getId());  
			    			sr.setOriginalPath(rsEntry.getPath()); 
			    			sr.setReturnCode(errorCode);  
			    			sr.setMessage(failureReason); 
			    			result.add(sr); 
				    	} 
				}
				return result;
			} catch(SASDecisionDataServiceException se) {
				throw se;
			} catch (Exception e) {
				logger.error(e);			
			   throw new SASDecisionDataServiceException(e);
			} 	} finally{  
				long end = System.currentTimeMillis();  
				logger.debug(".........deleteLookups........| Time:"+(end-start)+" |second:"+((end-start)/1000)); 
			} 
	}

    
	@Override
	public List<FunctionDTO> getFunctionList()
    {
		// The validator must be the DS2 implementation, or the cast fails. The returned list
		// depends on whether data grid support is enabled.
		return ((Ds2FunctionValidator)Function.getFunctionValidator()).getFunctionList(isDatagridEnabled());
    }

	@Override
	public List<LookupDTO> getAllLookups() throws SASDecisionDataServiceException {
		   long start = System.currentTimeMillis();
		   try{
			   LookupService lookupService = ServiceLocator.getLookupService();
			   List<Lookup> lookups = lookupService.getAllLookups();
			   // get lookups only in selection
			   lookups = folderConfigService.filterLookups(lookups);
			   List<LookupDTO> LookupDTOs = new ArrayList<LookupDTO>();
			   if (lookups != null) { 
				   for(Lookup lookup:lookups){
					   LookupDTO lDTO = new LookupDTO(); 
					   BeanUtils.copyProperties(lookup, lDTO,new String[]{"lookupLoads"});
					   LookupDTOs.add(lDTO);
				   }
			   }
			   return LookupDTOs;
		   } catch (Exception e) {
			   logger.error(e);			
			   throw new SASDecisionDataServiceException(e);
		   } finally {
			   long end = System.currentTimeMillis();
			   logger.debug(".........getAllLookup........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		   }
	}
	
	@Override
	public PageDTO getActiveLookupValues(long lookupSk, int pageNum) throws SASDecisionDataServiceException {
		   long start = System.currentTimeMillis();
		   try{
			   LookupService lookupService = ServiceLocator.getLookupService();
			   // Pages are fetched 100 values at a time.
			   PageDTO page = lookupService.getActiveLookupValues(lookupSk,pageNum,100);
			   
			   List<Object> lookupValueList = page.getContent(); 
			   List<LookupValueDTO> lookupValueDTOList = new ArrayList<LookupValueDTO>(); 
			   LookupValueDTO lookupValutDTO = null;
			   if (lookupValueList != null && lookupValueList.size() > 0) {
				   for (Object obj : lookupValueList) { 
					   LookupValue lookupValue = (LookupValue)obj; 
					   lookupValutDTO = new LookupValueDTO(); 
					   BeanUtils.copyProperties(lookupValue, lookupValutDTO,new String[]{"lookupLoad"});
					   lookupValueDTOList.add(lookupValutDTO); 
				   } 
			   }
			   // The page's raw entities are replaced with DTOs in place. The load back-reference
			   // is left out, and an empty page yields an empty list.
			   page.setContent(lookupValueDTOList);
			   return page;
		   }catch(SASDecisionDataServiceException se) {
			   throw se;
		   }
		   catch (Exception e) {
			   logger.error(e.getMessage(), e);			
			   throw new SASDecisionDataServiceException(e);
		   } finally {
			   long end = System.currentTimeMillis();
			   logger.debug(".........getActiveLookupValue........| Time:"+(end-start)+" |second:"+((end-start)/1000));
		   }
	}

}
