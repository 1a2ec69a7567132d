package com.ralnoro.brm.service;

import au.com.bytecode.opencsv.CSVWriter;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.FolderDTO;
import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.framework.commons.holders.ClientApplicationNameHolder;
import com.ralnoro.framework.commons.holders.SessionHolder;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.spring.RuleStudioServiceUtil;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.audit.client.ActionExecutor;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;
import com.ralnoro.svcs.content.relationship.client.Resource;
import com.ralnoro.svcs.directives.client.Directive;
import com.ralnoro.svcs.directives.client.DirectiveServiceInterface;
import com.ralnoro.svcs.validation.client.SASProduct;
import com.ralnoro.svcs.validation.client.SystemValidationServiceInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.context.ServletContextAware;

/**
 * Service facade for folders, vocabulary terms, rule sets and rule flows. Batch copy methods
 * record one result per input instead of stopping at the first failure.
 */
public class SASDecisionDataServiceImpl implements SASDecisionDataService, ServletContextAware {
	protected static final Logger     logger                   = Logger.getLogger(SASDecisionDataServiceImpl.class);
	
	@Autowired
	private UserSessionFactory userSessionFactory;
	private BRMRelationshipService brmRelationshipService;
	private DirectiveServiceInterface directiveService;
	@Autowired
    FolderConfigService folderConfigService;

    @Override
    public List<FolderDTO> getTopFolderList() throws SASDecisionDataServiceException{
        long start = System.currentTimeMillis();
        try {
            List<Folder> folders = folderConfigService.getFilteredTopLevelFolders();
            List<FolderDTO> retList = new ArrayList<FolderDTO>();
            for (Folder folder : folders) {
                retList.add(DTOMapper.getFolderDTO(folder));
                logger.debug("folder name:" + folder.getFolderNm());
            }
            
            return retList;
        } catch (Exception e) {
            logger.error("", e);
            throw new SASDecisionDataServiceException(e);
        } finally{
        	long end = System.currentTimeMillis();
        	// Elapsed time is logged in ms and whole seconds. Integer division makes 2500 ms log
        	// as 2 seconds.
        	logger.debug(".........getTopFolderList........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
        }
    }

	@Override
	public FolderDTO getParent(long sk, String objectTypeCD) throws SASDecisionDataServiceException{
		FolderDTO result = null;
		try {
			FolderService folderService = ServiceLocator.getFolderService();
			FolderObjectAssoc folderObjectAssoc = folderService.getFolderObjectAssoc(sk, objectTypeCD);
			// No association gives a null result, and no permission check is made.
			if (folderObjectAssoc != null){
				result = DTOMapper.getFolderDTO(folderObjectAssoc.getFolder());
				// Permissions check
				checkPermissionsOnFolder(result.getFolderSk());
			}
		} catch (SASDecisionDataServiceException ex) {
			throw ex;
		} catch (Exception e) {
			logger.error("", e);
			throw new SASDecisionDataServiceException(e);
		}
		
		return result;
	}

	@Override
	public String getObjectPath(long sk, String objectTypeCD) throws SASDecisionDataServiceException{
		try {
			FolderService folderService = ServiceLocator.getFolderService();
			FolderObjectAssoc folderObjectAssoc = folderService.getFolderObjectAssoc(sk, objectTypeCD);
			if (folderObjectAssoc != null){
				// Permissions check
				checkPermissionsOnFolder(folderObjectAssoc.getFolderSk());
			}
			
			// With no association the path is "" rather than null.
			return (folderObjectAssoc != null ? folderObjectAssoc.getFolderObjectPath() : "");
		} catch (SASDecisionDataServiceException ex) {
			throw ex;
		} catch (Exception e) {
			logger.error("", e);
			throw new SASDecisionDataServiceException(e);
		}
	}

	@Override
	public List<ResultInBatchDTO> duplicateTerms(List<InputInBatchDTO> sourceTerms, long entitySk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			// Permissions check
			checkPermissionsOnVacabEntity(entitySk);
			VocabTermService vocabTermService = ServiceLocator.getVocabTermService();
			Iterator<InputInBatchDTO> entryItr = sourceTerms.iterator();
			List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
			VocabularyEntityService vocabularyEntityService = ServiceLocator.getVocabularyEntityService();
			VocabularyEntity vocabularyEntity = vocabularyEntityService.findBySk(entitySk);
			if (vocabularyEntity ==null){
				logger.info("This object has been deleted by another user.vocabEntitysk:"+entitySk);
				// A deleted target entity aborts the whole batch with code 9 before any term is
				// copied.
				throw new SASDecisionDataServiceException("VocEntity.DeleteError.Message.Simple.txt",9);
			}
			// One ResultInBatchDTO is added per input, in input order. It is added in finally, so
			// a failed term still gets an entry with outcome id 0, its error code and the message.
			while (entryItr.hasNext()) {
				InputInBatchDTO termEntry = entryItr.next();
				String origPath = termEntry.getPath();
				String newName = "";
				// Initialization of new name; will eventually hold the name
				// of the added term. Start out with the name given in the input.
				if(termEntry.getData() instanceof VocabularyTermDTO){
					VocabularyTermDTO termDTO = (VocabularyTermDTO) termEntry.getData();
					newName = termDTO.getVocabTermNm();
				}else if (termEntry.getData() instanceof String){
					newName = (String) termEntry.getData();
				}

				long newId = 0;
				int errorCode = 0;
				String failureReason = null;
				long fromSk = termEntry.getId(); // sk of the source term
				try {
					VocabularyTerm from = vocabTermService.findBySk(fromSk);
					if (null== from){
						throw new SASDecisionDataServiceException("VocTerm.DeleteError.Message.Simple.txt",9);
					}
					// Permissions check
					checkPermissionsOnVacabTerm(fromSk);
					VocabularyTerm to = new VocabularyTerm();
					// Key, parent, owning entity, name and audit fields are left out of the copy.
					// The copy then gets its own name, creator and entity and never inherits the
					// source's identity.
					BeanUtils.copyProperties(from, to, new String[] { "vocabTermSk", "vocabTermParentTermSk","vocabularyEntity","vocabTermNm","vocabTermCreateDttm","vocabTermCreateUserNm",  "vocabTermModDttm", "vocabTermModUserNm"});
					to.setVocabTermNm(newName);
					to.setVocabTermCreateDttm(new Date());
					to.setVocabTermCreateUserNm(getUserDisplayName());
					to.setVocabTermModUserNm(getUserDisplayName());
					to.setVocabularyEntity(vocabularyEntity);
					// Zeroing the key means the copy never carries the source term's sk into the
					// save.
					to.setVocabTermSk(0L);
					// Save the New Vocabulary Object to DB
					VocabularyTermDTO toDto = DTOMapper.getVocabularyTermDTO(to, true);
					toDto  = this.saveOrUpdateVocabularyTerm(toDto);
					newId = toDto.getVocabTermSk();
					// On success the saved name replaces the requested one. On failure the outcome
					// name stays as requested, or "" when the input data was neither a
					// VocabularyTermDTO nor a String.
					newName = toDto.getVocabTermNm();
					errorCode = 0;
				} catch (SASDecisionDataServiceException ex) {
					failureReason = ex.getMessage();
					errorCode = ex.getErrorcode();
					logger.error(ex);
				} catch (Exception ex) {
					failureReason = ex.getMessage();
					// -1 marks any failure that did not come with its own service error code.
					errorCode = -1;
					logger.error(ex);
				} finally {
					// Save results for this terms
					ResultInBatchDTO sr = new ResultInBatchDTO();
					sr.setOriginalId(fromSk);
					sr.setOriginalPath(origPath);
					sr.setOutcomeId(newId);
					sr.setOutcomeName(newName);
					sr.setReturnCode(errorCode);
					sr.setMessage(failureReason);
					result.add(sr);
				}

			}

			return result;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally{
        	long end = System.currentTimeMillis();
        	logger.debug(".........duplicateTerms........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		
		}

	}	
	
	@Override
	public VocabularyTermDTO insertCopiedVocabularyTerm(VocabularyTermDTO termDTO, long fromSk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			// Permissions check
			checkPermissionsOnVacabTerm(fromSk);
			VocabTermService vocabTermService = ServiceLocator.getVocabTermService();
			VocabularyTerm vocabularyTerm = vocabTermService.findBySk(fromSk);
			if (vocabularyTerm ==null){
				throw new SASDecisionDataServiceException("VocTerm.DeleteError.Message.Simple.txt",9);
			}		
			// fromSk is only checked for permission and existence. The data saved is the termDTO
			// passed in.
			return saveOrUpdateVocabularyTerm(termDTO);	
				
		}catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
		   	Throwable ta = je.getCause();
	    	if (ta!=null && ta instanceof ConstraintViolationException){
		    	logger.info(ta);
		    	throw new SASDecisionDataServiceException("Constraint.Error.Message.txt",7);
		    }else{
		    	logger.error(je);		
		    	throw new SASDecisionDataServiceException(je);
		    }
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally{
        	long end = System.currentTimeMillis();
        	logger.debug(".........insertCopiedVocabularyTerm........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		}

	}	

	@Override
	public List<ResultInBatchDTO> duplicateRuleSets(List<InputInBatchDTO> rulesets, long newFolderSk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		// Permissions check
		checkPermissionsOnFolder(newFolderSk);
		Folder targetFolder = ServiceLocator.getFolderService().findBySk(newFolderSk);
		if (targetFolder ==null){
			logger.info("This object has been deleted by another user. folderSk:"+newFolderSk);
			throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt",9);
		}
		List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
		
		for (InputInBatchDTO input : rulesets) {
			long fromSk = input.getId();
			String origPath = input.getPath();
			long newId = 0;
			// A non-String data value fails this cast outside the per-item try, which ends the
			// whole call.
			String newName = (String)input.getData();
			int returnCode = 0;
			String failureReason = null;
			try {
				newId = this.copyRuleSet(newFolderSk ,fromSk ,newName);

			} catch (SASDecisionDataServiceException ex) {
				failureReason = ex.getMessage();
				returnCode = ex.getErrorcode();
				logger.error(ex);

			} finally {
				// Save results
				ResultInBatchDTO r = new ResultInBatchDTO();
				r.setOriginalId(fromSk);
				r.setOriginalPath(origPath);
				r.setOutcomeId(newId);
				r.setOutcomeName(newName);
				r.setReturnCode(returnCode);
				r.setMessage(failureReason);
				result.add(r);
			}
		}
		long end = System.currentTimeMillis();
		logger.debug(".........duplicateRuleSets........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		return result;
	}

	@Override
	public List<ResultInBatchDTO> duplicateRuleFlows(List<InputInBatchDTO> sourceRuleFlows, long folderSk) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			// Permissions check
			checkPermissionsOnFolder(folderSk);
			RuleFlowService ruleflowService = ServiceLocator.getRuleFlowService();
			List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
			FolderService folderService = ServiceLocator.getFolderService();
			Folder folder = folderService.findBySk(folderSk);
			if (folder ==null){
				logger.warn("This object has been deleted by another user.foldersk:"+folderSk);
				throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt",9);
			}
			for (InputInBatchDTO inputdto : sourceRuleFlows) {
				RuleFlowDTO checkRF = (RuleFlowDTO) inputdto.getData();
				long newId = 0;
				String newName = checkRF.getRuleFlowNm();
				// The caller's DTO is changed here, before the try. Its sk is zeroed even when the
				// copy later fails.
				checkRF.setRuleFlowSk(0L);
				int errorCode = 0;
				String failureReason = null;
				try {
					// Permissions check
					checkPermissionsOnRuleFlow(inputdto.getId());
					
					checkRF.setRuleFlowCreateDttm(new Date());
					checkRF.setRuleFlowCreateUserNm(getUserDisplayName());
					checkRF.setRuleFlowModUserNm(getUserDisplayName());
					RuleFlow rf = ruleflowService.copyRuleFlow(folderSk, inputdto.getId(), checkRF, false);
					newId = rf.getRuleFlowSk();

				} catch (SASDecisionDataServiceException ex) {
					failureReason = ex.getMessage();
					errorCode = ex.getErrorcode();
					logger.error(ex);

				} catch (Exception ex) {
					failureReason = ex.getMessage();
					errorCode = -1;
					logger.error(ex);

				} finally {
					// Save results
					ResultInBatchDTO sr = new ResultInBatchDTO();
					sr.setOriginalId(inputdto.getId());
					sr.setOriginalPath(inputdto.getPath());
					sr.setOutcomeId(newId);
					sr.setOutcomeName(newName);
					sr.setReturnCode(errorCode);
					sr.setMessage(failureReason);
					result.add(sr);
				}
			}

			return result;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally{
        	long end = System.currentTimeMillis();
        	logger.debug(".........duplicateRuleFlows........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		}
	}

	
	private Audit getAudit(String actionType, String objectType, String objectId,String auditInfo){
		Audit audit = new Audit();
		
		String sessionID=SessionHolder.get();
		SecurityContext sc = SecurityContextHolder.getContext();
	    Authentication authentication = sc.getAuthentication(); 
	    String client=ClientApplicationNameHolder.get();
	    String type="SAS Application";
	    ActionExecutor ae = new ActionExecutor();
	    ae.setExecutorName(client);
	    ae.setExecutorType(type);
		audit.setActionType(actionType);
		audit.setObjectType(objectType);
		audit.setTimestamp(new Date());
		audit.setActionExecutor(ae);
		// The action is always recorded as succeeded. The user id comes from the current Spring
		// Security authentication, which must not be null.
		audit.setActionSucceeded(true);
		audit.setObjectId(objectId);
		audit.setSessionId(sessionID);
		audit.setUserId(authentication.getName());
		audit.setAuditInfo(auditInfo);
		return audit;
	}
	
	@Override
	public byte[] getRuleSetVersionRevisionHistory(Long ruleSetVersionSk,String fileType) {
		long start = System.currentTimeMillis();
		RulesetVersionService  rvService = ServiceLocator.getRuleSetVersionsService();
		List<String[]> rulesetVersionRivisionList = rvService.getRuleSetVersionRevisionHistory(ruleSetVersionSk);
		// The configured separator character is passed to CSVWriter as the field delimiter.
		char propertyValue = SASServiceHandle.getBRMCVSSeparatorConfig();	    

 
		ByteArrayOutputStream bos = null;
		BufferedInputStream in = null;
		CSVWriter writer = null;
		FileWriter fw = null;
		File f = null;
		try	{    
		    
			 // write the history to a temporary CSV file, then read it back as bytes
				
		    String fileName = UUID.randomUUID().toString()+".csv";
		    f = new File( fileName );
		    fw = new FileWriter(f);
		    
		    writer = new CSVWriter(fw,propertyValue);
		 
  		    writer.writeAll(rulesetVersionRivisionList);
		    // The writer is closed before the file is read back, so buffered rows are on disk
		    // first.
		    writer.close();
		     bos = new ByteArrayOutputStream();
		    in = new BufferedInputStream(new FileInputStream(f));
		    byte[] buffer = new byte[1024];
		    int len = 0;
		    // read returns -1 at end of file. Only len bytes of each 1024-byte chunk are copied.
		    while(-1 != (len = in.read(buffer, 0, buffer.length))){
		       bos.write(buffer, 0, len);

		    }	      
		    return bos.toByteArray();

		} catch (IOException ioe) {
			logger.error(ioe);
			throw new SASDecisionDataServiceException(ioe);
		}
		catch(Exception ex)
		{
			logger.error(ex);
			throw new SASDecisionDataServiceException(ex);
			
		}finally{
			if (in != null) {
				try{
					in.close();
				}catch(Exception e){
					logger.error(e);
				}
			}
			
			if (bos != null) {
				try{
					bos.close();
				}catch(Exception e){
					logger.error(e);
				}
			}
			
			if (writer != null) {
				try{
					writer.close();
				}catch(Exception e){
					logger.error(e);
				}
			}
			
			if (f != null) {
				try{
					 f.delete();
				}catch(Exception e){
					logger.error(e);
				}
			}
			long end = System.currentTimeMillis();
        	logger.debug(".........getRuleSetVersionRevisionHistory........| Time:" + (end - start) + " |second:" + ((end - start) / 1000));
		}
		
	}

	@Override
	public boolean isLineageAvailable(long ruleFlowSk)
			throws SASDecisionDataServiceException {

		try {
			// lineage is only available when the SASLineage directive exists
			List<Directive> list = directiveService.find("SASLineage");
			if (list != null && list.size() > 0) {
				RuleFlow rf = ServiceLocator.getRuleFlowService().findBySk(ruleFlowSk);
				Resource res = brmRelationshipService.getResource(814101L, ruleFlowSk+"/"+"RuleFlow");
				if (null == res) {
					return false;
				}
				
				RelationshipModel rModel = brmRelationshipService.getRelationships(res);
				if (null == rModel) {
					return false;
				}
				
				// True only when a resource and a relationship model exist and the model holds at
				// least one relationship.
				if (rModel.getRelationships().size() > 0) {
					return true;
				} else {
					return false;
				}
				
			} else {
				return false;
			}
			
		} catch (Exception ex) {
			logger.error(ex);
			// on error, lineage is reported as available
			return true;
		}
		
	}

	private MetadataServerInterface getMetadataServer(UserContextInterface user) throws SASDecisionDataServiceException {
		try {
			List servers = user.getServers();

			Iterator i = servers.iterator();
			ServerInterface server;
			while (i.hasNext()) {
				server = (ServerInterface) i.next();

				// The first server of type MetadataServerInterface is returned. Any later ones are
				// ignored.
				if (server instanceof MetadataServerInterface) {
					MetadataServerInterface mdServer = (MetadataServerInterface) server;
					return mdServer;
				}
			}

			// This exception is itself caught below and wrapped again.
			throw new SASDecisionDataServiceException("No Metadata Server Found");
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}
	}

	@Override
	public boolean isInternalUser() throws SASDecisionDataServiceException {
		try {
			UserContextInterface uci = userSessionFactory.getLocalUser();

			// Get the user id
			String userid = uci.getResolvedUserId();

			// Get the domain
			String domain = userid.substring(userid.indexOf("@") + 1);

			MetadataServerInterface msi = getMetadataServer(uci);

			// The user counts as internal only when the domain exactly matches the metadata
			// server's internal domain (case-sensitive).
			if (!domain.equals(msi.getInternalDomain())) {
				return false;
			} else {
				return true;
			}

		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}
	}

	@Override
	public List<String> getLicensedModels() throws SASDecisionDataServiceException {
		
		// add each model whose product is licensed to the list
		SystemValidationServiceInterface validationService = RuleStudioServiceUtil.getValidationService();

		List<String> licensedModels = new ArrayList<String>();
		// always support rule flows
		licensedModels.add("rfm");
		String productNumSASSTAT = "1";
		String productNumEnterpriseMiner="50";
		// get the product information from metadata layer.
		SASProduct product = validationService.getProductInformation(productNumSASSTAT);

		boolean licensed = false;
		// A product missing from the metadata counts as unlicensed.
		if (product != null) {
			licensed = product.isLicensed();
		}
		
		if (licensed) {
			licensedModels.add("decision tree");
		}
		
		SASProduct productEnterPriseMiner = validationService.getProductInformation(productNumEnterpriseMiner);
		boolean emlicensed = false;
		if (productEnterPriseMiner != null) {
			emlicensed = productEnterPriseMiner.isLicensed();
		}
		if (emlicensed) {
			licensedModels.add("market basket");
		}
		
		// Scorecard is offered only when both products are licensed. The list order is always rfm,
		// decision tree, market basket, scorecard.
		if (licensed && emlicensed) {		
			licensedModels.add("scorecard");
		}
		
		
		return licensedModels;
	}
	
	@Override
	public void validateRuleFlowNameForGeneration(String ruleFlowNm, String vocNm, long folderSk) throws SASDecisionDataServiceException{
		long start = System.currentTimeMillis();
		try{					
			//check vocabulary name uniqueness
			VocabService vocService = ServiceLocator.getVocabService();
			// With no vocabulary name, the rule flow name doubles as the vocabulary name and must
			// not exist yet. With a name given, that vocabulary must already exist.
			List<Vocabulary> vocs = vocService.findByVocabNm(vocNm==null?ruleFlowNm:vocNm);
			if(vocs.size()>0 &&  vocNm==null){
				throw new SASDecisionDataServiceException("RuleFlow.Generation.RuleFlowNameError.Message.fmt.txt",new String[]{ruleFlowNm},47);		
			}
			if(vocs.size()==0 &&  vocNm!=null){
				throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt",47);		
			}	
			//check ruleflow name uniqueness
			RuleFlowService rfService = ServiceLocator.getRuleFlowService();
			// The rule flow name must also be unused in the target folder. All three name checks
			// fail with code 47.
			if(rfService.isRuleFlowExists(ruleFlowNm,folderSk)){
				throw new SASDecisionDataServiceException("RuleFlow.Generation.RuleFlowNameError.Message.fmt.txt",new String[]{ruleFlowNm},47);		
			}
		}catch (SASDecisionDataServiceException se) {
			throw se;
		}catch(Exception e){
			logger.error(e);
			throw new SASDecisionDataServiceException("Constraint.Error.Message.txt",-1);
		}finally{
			long end = System.currentTimeMillis();
			logger.debug(".........validateRuleFlowNameForGeneration........| Time:"+(end -start) + " |second:"+((end-start)/1000));
		}
		
	}   

}
