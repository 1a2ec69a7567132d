package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.RuleFlowStoredProcessDTO;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.prompts.definitions.BooleanDefinition;
import com.ralnoro.prompts.definitions.DateDefinition;
import com.ralnoro.prompts.definitions.DoubleDefinition;
import com.ralnoro.prompts.definitions.IntegerDefinition;
import com.ralnoro.prompts.definitions.PromptDefinition;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.IdFilter;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.ServerContextInterface;
import com.ralnoro.services.information.metadata.prompt.OMRPromptGroupInterface;
import com.ralnoro.services.information.metadata.prompt.PromptsPersistUtil;
import com.ralnoro.services.security.PermissionInterface;
import com.ralnoro.services.storedprocess.metadata.OutputParameter;
import com.ralnoro.services.storedprocess.metadata.StoredProcessInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Creates or updates a stored process in metadata that runs the generated SAS code for one rule
 * flow revision. Set the information service before calling create, because create uses it
 * directly.
 */
public class StoredProcessFactory {
	InformationServiceInterface _informationService;
	/**
	 * Passed as the last argument to getOutputs. Nothing in this class changes it, so it stays
	 * true.
	 */
	boolean  includeInputTerms = true;
	protected static final Logger logger = Logger.getLogger(StoredProcessFactory.class);
	public InformationServiceInterface getInformationService() {
		return _informationService;
	}

	public void setInformationService(
			InformationServiceInterface _informationService) {
		this._informationService = _informationService;
	}

	/**
	 * Create/update the test stored process in metadata. 
     * 1. Find the Stored Process from the metadata server.
     * 2. If it exists and overwrite is false, returns the UID of the stored process;
     *    Otherwise, this method will call the create method to generate the stored process on the metadata server.
	 * @param _userContext
	 * @param rfStoredProcessDTO
	 * @param ruleFlow
	 * @param revisionNumber
	 * @param writeOver
	 * @return
	 * @throws Exception
	 */
	public String createTestStoredProcess(UserContextInterface _userContext, 
			RuleFlowStoredProcessDTO rfStoredProcessDTO,
			RuleFlow ruleFlow, Long revisionNumber, boolean writeOver)
					throws Exception {
		//Find the folder from the server.
		FolderInterface folder = null;
		ServerInterface serverInterface = _userContext.getAuthServer();
		FilterInterface filter = new IdFilter(rfStoredProcessDTO.getStoreFolderUid());

		// The search retrns a list so you need to extract the object from the list.
		List<MetadataInterface> metaInterfaces = serverInterface.search(filter);
		// An empty search result, or a result that is not a folder, reaches the folder null
		// check below.
		MetadataInterface metaInterface = metaInterfaces.isEmpty() ? null : metaInterfaces.get(0);
		if(metaInterface instanceof FolderInterface){
			folder = (FolderInterface) metaInterface;
		}
		if (folder == null){
			throw new RuntimeException("Unable to locate the selected folder:" + 
								rfStoredProcessDTO.getStoreFolderUid());
		}
		
		// set the store package file location (folder path) to DTO
		rfStoredProcessDTO.setStorePackageFileLocTxt(folder.getPath());
		
		//check permission on the folder
		List<PermissionInterface> pers = folder.getPermissions(_userContext.getPerson(), 
				new String[]{"WriteMemberMetadata"});
		// Only the first permission entry is examined, and only an explicit "DENY" type blocks the
		// write. A null or empty list, or a null type, lets the deployment go on.
		if (null != pers && pers.size() > 0 && null != pers.get(0)
				&& null != pers.get(0).getType()
				&& pers.get(0).getType().equals("DENY")) {
			throw new SASDecisionDataServiceException(
					"Permission.Error.Message.txt",
					SASDecisionDataServiceException.NO_PERMISSION);
		}
		// check to see if the rule flow stored process already exists.
		StoredProcessInterface meta = findStoredProcess(_userContext, 
				rfStoredProcessDTO.getStoredProcessName(),
				folder);
		// With writeOver true, the found process is kept in meta and passed to create, so it is
		// updated in place rather than duplicated.
		if (meta != null){ // stored process already exists
			if (!writeOver) { // no need to overwrite; just return
				rfStoredProcessDTO.setStatus(RuleFlowStoredProcessDTO.RF_STORED_PROCESS_EXIST);
				return meta.getIdentifier();
			}
		}
		// Write the stored proess
		String sasCode = getSasCode(ruleFlow, revisionNumber);
		logger.debug(sasCode);

		Set<VocabularyTerm> inputTerms =  ServiceLocator.getRuleFlowVersionServiceVersionedRulesets().
				getInputs(ruleFlow.getRuleFlowSk(), revisionNumber, true, false);
		Set<VocabularyTerm> outputTerms = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets().
				getOutputs(ruleFlow.getRuleFlowSk(), revisionNumber, false, includeInputTerms);
		List<PromptDefinition> inputs = new ArrayList<PromptDefinition>();
		
		String dataType = null; 
		// Date and datetime terms both become DateDefinition prompts. Any other or missing type
		// becomes a TextDefinition. The constant is the receiver, so a null data type never
		// throws.
		for (VocabularyTerm inputTerm : inputTerms) {
			dataType = inputTerm.getVocabTermDataTypeTxt();
			if (VocabularyTerm.DATA_TYPE_BOOLEAN.equalsIgnoreCase(dataType)) {
				inputs.add(new BooleanDefinition(inputTerm.getVocabTermNm()));
			}
			else if (VocabularyTerm.DATA_TYPE_INTEGER.equalsIgnoreCase(dataType)) {
				inputs.add(new IntegerDefinition(inputTerm.getVocabTermNm()));
			}
			else if (VocabularyTerm.DATA_TYPE_DATE.equalsIgnoreCase(dataType)) {
				inputs.add(new DateDefinition(inputTerm.getVocabTermNm()));
			}
			else if (VocabularyTerm.DATA_TYPE_DECIMAL.equalsIgnoreCase(dataType)) {
				inputs.add(new DoubleDefinition(inputTerm.getVocabTermNm()));
			}
			else if (VocabularyTerm.DATA_TYPE_DATETIME.equalsIgnoreCase(dataType)) {
				inputs.add(new DateDefinition(inputTerm.getVocabTermNm()));
			}
			
			else {
				inputs.add(new TextDefinition(inputTerm.getVocabTermNm()));
			}
		}
		
		List<OutputParameter> oplist = new ArrayList<OutputParameter>();
		// Boolean outputs are declared as TYPE_INTEGER. A data type matching none of these
		// branches leaves the parameter's type unset, but the parameter is still added.
		for (VocabularyTerm outputTerm : outputTerms) {
			OutputParameter op = new OutputParameter();
			op.setName(outputTerm.getVocabTermNm());
			dataType = outputTerm.getVocabTermDataTypeTxt();
			if (VocabularyTerm.DATA_TYPE_BOOLEAN.equalsIgnoreCase(dataType)) {
				op.setType(OutputParameter.TYPE_INTEGER);
			}
			else if (VocabularyTerm.DATA_TYPE_DATE.equalsIgnoreCase(dataType)) {
				op.setType(OutputParameter.TYPE_DATE);
			}
			else if (VocabularyTerm.DATA_TYPE_DATETIME.equalsIgnoreCase(dataType)) {
				op.setType(OutputParameter.TYPE_TIMESTAMP);
			}
			else if (VocabularyTerm.DATA_TYPE_DECIMAL.equalsIgnoreCase(dataType)) {
				op.setType(OutputParameter.TYPE_DOUBLE);
			}
			else if (VocabularyTerm.DATA_TYPE_INTEGER.equalsIgnoreCase(dataType)) {
				op.setType(OutputParameter.TYPE_INTEGER);
			}
			else if (VocabularyTerm.DATA_TYPE_STRING.equalsIgnoreCase(dataType)) {
				op.setType(OutputParameter.TYPE_STRING);
			}
			op.setLabel(outputTerm.getVocabTermNm());
			oplist.add(op);
		}

		// A null meta makes create build a new stored process. Otherwise the existing one is
		// overwritten.
		String identifier = create(_userContext, meta, folder,
				rfStoredProcessDTO.getStoredProcessName(), 
				ruleFlow.getRuleFlowShortDesc(),
				sasCode,
				inputs,
				oplist);
		// Status and identifier are set only after create returns. An exception from create leaves
		// both untouched.
		rfStoredProcessDTO.setStatus(RuleFlowStoredProcessDTO.RF_STORED_PROCESS_DEPLOYED_SUCC);
		rfStoredProcessDTO.setIdentifier(identifier);
		return identifier;
	}
	/**
	 * Check to see if a stored process by the same name exists in 
	 * a given folder. Searches stored processes by name and then 
	 * finds the one in the given folder. 
	 * 
	 * @param _userContext
	 * @param ruleFlowStoredProcessName
	 * @param folder
	 * @return
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	private StoredProcessInterface findStoredProcess(
			UserContextInterface _userContext, String ruleFlowStoredProcessName,
			FolderInterface folder) 
					throws ServiceException, RemoteException {
		// Searches only the foundation repository. The first stored process whose parent folder
		// path matches wins. Returns null when none matches.
		Filter filter = new Filter();
		filter.setName(ruleFlowStoredProcessName);
		ServerInterface metaServer = ( ServerInterface ) _userContext.getAuthServer();
		OMIRepositoryInterface foundationRepo =  (OMIRepositoryInterface)metaServer.getFoundationRepository();
		List<MetadataInterface> metadataList = foundationRepo.search(filter);
		for (MetadataInterface meta : metadataList){
			if (meta instanceof StoredProcessInterface ) {
				FolderInterface sasfolder = meta.getParent();
				// Paths are compared ignoring case, so "/Rules/Test" and "/rules/test" count as
				// the same folder.
				if (sasfolder.getPath().equalsIgnoreCase(folder.getPath())){
					return (StoredProcessInterface) meta;
				} 
			}
		}
		return null;
	}
	private String getSasCode(RuleFlow ruleFlow, Long revisionNumber) 
			throws Exception {
		SASVelocityCodeGenerator velocityCodeGenerator = new SASVelocityCodeGenerator(ruleFlow, null, revisionNumber);
		String sasCode = velocityCodeGenerator.generateRuleFlowStoredProcessCode();
		return sasCode;
	}
	
	/**
	 * 
	 * @param _userContext
	 * @param spmi -- null if it is for a brand new stored process, else update the stored process
	 * @param folder -- create stored process in this folder.
	 * @param storedProcessMetadataName
	 * @param storedProcessDescription
	 * @param sasCode
	 * @param inputs
	 * @param outputs
	 * @return returns the identifier of the created or updated stored process.
	 * @throws Exception
	 */
	public String create(UserContextInterface _userContext,
			StoredProcessInterface spmi, FolderInterface folder,
			String storedProcessMetadataName, 
			String storedProcessDescription,
			String sasCode, 
			List<PromptDefinition> inputs,
			List<OutputParameter> outputs) 
					throws Exception {
		// The new stored process goes into the folder's own repository.
		RepositoryInterface ri = folder.getRepository();
		Filter filter = new Filter();
		// Selects application servers that have a stored process logical server as a dependent
		// component.
		filter.setExplicitSearchString("omi", "<xmlselect search=\"*[@PublicType='ApplicationServer'][DependentComponents/LogicalServer[ @PublicType='LogicalServer.StoredProcess']]\"/>");

		ServerContextInterface serverContext = null;
		List<ServerContextInterface> servers = (List<ServerContextInterface>) _informationService.search( _userContext, filter);
		if (servers!=null && !servers.isEmpty()) {
			// When several servers match, the first in search order is used.
			serverContext = servers.get(0);
		} else {
			throw new RuntimeException("Unable to locate a stored process server.");
		}
		// Server context, version and result capabilities are set only for a newly created
		// process. An existing process keeps its own.
		if (spmi == null) {
			spmi = (StoredProcessInterface) _informationService.newMetadataInFolder(folder, ri, "StoredProcess", storedProcessMetadataName);
			spmi.convertToVersion(StoredProcessInterface.NINETHREE_VERSION);
			spmi.setServerContext(serverContext);
			spmi.setResultCapabilities(false, false);
		}
		
		// Description, source code, prompts and outputs are rewritten on every call, for new and
		// existing processes alike.
		spmi.setDescription(storedProcessDescription);
		spmi.setSourceCodeLocation(StoredProcessInterface.SourceCodeLocation.METADATA);
		spmi.setSourceCode(sasCode);		
		OMRPromptGroupInterface omrpgi = (OMRPromptGroupInterface) spmi.getPrompt();
		PromptGroupInterface pgi = omrpgi.getPromptGroup();
		//clear any existing inputs, then add the inputs
		pgi.removeAllPromptDefinitions(true);
		for (PromptDefinition input : inputs) {
			pgi.addPromptDefinition(input);
		}
		// The prompt group is persisted before spmi.update(), which then writes the rest of the
		// stored process.
		PromptsPersistUtil.updateGroupSmartObject(pgi,_userContext, omrpgi, null);
		spmi.setOutputParameters(outputs);
		spmi.update();
		return spmi.getIdentifier();
	}
}
