package com.ralnoro.brm.service;

import com.ralnoro.brm.dcm.plugin.BRMFlexPlugin;
import com.ralnoro.brm.dto.VocabularyEntityDTO;
import com.ralnoro.brm.dto.VocabularyTermDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.commons.restsupport.query.QueryResult;
import com.ralnoro.dcm.dataviewer.execution.sasworkspace.server.SasWorkspaceManagementService;
import com.ralnoro.dcm.services.common.util.RestUtils;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.identity.client.Group;
import com.ralnoro.svcs.identity.client.IdentityInformationService;
import com.ralnoro.svcs.identity.client.IdentityQueryOptions;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.web.context.ServletContextAware;

/**
 * This class validates names and descriptions for rules objects and checks folder-based access
 * before data is returned. Validation failures use code 23, and permission failures in the coded
 * checks use 17.
 */
public class SASDecisionDataServiceImpl implements SASDecisionDataService, ServletContextAware {
    
    protected static final Logger logger = Logger.getLogger( SASDecisionDataServiceImpl.class );

    @Autowired
    FolderConfigService folderConfigService;

    @Autowired
    private SasWorkspaceManagementService sasWorkspaceManagementService;

    @Autowired
    IdentityInformationService identityInformationService;

    @Autowired
    private ConfigurationServiceInterface configService;
    
    /**
     * Both remote and service failures are logged and rethrown wrapped in the same exception type.
     */
    @Override
    public boolean isAuthorizationEnabled() throws SASDecisionDataServiceException{
        try {
            return folderConfigService.isAuthorizationEnabled();
        } catch (ServiceException e) {
            logger.error( e );
            throw new SASDecisionDataServiceException(e);
        } catch (RemoteException e) {
            logger.error( e );
            throw new SASDecisionDataServiceException(e);
        }
    }

    @Override
    public List<String> getAllGroups() throws SASDecisionDataServiceException{
    	try{
            IdentityQueryOptions options = new IdentityQueryOptions();
            options.setDescriptorBased(false);
            QueryResult<Group> result = identityInformationService.getAllGroups( options );
            // The LinkedHashSet drops groups that are equal to one another but keeps the order of
            // the query result. Group ids are returned; display names are only logged.
            Set<Group> groups = new LinkedHashSet<Group>(result.getResultList());
            List<String> groupNames = new ArrayList<String>();
            for(Iterator<Group> it = groups.iterator(); it.hasNext();){
                Group group=it.next();
            	groupNames.add(group.getId());
            	logger.info("display name:" + group.getDisplayName());
            }
            return groupNames;
    	}catch(Exception e){
    		logger.error( e );
            throw new SASDecisionDataServiceException(e);
    	}
    }

    @Override
    public String getDefaultWorkspaceServerName() throws SASDecisionDataServiceException{
        try{
            // A null server name is passed on to the caller rather than treated as an error.
            String logicServername=  sasWorkspaceManagementService.getQualifiedWorkspaceServerName(SASServiceHandle.getDefaultApplicationServer());
            if(logicServername==null){
                return null;
            }else{
                return logicServername;
            }

        }catch (Exception e){
            logger.error( e );
            throw new SASDecisionDataServiceException(e);
        }
    }
    
	
	private String getEncodeString() {
		Properties settings = configService.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);
		// trimToEmpty turns a missing property into "", so a missing or blank setting falls back
		// to utf-8. For example, "  ISO-8859-1 " becomes "ISO-8859-1", and "   " becomes "utf-8".
		String propertyValue= StringUtils.trimToEmpty(settings.getProperty("brm.lookup.file.upload.encoding"));
		if(propertyValue!=null && propertyValue.length()>0){
			return  propertyValue;
		}else{
			return "utf-8";
		}
	}

    private boolean isDatagridEnabled() {
        Properties settings = configService.getSettings(BRMFlexPlugin.BRM_COMPONENT_NAME);
        if(settings!=null){
            String enabledDatagrid = settings.getProperty("brm.datagrid.type.enabled");
            // Only a value that Boolean.parseBoolean reads as false turns the data grid off. For
            // example, "yes" and "0" disable it, while a missing property or missing settings
            // leave it on.
            if(enabledDatagrid!=null && ! Boolean.parseBoolean(enabledDatagrid)){
                return false;
            }else{
                return true;
            }
        }
        return true;
    }

    private void validateRuleSetNameDesc(String name, String desc) throws SASDecisionDataServiceException {

        // name is required, size is between 1 and 100
        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException(
                    "Ruleset.NameValidator.Required.txt", 23);
        } else if (name.length() > 100) {
            throw new SASDecisionDataServiceException(
                    "Ruleset.NameValidator.TooLong.fmt.txt",
                    new String[] { String.valueOf(100) },
                    23);
        }

        // description length
        if (desc != null && desc.length() > 256) {
            throw new SASDecisionDataServiceException(
                    "Description.Validator.TooLong.fmt.txt", new String[] { String
                            .valueOf(256) },
                    23);
        }
    }

    /**
     * The first rule broken decides the message. A name such as "1abc" passes the character check
     * and then fails the start-character check. A description error uses code 29, while name
     * errors use 23.
     */
    private void validateLookup(String name, String desc) throws SASDecisionDataServiceException {
        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException(
                    "Lookup.NameError.Required.Message.txt", 23);
        } else if(name.length() > 32) {
            throw new SASDecisionDataServiceException(
                    "Lookup.NameError.TooLong.Message.fmt.txt",new String[] {String.valueOf(32)}, 23);
        } else if(! RestUtils.isAlphanumericWithUnderScore(name)){
            throw new SASDecisionDataServiceException(
                    "Lookup.NameError.InvalidCharacter.txt", 23);
        } else if(RestUtils.isStartCharNumeric(name)){
            throw new SASDecisionDataServiceException(
                    "Lookup.NameError.InvalidStartCharacter.txt", 23);
        }
        if(StringUtils.isNotEmpty(desc) && desc.length() > 256) {
            throw new SASDecisionDataServiceException(
                    "Lookup.DescriptionError.TooLong.Message.fmt.txt",new String[] {"256"},
                    29);
        }
    }
    
    private void validateRuleFlow(String name, String desc) throws SASDecisionDataServiceException{   
             
        // name is required, size is between 1 and 32
        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException(
                    "Ruleset.NameValidator.Required.txt", 23);
        } else if (name.length() > 32) {
            throw new SASDecisionDataServiceException(
                    "Ruleset.NameValidator.TooLong.fmt.txt",
                    new String[] { String.valueOf(32) },
                    23);
        }else {
            // Names containing any of these six characters are rejected, even when they meet the
            // length limit.
            String[] badArr={"?","/","\\","{","}",":"};
            for (String key : badArr) {
                if(name.contains(key)){
                    throw new SASDecisionDataServiceException("RuleFlow.NameValidator.InvalidCharacter.txt", 23);
                }
            }
        }
        
        // description length
        if (desc != null && desc.length() > 256) {
            throw new SASDecisionDataServiceException(
                    "Description.Validator.TooLong.fmt.txt", new String[] { String
                            .valueOf(256) },
                    23);
        }
    }
    
    private void validateVoc(String name, String desc) throws SASDecisionDataServiceException{
    	        
        // name is required, size is between 1 and 32
        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException("Vocabulary.NameValidator.Required.txt",23);
        }
        
        //name cannot have any white spaces 
        if(RestUtils.containsWhiteSpaces(name)){
        	throw new SASDecisionDataServiceException("Vocabulary.NameValidator.VocNameContainSpaces.txt",23);
        }
        
        if(name.length() > 32){
        	throw new SASDecisionDataServiceException("Vocabulary.NameValidator.TooLong.fmt.txt",
                    new String[] {String.valueOf(32)},
                    23);
        }
        
        // description length
        if (desc != null && desc.length() > 256) {
            throw new SASDecisionDataServiceException(
            		"Description.Validator.TooLong.fmt.txt",
                    new String[] {String.valueOf(256)},
                    23);                
        }
    }
    
    private void validateVocabEntity(String name, String desc)throws SASDecisionDataServiceException{
    	// name is required, size is between 1 and 32
        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException("VocEntity.NameValidator.Required.txt",23);
        }
        
        //name cannot have any white spaces 
        if(RestUtils.containsWhiteSpaces(name)){
        	throw new SASDecisionDataServiceException("VocEntity.NameValidator.VocNameContainSpaces.txt",23);
        }
        
        if(name.length() > 32){
        	throw new SASDecisionDataServiceException("VocEntity.NameValidator.TooLong.fmt.txt",
                    new String[] {String.valueOf(32)},
                    23);
        }
        
        // description length
        if (desc != null && desc.length() > 256) {
            throw new SASDecisionDataServiceException(
            		"Description.Validator.TooLong.fmt.txt",
                    new String[] {String.valueOf(256)},
                    23);                
        }
    }
    
    /**
     * These are the same name rules as in validateInputTerm, without the description and type
     * checks.
     */
    private void validateInputTermName(String name)throws SASDecisionDataServiceException{
    	
    	// name is required, size is between 1 and 32        
        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException("VocTerm.NameValidator.Required.txt",23);
        }
                      
        if(name.length() > 32){
        	throw new SASDecisionDataServiceException("VocTerm.NameValidator.TooLong.fmt.txt",
                    new String[] {String.valueOf(32)},
                    23);
        }
        
        // validate SAS_naming_rule here as well
        if(! RestUtils.isValidSasName(name)){
        	throw new SASDecisionDataServiceException("VocTerm.NameValidator.InvalidSASName.txt",
                                                      23);
        }
    }
    
    private void validateInputTerm(VocabularyTermDTO term)throws SASDecisionDataServiceException{  
        
        // name is required, size is between 1 and 32
    	String name= term.getVocabTermNm();
        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException("VocTerm.NameValidator.Required.txt",23);
        }
                      
        if(name.length() > 32){
        	throw new SASDecisionDataServiceException("VocTerm.NameValidator.TooLong.fmt.txt",
                    new String[] {String.valueOf(32)},
                    23);
        }
        
        // validate SAS_naming_rule here as well
        if(! RestUtils.isValidSasName(name)){
        	throw new SASDecisionDataServiceException("VocTerm.NameValidator.InvalidSASName.txt",
                                                      23);
        }
        
        // description length
        if (term.getVocabTermShortDesc() != null && term.getVocabTermShortDesc().length() > 256) {
            throw new SASDecisionDataServiceException(
            		"Description.Validator.TooLong.fmt.txt",
                    new String[] {String.valueOf(256)},
                    23);                
        }
        
        // The checks run in a fixed order: name, description, domain text of at most 2048
        // characters, data type, domain type, then their pairing. The first rule broken is the
        // only one reported.
        String datatype = term.getVocabTermDataTypeTxt();
        String domainType = term.getVocabTermDomainTypeTxt();
        String domaintxt = term.getVocabTermDomainTxt();

        if(domaintxt!=null && domaintxt.length()> 2048){
            throw new SASDecisionDataServiceException(
                    "VocTerm.termDomainTxtValidator.TooLong.fmt.txt",
                    new String[]{String.valueOf(2048)}, 23);
        }

        //check datatype
        if (StringUtils.isEmpty(datatype)) {
            throw new SASDecisionDataServiceException("VocTerm.DataType.Required.txt",23);
        }else if(! (StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_BOOLEAN) ||
        		    StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_DATE) ||
        		    StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_DATETIME) ||
        		    StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_DECIMAL) ||
        		    StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_INTEGER) ||
                    StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_DATAGRID) ||
        		    StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_STRING)) ){ 
        	            throw new SASDecisionDataServiceException("VocTerm.DataType.invalidate.txt",23);
        }
        
        //check domain type
        if (StringUtils.isEmpty(domainType)) {
            throw new SASDecisionDataServiceException("VocTerm.DomainType.Required.txt",23);
        }else if(! (StringUtils.equalsIgnoreCase(domainType, VocabularyTerm.DOMAIN_TYPE_BOOLEAN) ||
        		    StringUtils.equalsIgnoreCase(domainType, VocabularyTerm.DOMAIN_TYPE_CONTINUOUS) ||
        		    StringUtils.equalsIgnoreCase(domainType, VocabularyTerm.DOMAIN_TYPE_DISCRETE)
        		   )
        		){
                throw new SASDecisionDataServiceException("VocTerm.DomainType.invalidate.txt",23);
        }
        
        //datatype and domain type must be compatible
        if(!isTermDataTypeDomainTypeMatched(datatype,domainType)){
        	throw new SASDecisionDataServiceException("VocTerm.DatatypeDomainType.invalidate.txt",23);
        }
    }
    
    /**
     * Only three pairings are refused: a boolean domain with a non-boolean type, a string with a
     * continuous domain, and a boolean type with a non-boolean domain. Any other valid pair
     * passes, such as integer with discrete or date with continuous. The second parameter receives
     * the domain type, not the domain text.
     */
    private boolean isTermDataTypeDomainTypeMatched (String datatype, String domainTxt){
    	//domaintype boolean ==> datatype boolean
		if(StringUtils.equalsIgnoreCase(domainTxt, VocabularyTerm.DOMAIN_TYPE_BOOLEAN) && !StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_BOOLEAN)){
			return false;
		}
		//datatype string ==> domaintype not equal to continuous
		else if(StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_STRING) && StringUtils.equalsIgnoreCase(domainTxt, VocabularyTerm.DOMAIN_TYPE_CONTINUOUS)){
			return false;
		}
		//datatype boolean ==> domaintype boolean
		else if(StringUtils.equalsIgnoreCase(datatype, VocabularyTerm.DATA_TYPE_BOOLEAN) && !StringUtils.equalsIgnoreCase(domainTxt, VocabularyTerm.DOMAIN_TYPE_BOOLEAN)){
			return false;
		}
    	
    	return true;
    }
    
    /**
     * Names are limited to 30 characters here, not 32. The name must also be a valid SAS name
     * before the reserved-word check runs.
     */
    private void validateRuleFlowTest(String name,String desc) throws SASDecisionDataServiceException{
        // name is required, size is between 1 and 30
        if (StringUtils.isBlank(name)) {
            throw new SASDecisionDataServiceException(
            		"Ruleset.NameValidator.Required.txt", 23);
        } else if (name.length() > 30) {
            throw new SASDecisionDataServiceException(
            		"Ruleset.NameValidator.TooLong.fmt.txt",
                    new String[] { String.valueOf(30) },
                    23);
        }else if(! RestUtils.isValidSasName(name)){
        	throw new SASDecisionDataServiceException(
              "VocTerm.NameValidator.InvalidSASName.txt",23);
          }
                
    	//check if reserved word
    	if(isReservedWord(name)){
    		throw new SASDecisionDataServiceException(
    			 "VocTerm.ReservedWordError.Message.fmt.txt",new String[]{name},23);
    	}
    	
        // description length
        if (desc != null && desc.length() > 256) {
            throw new SASDecisionDataServiceException(
            		"Description.Validator.TooLong.fmt.txt",new String[] {String.valueOf(256)},
                    23);                
        }        
    }

    // Rest Service permissions check
    private void checkPermissionsOnRuleSet(Long rsId) {
        // An id that finds no rule set passes without error. Only an existing rule set that the
        // filter hides is rejected, with code 17. This method has no throws clause, so
        // SASDecisionDataServiceException is unchecked and reaches the caller directly.
        RuleSet rs = ServiceLocator.getRuleSetService().getRuleSet(rsId);

        if (rs != null) {
            try {

                rs = folderConfigService.filter( rs );
                // the filter returns null when the user has no access rights for the rs
                if (rs == null) {
                    // This is thrown inside the try, but it is neither a RemoteException nor a
                    // ServiceException, so it passes through unchanged rather than being turned
                    // into the generic message.
                    throw new SASDecisionDataServiceException("Ruleset.Rest.Permission.Error.fmt.txt", new String[] {String.valueOf(rsId)}, 17);
                }
            }
            catch ( RemoteException e ) {
                logger.error( e );
                throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
            }
            catch ( ServiceException ex ) {
                logger.error( ex );
                throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
            }
        }
    }
    private void checkPermissionsOnLookup(long lookupId) {
        Lookup lookup = ServiceLocator.getLookupService().findBySk(lookupId);

        if (lookup != null) {
            try {
                lookup = folderConfigService.filter( lookup );
                // the filter returns null when the user has no access rights for the lookup
                if (lookup == null) {
                    throw new SASDecisionDataServiceException("Lookup.Rest.Permission.Error.fmt.txt", new String[] { String.valueOf(lookupId ) }, 17 );
                }
            }
            catch ( RemoteException e ) {
                logger.error( e );
                throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
            }
            catch ( ServiceException ex ) {
                logger.error( ex );
                throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
            }
        }
    }
    private void checkPermissionsOnRuleFlow(long ruleFlowId ) {
        RuleFlow ruleFlow = ServiceLocator.getRuleFlowService().findBySk( ruleFlowId );

        if (ruleFlow!= null) {
            try {
                // The id is read before the filter replaces ruleFlow, because a denied flow leaves
                // ruleFlow null and the message still needs the id.
                long rc=ruleFlow.getRuleFlowSk();
                ruleFlow = folderConfigService.filter( ruleFlow );
                // the filter returns null when the user has no access rights for the ruleFlow
                if (ruleFlow == null) {
                    // Rule flows and folders report denial as AccessDeniedException, not as the
                    // coded service exception the other checks use. Callers that catch only one of
                    // the two types will miss the other.
                    throw new AccessDeniedException( "Current user does not have access to rule flow with id -> " + rc );
                }
            }
            catch ( RemoteException e ) {
                logger.error( e );
                throw new SASDecisionDataServiceException("Unexpected Remote Exception See log for details.");
            }
            catch ( ServiceException ex ) {
                logger.error( ex );
                throw new SASDecisionDataServiceException("Unexpected Service Exception See log for details.");
            }
        }
    }
    private void checkPermissionsOnVacabulary(long vocabId ) {
    	Vocabulary vocabulary = ServiceLocator.getVocabService().findBySk(vocabId);

    	if (vocabulary!= null) {
            try {
            	vocabulary = folderConfigService.filter( vocabulary );
                // the filter returns null when the user has no access rights for the vocab
                if (vocabulary == null) {
                	throw new SASDecisionDataServiceException("Vocab.Rest.Permission.Error.fmt.txt", new String[] {String.valueOf(vocabId)}, 17);
                }
            }
            catch ( RemoteException e ) {
                logger.error( e );
                throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
            }
            catch ( ServiceException ex ) {
                logger.error( ex );
                throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
            }        	
        }
    }
    private void checkPermissionsOnVacabEntity(long entityId) {
    	VocabularyEntity entity = ServiceLocator.getVocabularyEntityService().findBySk(entityId);

    	if (entity!= null) {
            try {
            	// Access to an entity is decided by its owning vocabulary, so a user who can see
            	// the vocabulary can reach all of its entities.
            	Vocabulary voc= entity.getVocabulary();
            	voc = folderConfigService.filter( voc );
                // the filter returns null when the user has no access rights for the entity's vocab
                if (voc == null) {
                	throw new SASDecisionDataServiceException("Entity.Rest.Permission.Error.fmt.txt", new String[] {String.valueOf(entityId)}, 17);
                }            	
            }
            catch ( RemoteException e ) {
                logger.error( e );
                throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
            }
            catch ( ServiceException ex ) {
                logger.error( ex );
                throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
            }        	
        }
    }
    private void checkPermissionsOnFolder(long folderId) {
        Folder folder = ServiceLocator.getFolderService().findBySk( folderId );

        if (folder!= null) {
            try {

                folder = folderConfigService.filter( folder );
                // the filter returns null when the user has no access rights for the folder
                if (folder == null) {
                    throw new AccessDeniedException( "Current user does not have access to folder with id -> "
                            + folderId );
                }
            }
            catch ( RemoteException e ) {
                logger.error( e );
                throw new SASDecisionDataServiceException("Unexpected Remote Exception See log for details.");
            }
            catch ( ServiceException ex ) {
                logger.error( ex );
                throw new SASDecisionDataServiceException("Unexpected Service Exception See log for details.");
            }
        }
    }
    
    private void checkPermissionsOnVacabTerm(long termId) {
    	VocabularyTerm vocabularyTerm = ServiceLocator.getVocabTermService().findBySk(termId);

    	if (vocabularyTerm!= null) {
            try {
            	// A term is checked two levels up, through its entity to the vocabulary, and is
            	// allowed whenever that vocabulary passes the filter.
            	Vocabulary voc= vocabularyTerm.getVocabularyEntity().getVocabulary();
            	voc = folderConfigService.filter( voc );
                // the filter returns null when the user has no access rights for the term's vocab
                if (voc == null) {
                	throw new SASDecisionDataServiceException("Term.Rest.Permission.Error.fmt.txt",new String[] {String.valueOf(termId)}, 17);
                }            	
            }
            catch ( RemoteException e ) {
                logger.error( e );
                throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
            }
            catch ( ServiceException ex ) {
                logger.error( ex );
                throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
            }        	
        }
    }
    
    /**
     * These are the same rules as validateVocabEntity, applied to the name and short description
     * held in the DTO.
     */
    private void validateInputEntity(VocabularyEntityDTO entity) throws SASDecisionDataServiceException{
    	// name is required, size is between 1 and 32        
        if (StringUtils.isBlank(entity.getVocabEntityNm())) {
            throw new SASDecisionDataServiceException("VocEntity.NameValidator.Required.txt",23);
        }
        
        //name cannot have any white spaces 
        if(RestUtils.containsWhiteSpaces(entity.getVocabEntityNm())){
        	throw new SASDecisionDataServiceException("VocEntity.NameValidator.VocNameContainSpaces.txt",23);
        }
        
        if(entity.getVocabEntityNm().length() > 32){
        	throw new SASDecisionDataServiceException("VocEntity.NameValidator.TooLong.fmt.txt",
                    new String[] {String.valueOf(32)},
                    23);
        }
        
        // description length
        if (entity.getVocabEntityShortDesc() != null && entity.getVocabEntityShortDesc().length() > 256) {
            throw new SASDecisionDataServiceException(
            		"Description.Validator.TooLong.fmt.txt",
                    new String[] {String.valueOf(256)},
                    23);                
        }
    	
    }
    
    /**
     * The permission check runs before any history is produced, so a rule set hidden from the user
     * fails before its revision content is read.
     */
    @Override
    public byte[] getRuleSetVersionRevisionHistory(Long ruleSetId, Long revId,
            String fileType) throws SASDecisionDataServiceException {
		checkPermissionsOnRuleSet(ruleSetId);
		return getRuleSetVersionRevisionHistory(revId, fileType);
	}
}
