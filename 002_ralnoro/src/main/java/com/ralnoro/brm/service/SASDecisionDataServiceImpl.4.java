package com.ralnoro.brm.service;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.DatasetColumnInfoDTO;
import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.POMapper;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleFlowNodeLinkDTO;
import com.ralnoro.brm.dto.RuleFlowTestCaseDTO;
import com.ralnoro.brm.model.ExtractedRuleFlow;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNodeLink;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.dcm.dataviewer.execution.sasworkspace.server.SasWorkspaceManagementService;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.spring.EnversServiceUtil;
import com.ralnoro.rulestudio.util.spring.RuleStudioServiceUtil;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditRecorderInterface;
import com.ralnoro.svcs.audit.client.AuditableAction;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.content.relationship.client.Relationship;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;
import com.ralnoro.svcs.content.relationship.client.Resource;
import com.ralnoro.svcs.workspace.client.DataServiceInterface;
import com.ralnoro.svcs.workspace.client.GeneralServiceExceptionHolder;
import com.ralnoro.svcs.workspace.client.LanguageServiceInterface;
import com.ralnoro.svcs.workspace.client.LibrefServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceServiceInterface;
import com.ralnoro.svcs.workspace.client.types.DatasetList;
import com.ralnoro.svcs.workspace.client.types.SubmitType;
import com.ralnoro.svcs.workspace.client.types.UseLibref;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.envers.exception.RevisionDoesNotExistException;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.ServletContextAware;

public class SASDecisionDataServiceImpl implements SASDecisionDataService, ServletContextAware{
	protected static final Logger logger = Logger.getLogger(SASDecisionDataServiceImpl.class);

	@Autowired
	private UserSessionFactory userSessionFactory;

	private BRMRelationshipService brmRelationshipService;
	
	@Autowired
	private ExtractedRuleFlowService extractedRuleFlowService;
	
	@Autowired
	private AuditRecorderInterface auditRecorder;
	
	
	@Autowired
	private SasWorkspaceManagementService sasWorkspaceManagementService;
	
	@Override
	public RuleFlowDTO getRuleFlowById(long ruleFlowId) 
			throws SASDecisionDataServiceException 
	{
		final long start=System.currentTimeMillis();
		// The revision is taken at call time, before the try, so links are read as they stood when
		// the call began.
		Number revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date());
		try{
			RuleFlowDTO rfDTO = new RuleFlowDTO();
			// The permission check runs before the lookup, so a caller without rights fails even
			// for a ruleflow that no longer exists.
			checkPermissionsOnRuleFlow(ruleFlowId);

			RuleFlowVersionServiceVersionedRulesets ruleFlowVersionServiceVersionedRulesets = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets();
	        RuleFlow rf = ServiceLocator.getRuleFlowService().findBySk(ruleFlowId);
	        // Code 9 tells the caller the ruleflow was deleted concurrently.
	        if(rf == null){
	        	logger.info("This object has been deleted by another user." + "ruleflowsk:" + ruleFlowId);
				throw new SASDecisionDataServiceException(
						"Ruleflow.DeleteError.Message.Simple.txt",	9);
	        }

	        RuleFlowVersionService ruleFlowVersionService = ServiceLocator.getRuleFlowVersionService();
	        RuleFlowVersion ruleFlowVersion = ruleFlowVersionService.getDefaultRuleFlowVersion(ruleFlowId);
	        rfDTO = DTOMapper.getRuleFlowDTOByIdAndTargetVersion(ruleFlowId, ruleFlowVersion);
			
			List<RuleFlowNodeLink> ruleFlowNodeLinkList = ruleFlowVersionServiceVersionedRulesets.getRuleFlowNodeLinks(ruleFlowId, revisionNumber, true);
			List<RuleFlowNodeLinkDTO> ruleFlowNodeLinkDTOList = new ArrayList<RuleFlowNodeLinkDTO>();
			for(RuleFlowNodeLink ruleFlowNodeLink: ruleFlowNodeLinkList){
				RuleFlowNodeLinkDTO ruleFlowNodeLinkDTO = DTOMapper.getRuleFlowNodeLinkDTO(ruleFlowNodeLink);
				// The link key doubles as its uuid. A link with key 42 gets uuid "42".
				ruleFlowNodeLinkDTO.setUuid("" + ruleFlowNodeLinkDTO.getRuleFlowNodeLinkSk());
				ruleFlowNodeLinkDTOList.add(ruleFlowNodeLinkDTO);
			}
			rfDTO.setRuleFlowLinks(ruleFlowNodeLinkDTOList);
			// Each test case's input data source id is resolved to a physical path for the current
			// local user.
			for(RuleFlowTestCaseDTO testcase : rfDTO.getTestCases()) {
				String datapath = 
					SASServiceHandle.getPhysicalTablePath(testcase.getInputDataSourceId(), 
										userSessionFactory.getLocalUser());
				testcase.setInputDataSourcePath(datapath);
			}
	
			return rfDTO;
		}catch(SASDecisionDataServiceException se){
			throw se;
		}catch(Exception e){
			logger.error(e.getMessage(),e);
			throw new SASDecisionDataServiceException(e);
		}finally{
			final long end=System.currentTimeMillis();
			// Whole seconds come from integer division. 1999 ms logs as second:1.
			logger.debug(".........getRuleFlowById........| Time:"+(end-start)+" |second:"+(end-start)/1000);
		}
	}
	
	
	@Override
	public RuleFlowDTO getSimpleRuleFlowById(long ruleFlowId) 
			throws SASDecisionDataServiceException 
	{
		long start=System.currentTimeMillis();
		long revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
		
		try{
			RuleFlowDTO rfDTO = new RuleFlowDTO();
			
	        RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
	        RuleFlow rf = ruleFlowService.findBySk(ruleFlowId);
	        if(rf == null){
	        	logger.info("This object has been deleted by another user." + "ruleflowsk:" + ruleFlowId);
				throw new SASDecisionDataServiceException(
						"Ruleflow.DeleteError.Message.Simple.txt",	9);
	        
	        }
	    	rfDTO = DTOMapper.getRuleFlowDTO(rf, false, revisionNumber);

			return rfDTO;
		}catch(SASDecisionDataServiceException se){
			throw se;
		}catch(Exception e){
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally{
			final long end=System.currentTimeMillis();
			logger.debug(".........getSimpleRuleFlowById........| Time:"+(end-start)+" |second:"+(end-start)/1000);
		}
	}

	/**
	 * Validates the ruleflow and inserts it into the given folder.
	 * 
	 * @param parentfolderId long
	 * @param flowDTO RuleFlowDTO
	 * @throws SASDecisionDataServiceException
	 */
	@Override
	public RuleFlowDTO insertRuleFlow(long parentfolderId, RuleFlowDTO flowDTO) 
			throws SASDecisionDataServiceException  {
		long start=System.currentTimeMillis();
		try{
			// Folder rights are checked before validation, so no validation or insert happens in a
			// folder the user cannot write to.
			checkPermissionsOnFolder(parentfolderId);
		
	    	// The revision is taken before the insert and is used when mapping the stored ruleflow
	    	// back to a DTO.
	    	long revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
            RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
            validateRuleFlow(flowDTO.getRuleFlowNm(), flowDTO.getRuleFlowShortDesc());
	    	checkRuleFlow(flowDTO);
			RuleFlow rf = new RuleFlow();
			rf = POMapper.getRuleFlow(flowDTO, false);
			rf = ruleFlowService.insertRuleFlow(parentfolderId, rf);
			flowDTO = DTOMapper.getRuleFlowDTO(rf, true, revisionNumber);
			return flowDTO;
	    }catch (RevisionDoesNotExistException re) {
	    	throw new SASDecisionDataServiceException("Ruleflow.insert.no.content.Message.txt",
					57);
		}catch(SASDecisionDataServiceException se){
			logger.info(se);
			throw se;
		}catch(Exception e) {
			logger.error(e.getMessage(), e);
			throw new SASDecisionDataServiceException(e);
		}finally{
			long end=System.currentTimeMillis();
			logger.debug(".........insertRuleFlow........| Time:"+(end-start)+" |second:"+(end-start)/1000);
		}
	}


	@Override
	public RuleFlowDTO insertCopiedRuleFlow(long parentfolderId, RuleFlowDTO flowDTO, long fromSk) 
			throws SASDecisionDataServiceException {
		long start=System.currentTimeMillis();
		long revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
		try{

			// Copying needs rights on both the target folder and the source ruleflow.
			checkPermissionsOnFolder(parentfolderId);
			checkPermissionsOnRuleFlow(fromSk);
			
            RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
	    	checkRuleFlow(flowDTO);
			RuleFlow rf = ruleFlowService.copyRuleFlow(parentfolderId, fromSk, flowDTO, true);
			return DTOMapper.getRuleFlowDTO(rf, true, revisionNumber);
		}catch(SASDecisionDataServiceException se){
			logger.info(se);
			throw se;
		}catch(Exception e){
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally{
			long end=System.currentTimeMillis();
			logger.debug(".........insertCopyRuleFlow........| Time:"+(end-start)+" |second:"+(end-start)/1000);
		}
	}	
		
	

	/**
	 * delete test libraries links along with the ruleflow object.
	 */
	@Override
	@Transactional
	public List<String> deleteRuleFlow(long ruleFlowId) 
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		String ruleFlowName = "";
		RuleFlowTestHandle testHandle = null;
		List<String> metaDataErrors = new ArrayList<String>();
		try {

			checkPermissionsOnRuleFlow(ruleFlowId);
			
            RuleFlowService ruleFlowService = ServiceLocator.getRuleFlowService();
            RuleFlow rf = ruleFlowService.findBySk(ruleFlowId);
            if(rf == null){
            	logger.info("This object has been deleted by another user." + "ruleflowsk:" + ruleFlowId);
			    throw new SASDecisionDataServiceException(
					            "Ruleflow.DeleteError.Message.Simple.txt",
					            9);
            }
            
            ruleFlowService.validateRuleFlowNoWorkflow(rf);
    		
            ruleFlowName = rf.getRuleFlowNm();
            
            // Versions are removed before the ruleflow itself, within this transactional method.
            ServiceLocator.getRuleFlowVersionService().deleteVersionsForRuleFlow(ruleFlowId);

            String workspaceLogcalServerName = 
            	sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
            
            // testHandle is assigned before any later step can fail, so the finally block always
            // releases the workspace it opens.
            testHandle = new RuleFlowTestHandle(Long.valueOf(ruleFlowId), ruleFlowName, userSessionFactory.getLocalUser());
            testHandle.setWorkspaceServerName(workspaceLogcalServerName);
            testHandle.initializeWorkspaceWithoutXML();                    
            String testLibName = testHandle.genTestLibName(ruleFlowName);
            
    
            // Test library checks run before the ruleflow is deleted, so a failure here stops the
            // delete before deleteWithCheck.
            checkTestLib(rf.getRuleFlowSk(), testHandle, testLibName);

            // The extracted ruleflows are looked up under the key "name(sk)" before
            // deleteWithCheck removes the ruleflow. For a flow named Credit with key 42 the lookup
            // key is "Credit(42)". A null result is allowed and skips the loop.
            List<ExtractedRuleFlow> extractedRuleFlows = extractedRuleFlowService.findByBusinessRuleFlowNm(rf.getRuleFlowNm() + "(" + rf.getRuleFlowSk() + ")");
    		ruleFlowService.deleteWithCheck(rf);
    		if(extractedRuleFlows != null) {
    			for(ExtractedRuleFlow extractedRuleFlow:extractedRuleFlows) {
    				extractedRuleFlowService.delete(extractedRuleFlow);
    			}
    		}
            Resource rfRes = null;
            // Resources related to the ruleflow are handled by object type and then each is
            // deleted. The ruleflow's own resource loses its relationships and is deleted last,
            // after all of its related resources. Nothing here runs when no resource is found for
            // the ruleflow.
            rfRes = brmRelationshipService.getResource(814101l, getRuleflowResId(ruleFlowId));
            if(null != rfRes){
            	List<Relationship> rels = new ArrayList<Relationship>();
	            RelationshipModel rModel = brmRelationshipService.getRelationships(rfRes);
                rels = rModel.getRelationships();
                for(Relationship rel : rels){
                	Resource res = rel.getResource();
                	if(res.getObjectType()==31l) {
            			// Type 31 resources go through deleteLib. An audit record is written only
            			// when deleteLib returns a non-empty id. Any audit failure, even an Error,
            			// is only logged, so auditing never stops the delete.
            			String libId = testHandle.deleteLib(getLibIdByResourceId(res.getId()), userSessionFactory.getLocalUser());
            			if(!StringUtils.isEmpty(libId)){
            				try{
            		        	Audit audit = getAudit(AuditableAction.DELETE.toString(), "Library", libId, "A library [" + res.getLabel() + "] is deleted sucessfully.");
            		        	auditRecorder.log(audit);
            		        }catch(Throwable t){
            		        	logger.warn(t);
            		        }
            			}
                	}
                	if(res.getObjectType()==814107l) {
                		brmRelationshipService.removeAllRelationships(res);
                	}
                	if(188L== res.getObjectType() || 52L == res.getObjectType()){
                		UserContextInterface user = userSessionFactory.getLocalUser();
                        ServerInterface serverInterface = user.getAuthServer();
                        MetadataInterface metaInterface = serverInterface.fetch(res.getId());
                        if(metaInterface != null) {
                        	// A failing metadata delete does not abort the ruleflow delete. The
                        	// label is collected and returned so the caller can report a partial
                        	// success.
                        	try{
	                            metaInterface.delete();
	                        } catch (Exception ex) {
	                        	logger.warn("delete metadata object("+res.getLabel()+") fail with the exctpion:" + ex);
	                        	metaDataErrors.add(res.getLabel());
	                        }
                        }	
                	}
                	brmRelationshipService.deleteResource(res);
                }
                brmRelationshipService.removeAllRelationships(rfRes);
                brmRelationshipService.deleteResource(rfRes);
            }
    	}catch(HibernateOptimisticLockingFailureException oe){
    		// A concurrent modification is reported as code 3.
    		logger.info(oe);
		    throw new SASDecisionDataServiceException(
				            "General.ModifyError.Message.txt",
		                     3);
    	}catch(DataIntegrityViolationException je) {
    		// Only a ConstraintViolationException cause maps to code 7 with the ruleflow name.
    		// Every other integrity failure, including one with no cause, is wrapped as it is.
    		Throwable ta = je.getCause();
    		if(ta != null) {
    			if(ta instanceof ConstraintViolationException) {
    				logger.info(ta);
    				throw new SASDecisionDataServiceException(
    						"Ruleflow.DeleteError.ObjectAssociated.Message.fmt.txt",
    						new String[] {ruleFlowName},
    						7);
    			}
    		}
    		logger.error(je);
    		throw new SASDecisionDataServiceException(je);
    	} catch(SASDecisionDataServiceException se) {
    		throw se;
		}catch(Exception e){
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally{
			// Released on every path, including failures, so a workspace opened for test libraries
			// is not left behind.
			if(testHandle!= null) {                   
                testHandle.releaseWorkspace();	
    		}
			long end = System.currentTimeMillis();
			logger.debug(".........deleteRuleFlow........| Time:"+(end-start)+" |second:"+(end-start)/1000);
		}
		return metaDataErrors;
	}
	
	@Override
    public List<ResultInBatchDTO> deleteRuleFlows(List<InputInBatchDTO> ruleflows) 
    		throws SASDecisionDataServiceException {
        long start=System.currentTimeMillis();
        SASDecisionDataServiceException sde = null;
        try{
            Iterator<InputInBatchDTO> entryItr = ruleflows.iterator();
       		List<ResultInBatchDTO> result= new ArrayList<ResultInBatchDTO>();
       		while (entryItr.hasNext()){
                InputInBatchDTO rsEntry=entryItr.next();
           	
           		// Result codes per entry: 0 means deleted, 94 means deleted with metadata errors,
           		// -1 means an unexpected exception, and any other value is the code carried by a
           		// SASDecisionDataServiceException.
           		int errorCode=0;                    
            String failureReason=null;
            // A failure on one entry is recorded and the loop goes on, so one bad ruleflow does
            // not stop the rest of the batch.
            try{
            	List<String> metaDataErrors = deleteRuleFlow(rsEntry.getId());
                if(metaDataErrors.size() != 0) {
                	errorCode = 94;
                	String errors = "";
                	// Labels are joined with commas. The labels A and B become "A,B".
                	for(int i=0; i < metaDataErrors.size(); i++) {
                		if(i == 0) errors = metaDataErrors.get(0);
                		else {
                			errors = errors + "," + metaDataErrors.get(i);
                		}
                	}
                	failureReason = Messages.getMessage("Ruleflow.Delete.MetaError.Message.txt", new String[] {errors});
                }
            }catch (SASDecisionDataServiceException ex) {
            	failureReason=ex.getMessage();
            	errorCode=ex.getErrorcode();
            	logger.error(ex);
            }catch(Exception ex){
            	failureReason=ex.getMessage();
            	errorCode=-1;
            	logger.error(ex);
            } finally {
            	// Exactly one result is added per input entry, in input order, whatever the
            	// outcome.
            	ResultInBatchDTO sr = new ResultInBatchDTO();
            	sr.setOriginalId(rsEntry.getId());
            	sr.setOriginalPath(rsEntry.getPath());
            	sr.setReturnCode(errorCode);
            	sr.setMessage(failureReason);
            	result.add(sr);
            }	
            }
            return result;
        }catch(SASDecisionDataServiceException se) {
            throw se;
        }catch(Exception e) {
            logger.error(e);
            throw new SASDecisionDataServiceException(e);
        }finally{
            long end=System.currentTimeMillis();
            logger.debug(".........deleteRuleFlows........| Time:"+(end-start)+" |second:"+(end-start)/1000);
        }
	}

    @Override
	public List<String> getAllInputDatasets(String selectedItemPath) throws SASDecisionDataServiceException {
        final long start=System.currentTimeMillis();
        if (null == RuleStudioServiceUtil.getWorkspaceFactoryService()) {
        	logger.error("getWorkspaceFactoryService() is null");
        }

        WorkspaceServiceInterface workspace = null;
        ArrayList<String> allInputDatasets = new ArrayList<String>();
    
        try{
            //get a workspace server
            String workspaceServerName = null;
            // Workspace server choice: the library's own server first, then the default
            // application server. A plain default workspace is used only when both give null.
            workspaceServerName = SASServiceHandle.getWorkspaceServerForLibrary(selectedItemPath, userSessionFactory.getLocalUser());
    
            if (StringUtils.isBlank(workspaceServerName)) {
                workspaceServerName = sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
            }

            if(null!=workspaceServerName){
            	workspace = RuleStudioServiceUtil.getWorkspaceFactoryService().newWorkspaceByLogicalName(workspaceServerName);                
            } else {
            	workspace = RuleStudioServiceUtil.getWorkspaceFactoryService().newWorkspace();                
                logger.warn("No pre-assigning workspace server is found. The default one is used.");
            }
            
            //use workspace to list the datasets of the library
            LanguageServiceInterface languageService = workspace.getLanguageService(null);
        	
            //assign the library path to a temporary libref; quotes in the path are doubled for the SAS literal
            String path = SASServiceHandle.getPathForLibrary(selectedItemPath, userSessionFactory.getLocalUser());
            String libNameStatement = "libname lib4test '"+ StringUtils.replace(path, "'", "''") + "';";
    
            SubmitType code = new SubmitType();
            StringBuilder sasCodes = new StringBuilder();
            sasCodes.append(libNameStatement);
            code.setSourceLine(sasCodes.toString());
            languageService.submit(code);
    
            DataServiceInterface dataService = workspace.getDataService(null);
            UseLibref useLibref = new UseLibref();
            // This name must match the libref assigned in the libname statement above.
            useLibref.setLibrefName("lib4test");
            useLibref.setListeningForEvents(false);
            LibrefServiceInterface libref = dataService.useLibref(useLibref);
            DatasetList datasets = libref.listDatasets();
            for (String datasetName : datasets.getDatasetName()) {
            	allInputDatasets.add(datasetName);
            }        
    
            // Child services are destroyed before the workspace, which the finally block destroys
            // on every path.
            libref.destroy();
            dataService.destroy();
            languageService.destroy();

    	}catch(SASDecisionDataServiceException e){
    		logger.error(e);
            throw e;
        }catch(Exception e){
        	logger.error(e);
        	throw new SASDecisionDataServiceException(
        			"Ruleflow.Test.RunRuleFlowTestError.Message.txt", 
        			23);
        }finally {
		    // Failing to destroy the workspace surfaces as code 23, even after the datasets were
		    // listed.
		    try {
				if(null!=workspace) {
					workspace.destroy();
				}
			}catch(GeneralServiceExceptionHolder e){
				 logger.error(e);
				 throw new SASDecisionDataServiceException(
				    	 "Ruleflow.Test.RunRuleFlowTestError.Message.txt",
				         23);
			}
			
		    final long end = System.currentTimeMillis();
		    logger.debug(".........getAllInputDatasets........| Time:"+(end-start)+" |second:"+(end-start)/1000);
        }

		return allInputDatasets;
	}


	@Override
	public List<DatasetColumnInfoDTO> getAllColumnInfo(String dataSourceId) throws SASDecisionDataServiceException {
		long start=System.currentTimeMillis();
        List<DatasetColumnInfoDTO> datasetColumnInfo = new ArrayList<DatasetColumnInfoDTO>();
        RuleFlowTestHandle ruleFlowTestHandle = null;
      
        try{
        	String libId = SASServiceHandle.getLibraryId(dataSourceId, userSessionFactory.getLocalUser());
			// A data source whose library cannot be resolved is reported with code 13, naming the
			// data source id.
			if(libId == null){
				throw new SASDecisionDataServiceException(
		        "Ruleflow.Test.InvalidPhysicalTableId.library.Message.fmt.txt",
		        new String[] {dataSourceId},
		        13);
			}
            String inputTableName = SASServiceHandle.getSASTableName(dataSourceId, userSessionFactory.getLocalUser());
            logger.debug("Before get a workspace server");
            String workspaceLogcalServerName = SASServiceHandle.getWorkspaceServerForLibrary(libId, userSessionFactory.getLocalUser());
	        logger.debug("workspaceLogcalServerName=>" + workspaceLogcalServerName);
            // Same fallback as the library listing: the library's workspace server, else the
            // default application server.
            if (StringUtils.isBlank(workspaceLogcalServerName)) {
                workspaceLogcalServerName = sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
                logger.debug("workspaceLogcalServerName2=>" + workspaceLogcalServerName);
            }
            String libRef = SASServiceHandle.getLibraryRef(libId, userSessionFactory.getLocalUser());
        
            ruleFlowTestHandle = new RuleFlowTestHandle(inputTableName, workspaceLogcalServerName);
            ruleFlowTestHandle.initializeWorkspaceWithoutXML();
            ruleFlowTestHandle.runSASStatement(libRef, false, true);
            datasetColumnInfo = ruleFlowTestHandle.getAllColumnInfo();
		}catch(SASDecisionDataServiceException e) {
			logger.warn(e.getMessage(), e);
			throw e;
		}catch(Exception e) {
			logger.warn(e.getMessage(), e);
			throw new SASDecisionDataServiceException(e);
		}finally {
			// The test handle's workspace is released even when reading column info fails.
			if(ruleFlowTestHandle != null) {                   
                ruleFlowTestHandle.releaseWorkspace();	
			}	
			final long end=System.currentTimeMillis();
			logger.debug(".........getAllColumnInfo........| Time:"+(end-start)+" |second:"+(end-start)/1000);
		}
        return datasetColumnInfo;
	}

}
