package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.FolderDTO;
import com.ralnoro.brm.dto.FolderObjectAssocDTO;
import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.LookupDTO;
import com.ralnoro.brm.dto.POMapper;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleSetDTO;
import com.ralnoro.brm.dto.VocabularyDTO;
import com.ralnoro.brm.model.BaseEntity;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderConfig;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.spring.EnversServiceUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.envers.exception.RevisionDoesNotExistException;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.web.context.ServletContextAware;

/**
 * Folder-facing service. Each public method logs its elapsed time at debug level. Failures reach
 * callers as SASDecisionDataServiceException, and the numeric codes set here are the ones callers
 * see.
 */
public class SASDecisionDataServiceImpl implements SASDecisionDataService, ServletContextAware {
	protected static final Logger logger = Logger.getLogger(SASDecisionDataServiceImpl.class);
	
	@Autowired FolderConfigService folderConfigService;

	/**
	 * Keys each entity's term list by its pk. Entities with a duplicate pk keep only the last
	 * list.
	 */
	private Map<Long, List<VocabularyTerm>> createVocabTermMap(List<VocabularyEntity> entities){
		Map<Long, List<VocabularyTerm>> hashedEntities = new HashMap<Long, List<VocabularyTerm>>();
		for(VocabularyEntity entity : entities){
			List<VocabularyTerm> terms = entity.getVocabularyTerms();
			hashedEntities.put(entity.getPk(), terms);
		}
		return hashedEntities;
	}
	
	/**
	 * Indexes entities by pk. Entities with a duplicate pk keep only the last one seen.
	 */
	private Map<Long, BaseEntity> createBaseEntityMap(List<? extends BaseEntity> entities){
		Map<Long, BaseEntity> hashedEntities = new HashMap<Long, BaseEntity>();
		for(BaseEntity entity : entities){
			hashedEntities.put(entity.getPk(), entity);
		}
		return hashedEntities;
	}

	@Override
	public List<String> getReservedWords()
	{
		VocabService vocService = ServiceLocator.getVocabService();
		return vocService.getReservedWords();
	}

	@Override
	public List<FolderDTO> getFolderList() throws SASDecisionDataServiceException
	{
		long start = System.currentTimeMillis();
		Long revisionNumber;
		try
		{
			// A null revision is kept deliberately. getFolderDTO then lists only subfolders and
			// lookups and leaves out rulesets, ruleflows and vocabularies.
			revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
		}
		catch (RevisionDoesNotExistException e1)
		{
			revisionNumber = null;
		}
		try
		{
			Map<String, Map<Long, ?>> objects = loadAllEntities();
			List<Folder> topLevelFolders = folderConfigService.getFilteredTopLevelFolders();
			List<FolderDTO> retList = new ArrayList<FolderDTO>();
			FolderDTO folderDTO = null;
			Boolean folderConfigEnabled = false;
			// The config fields (test data path, test library folder, metadata group) are only
			// filled in when authorization is on and the current user is a folder-config admin.
			if (isAuthorizationEnabled() && folderConfigService.isCurrentUserFolderConfigAdmin()) {
				folderConfigEnabled = true;
			}
			for (Folder folder : topLevelFolders)
			{
				folderDTO = getFolderDTO(folder, objects, revisionNumber);
				if (folderConfigEnabled){
					FolderConfig folderConfig = folderConfigService.findByFolderSk(folder.getFolderSk());
					if (folderConfig != null){
						folderDTO.setTestDataRootDirPathTxt(folderConfig.getTestDataRootDirPathTxt());
						folderDTO.setTestLibMetadataFolderTxt(folderConfig.getTestLibMetadataFolderTxt());
						folderDTO.setMetadataGroupNm(folderConfig.getMetadataGroupNm());
					}
				}
				retList.add(folderDTO);
			}
			return retList;
		}
		catch (Exception e)
		{
			logger.error("", e);
			throw new SASDecisionDataServiceException(e);
		}finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getFolderList........| Time:"+(end-start)+" |second:"+((end - start) / 1000));
		}
	}
	
	/**
	 * Builds the DTO tree recursively from the preloaded maps, not per-object queries. A null
	 * folder yields null. Children are listed only when they map to a non-null object.
	 */
	private FolderDTO getFolderDTO(Folder folder, Map<String, Map<Long, ?>> folderObjects, Long revisionNumber)
	{
		if (folder == null)
			return null;
		FolderDTO folderDTO = new FolderDTO();
		BeanUtils.copyProperties(folder, folderDTO);

		List<FolderObjectAssoc> folderObjAssoc = folder.getFolderObjectAssocs();
		if (folderObjAssoc == null || folderObjAssoc.size() <= 0)
			return folderDTO;

		List<FolderObjectAssocDTO> folderObjList = new ArrayList<FolderObjectAssocDTO>();
		FolderObjectAssocDTO folderObjectAssocDTO = null;
		for(FolderObjectAssoc foa: folderObjAssoc){
			long sk = foa.getFolderObjectSk();
			Object obj = null;
			// Requires a map for every type code that occurs in the associations. The sk lookup
			// itself may return null, which the branches below handle.
			Object modelObject = folderObjects.get(foa.getFolderObjectTypeCd()).get(sk);
			if(FolderObjectAssoc.FolderObjectType.FOLDER.toString().equals(foa.getFolderObjectTypeCd())){
				// A missing subfolder yields a null DTO, so its association is dropped at the obj
				// check below.
				FolderDTO afolderDTO = getFolderDTO((Folder)modelObject, folderObjects, revisionNumber);
				obj = afolderDTO;
			}
			else if(FolderObjectAssoc.FolderObjectType.LOOKUP.toString().equals(foa.getFolderObjectTypeCd())){
				try{
					LookupDTO lookupDTO = new LookupDTO();
					// lookupLoads is excluded from the copy, so the listing never carries lookup
					// load data.
					BeanUtils.copyProperties(modelObject, lookupDTO, new String[] {"lookupLoads"});
					obj = lookupDTO;
				}catch(SASDecisionDataServiceException e){
					logger.warn("The Lookup Object does not exist. SK:"+sk);
				}
			}
			else if (revisionNumber != null)
			{
				if(FolderObjectAssoc.FolderObjectType.RULESET.toString().equals(foa.getFolderObjectTypeCd()))
				{
					// Rulesets that are missing are skipped without a log entry, unlike ruleflows
					// and vocabularies.
					if (modelObject == null)
						continue;
					long start2 = System.currentTimeMillis();
					// Rulesets are mapped without the revision number, while ruleflows below
					// receive it.
					RuleSetDTO rulesetDTO = DTOMapper.getRuleSetDTOHashed((RuleSet)modelObject, false, null, folderObjects);
					logger.debug(".......Rule Set DTO timing "+(System.currentTimeMillis()-start2));
					obj = rulesetDTO;
				}
				else if(FolderObjectAssoc.FolderObjectType.RULEFLOW.toString().equals(foa.getFolderObjectTypeCd()))
				{
					if (modelObject == null){
						logger.warn(	"The RuleFlow Object does not exist. SK:" + sk	);
						continue;
					}
					long start2 = System.currentTimeMillis();
					RuleFlowDTO ruleFlowDTO = DTOMapper.getRuleFlowDTOHashed((RuleFlow) modelObject, false, revisionNumber, folderObjects);
					logger.debug(".......Rule Flow DTO timing "+(System.currentTimeMillis()-start2));
					obj= ruleFlowDTO;
				}
				else if(FolderObjectAssoc.FolderObjectType.DEPLOYMENT.toString().equals(foa.getFolderObjectTypeCd()))
				{
					// deployments are not listed in the folder contents
				}
				else if(FolderObjectAssoc.FolderObjectType.VOCABULARY.toString().equals(foa.getFolderObjectTypeCd()))
				{
					if (modelObject == null){
						logger.warn(	"The Vocabulary Object does not exist. SK:" + sk	);
						continue;
					}
					long start2 = System.currentTimeMillis();						
					VocabularyDTO vocabDTO = DTOMapper.getVocabularyDTOHashed((Vocabulary) modelObject, true, true, folderObjects);
					logger.debug(".......Vocab DTO timing "+(System.currentTimeMillis()-start2));
					obj= vocabDTO;
				}
			}
			
			// Only associations that resolved to an object are returned. A null order number
			// becomes 0 so the listing always has a position.
			if (obj != null)
			{
				folderObjectAssocDTO = DTOMapper.getFolderObjectAssocDTO(foa);
				if(folderObjectAssocDTO.getFolderObjectOrderNo() == null){
					folderObjectAssocDTO.setFolderObjectOrderNo(0);
				}
				folderObjectAssocDTO.setObj(obj);
				folderObjList.add(folderObjectAssocDTO);
			}
				
		}
		folderDTO.setFolderObjects(folderObjList);
		return folderDTO;
	}
	
	@Override
	public FolderDTO getFolderById(long folderId) throws SASDecisionDataServiceException
	{
		long start = System.currentTimeMillis();
		Long revisionNumber;
		try
		{
			revisionNumber = EnversServiceUtil.getRevisionNumberForDate(new Date()).longValue();
		}
		catch (RevisionDoesNotExistException e1)
		{
			revisionNumber = null;
		}
		try
		{
			// The permission check runs before the whole entity set is loaded.
			checkPermissionsOnFolder(folderId);
			FolderService folderService = ServiceLocator.getFolderService();
			FolderDTO folderDTO = new FolderDTO();
			Folder folder = folderService.findBySk(folderId);
			folderDTO = getFolderDTO(folder, loadAllEntities(), revisionNumber);
			Boolean folderConfigEnabled = false;
			if (isAuthorizationEnabled() && folderConfigService.isCurrentUserFolderConfigAdmin()) {
				folderConfigEnabled = true;
			}
			if (folderConfigEnabled && folderDTO.getTopLevelFolderFlg()) {
				FolderConfig folderConfig= folderConfigService.findByFolderSk(folderDTO.getFolderSk());
				if (folderConfig != null){
					folderDTO.setTestDataRootDirPathTxt(folderConfig.getTestDataRootDirPathTxt());
					folderDTO.setTestLibMetadataFolderTxt(folderConfig.getTestLibMetadataFolderTxt());
					folderDTO.setMetadataGroupNm(folderConfig.getMetadataGroupNm());
				}
			}
			return folderDTO;
		}catch (RevisionDoesNotExistException e)
		{
			return null;
		}
		catch (Exception e)
		{
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getFolderById........| Time:"+(end-start)+" |second:"+((end - start) / 1000));
		}
	}

	@Override
	public FolderDTO saveFolder(long parentfolderId, FolderDTO folderDto, boolean logicalDelete) throws SASDecisionDataServiceException
	{
		long start = System.currentTimeMillis();
		try
		{
			checkPermissionsOnFolder(parentfolderId);
			FolderService folderService = ServiceLocator.getFolderService();
			Folder folder = null;
			folder = POMapper.getFolder(folderDto, false);
			validateFolder(folder.getFolderNm(), folder.getFolderDesc());
			// Keeps an existing creator name. The modifying user is always the current user.
			if(StringUtils.isEmpty(folder.getFolderCreateUserNm())) {
				folder.setFolderCreateUserNm(getUserDisplayName());
			}
			folder.setFolderModUserNm(getUserDisplayName());
			folder = folderService.save(parentfolderId, folder);
			FolderDTO returnFolderDTO = DTOMapper.getFolderDTO(folder);
			// A folder config is created only when a metadata group name is given. Blank path
			// values stay unset.
			if (folderDto.getMetadataGroupNm() != null && !"".equals(folderDto.getMetadataGroupNm())) {
				FolderConfig folderConfig = new FolderConfig();
				folderConfig.setFolderSk(returnFolderDTO.getFolderSk());
				folderConfig.setMetadataGroupNm(folderDto.getMetadataGroupNm());
				if (folderDto.getTestDataRootDirPathTxt() != null && !"".equals(folderDto.getTestDataRootDirPathTxt())) {
					folderConfig.setTestDataRootDirPathTxt(folderDto.getTestDataRootDirPathTxt());
				}
				if (folderDto.getTestLibMetadataFolderTxt() != null && !"".equals(folderDto.getTestLibMetadataFolderTxt())) {
					folderConfig.setTestLibMetadataFolderTxt(folderDto.getTestLibMetadataFolderTxt());
				}
				folderConfig.setCreateUserNm(getUserDisplayName());
				folderConfig.setModUserNm(getUserDisplayName());
				folderConfig.setCreateDttm(new Date());
				folderConfig = folderConfigService.save(folderConfig);
				returnFolderDTO.setMetadataGroupNm(folderConfig.getMetadataGroupNm());
				returnFolderDTO.setTestLibMetadataFolderTxt(folderConfig.getTestLibMetadataFolderTxt());
				returnFolderDTO.setTestDataRootDirPathTxt(folderConfig.getTestDataRootDirPathTxt());
			}
			return returnFolderDTO;
		}
		catch (DataIntegrityViolationException je)
		{
			// Constraint violations become message key code 7. Other integrity errors are wrapped
			// as generic failures.
			Throwable ta = je.getCause();
			if (ta != null && ta instanceof ConstraintViolationException)
			{
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
			}
			logger.error(je);
			throw new SASDecisionDataServiceException(je);
		}
		catch (SASDecisionDataServiceException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			logger.error(e);
			throw new SASDecisionDataServiceException(e);

		}finally {
			long end = System.currentTimeMillis();
			logger.debug(".........saveFolder........| Time:"+(end-start)+" |second:"+((end - start) / 1000));
		}
	}

	@Override
	public boolean deleteFolder(long folderId, boolean logicalDelete, boolean isCascadeAll) throws SASDecisionDataServiceException
	{
		long start = System.currentTimeMillis();
		try
		{
			checkPermissionsOnFolder(folderId);	
			FolderService folderService = ServiceLocator.getFolderService();
			Folder folder = folderService.findBySk(folderId);
			// Code 9 when the folder is already gone, code 23 when it still has contents. Only
			// empty folders are ever deleted.
			if (folder == null)
			{
				logger.warn("This object has been deleted by another user." + "foldersk:" + folderId);
				throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", 9);
			}
			if (folder.getFolderObjectAssocs() != null && folder.getFolderObjectAssocs().size() > 0)
			{
				logger.info("You cannot delete this folder because it is not empty.. sk:" + folderId);
				throw new SASDecisionDataServiceException("Folder.DeleteEmptyError.Message.Simple.txt", 23);
			}
			// The folder's config is removed before the folder itself.
			FolderConfig config = folderConfigService.findBySk(folder.getFolderSk());
			if (config != null) {
				folderConfigService.delete(config);
			}
			folderService.delete(folder);
		}
		catch (SASDecisionDataServiceException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			logger.error(e);
			throw new SASDecisionDataServiceException(e);

		}finally {
			long end = System.currentTimeMillis();
			logger.debug(".........deleteFolder........| Time:"+(end-start)+" |second:"+((end - start) / 1000));
		}
		return true;
	}

	@Override
	public List<ResultInBatchDTO> deleteFolders(List<InputInBatchDTO> folders) throws SASDecisionDataServiceException
	{
		long start = System.currentTimeMillis();
		try
		{
			List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
			FolderService folderService = ServiceLocator.getFolderService();
			// Input is indexed by id, so duplicate ids share one entry, the last one given.
			Map<Long, InputInBatchDTO> map = new HashMap<Long, InputInBatchDTO>();
			List<Long> folderSks = new ArrayList<Long>();
			for (InputInBatchDTO input : folders)
			{
				folderSks.add(Long.valueOf(input.getId()));
				map.put(input.getId(), input);
			}
			// deepest folders first, so children go before their parents
			folderSks = folderService.descSortObjectByPath(folderSks,FolderObjectAssoc.FolderObjectType.FOLDER.name());
			int errorCode = 0;
			String failureReason = null;
			for (long folderSk : folderSks)
			{
				// Reset for every folder, so a success after a failure reports code 0 with no
				// message.
				errorCode = 0;
				failureReason = null;
				InputInBatchDTO input = map.get(folderSk);
				long parentFolderSk =0;
				// skPath must parse as one number. A non-numeric value throws outside the
				// per-folder try and fails the whole batch. Without a path the parent sk reported
				// is 0.
				if(input.getSkPath()!=null){
					parentFolderSk = Long.parseLong(input.getSkPath());
				}
				try
				{
					// Each folder is deleted on its own. A failure is recorded and the loop
					// carries on. Unexpected errors get code -1.
					deleteFolder(folderSk, true, false);
				}
				catch (SASDecisionDataServiceException ex)
				{
					failureReason = ex.getMessage();
					errorCode = ex.getErrorcode();
					logger.error(ex);
				}catch(Exception ex){
					failureReason = ex.getMessage();
					errorCode = -1;
					logger.error(ex);
				}finally{
					// Exactly one result per processed sk, added in the sorted order rather than
					// the input order.
					ResultInBatchDTO sr = new ResultInBatchDTO();
					sr.setOriginalId(folderSk);
					sr.setOriginalPath(input.getPath());
					sr.setReturnCode(errorCode);
					sr.setMessage(failureReason);
					sr.setOutcomeId(parentFolderSk);
					result.add(sr);					
				}
			}
			return result;
		}catch (SASDecisionDataServiceException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally {
			long end = System.currentTimeMillis();
			logger.debug(".........deleteRuleSetMultiple........| Time:"+(end-start)+" |second:"+((end - start) / 1000));
		}
	}

	@Override
	public FolderDTO getSimpleFolderById(long folderId) throws SASDecisionDataServiceException
	{
		long start = System.currentTimeMillis();
		try
		{
			// Same full load as getFolderById. Its exceptions get wrapped a second time here.
			return getFolderById(folderId);
		}
		catch (Exception e)
		{
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		}finally {
			long end = System.currentTimeMillis();
			logger.debug(".........getSimpleFolderById........| Time:"+(end-start)+" |second:"+((end - start) / 1000));
		}
	}

	@Override
	public FolderDTO updateFolder(long parentfolderId, FolderDTO folderDTO, boolean logicalDelete) throws SASDecisionDataServiceException
	{
		long start = System.currentTimeMillis();
		try
		{
			checkPermissionsOnFolder(parentfolderId);
			// The user needs permission on both the target parent and the folder being moved or
			// renamed.
			checkPermissionsOnFolder(folderDTO.getFolderSk());
			validateFolder(folderDTO.getFolderNm(), folderDTO.getFolderDesc());
			FolderService folderService = ServiceLocator.getFolderService();
			Folder folder = null;
			folder = POMapper.getFolder(folderDTO, false);
			folder.setFolderModUserNm(getUserDisplayName());
			folderService.update(parentfolderId, folder);
			folder = folderService.findBySk(folderDTO.getFolderSk());
			FolderDTO returnFolderDTO = DTOMapper.getFolderDTO(folder);
			// Without a metadata group name, any existing config is left untouched.
			if (folderDTO.getMetadataGroupNm() != null	&& !"".equals(folderDTO.getMetadataGroupNm())) {
				FolderConfig folderConfig = folderConfigService.findByFolderSk(folderDTO.getFolderSk());
				if (folderConfig != null) {
					folderConfig.setMetadataGroupNm(folderDTO.getMetadataGroupNm());
					if (folderDTO.getTestDataRootDirPathTxt() != null && !"".equals(folderDTO.getTestDataRootDirPathTxt())) {
						folderConfig.setTestDataRootDirPathTxt(folderDTO.getTestDataRootDirPathTxt());
					}else {
						// Unlike saveFolder, a blank value here clears the stored path.
						folderConfig.setTestDataRootDirPathTxt(null);
					}
					if (folderDTO.getTestLibMetadataFolderTxt() != null && !"".equals(folderDTO.getTestLibMetadataFolderTxt())) {
						folderConfig.setTestLibMetadataFolderTxt(folderDTO.getTestLibMetadataFolderTxt());
					}else {
						folderConfig.setTestLibMetadataFolderTxt(null);
					}
					folderConfig.setModUserNm(getUserDisplayName());
					folderConfigService.update(folderConfig);
				}
				else {
					folderConfig = new FolderConfig();
					folderConfig.setFolderSk(returnFolderDTO.getFolderSk());
					folderConfig.setMetadataGroupNm(folderDTO.getMetadataGroupNm());
					if (folderDTO.getTestDataRootDirPathTxt() != null && !"".equals(folderDTO.getTestDataRootDirPathTxt())) {
						folderConfig.setTestDataRootDirPathTxt(folderDTO.getTestDataRootDirPathTxt());
					}
					if (folderDTO.getTestLibMetadataFolderTxt() != null && !"".equals(folderDTO.getTestLibMetadataFolderTxt())) {
						folderConfig.setTestLibMetadataFolderTxt(folderDTO.getTestLibMetadataFolderTxt());
					}
					folderConfig.setCreateDttm(new Date());
					folderConfig.setCreateUserNm(getUserDisplayName());
					folderConfig.setModUserNm(getUserDisplayName());
					folderConfigService.save(folderConfig);
				}
				// Re-read after save or update so the returned fields match what was stored.
				folderConfig = folderConfigService.findByFolderSk(folderDTO.getFolderSk());
				returnFolderDTO.setMetadataGroupNm(folderConfig.getMetadataGroupNm());
				returnFolderDTO.setTestLibMetadataFolderTxt(folderConfig.getTestLibMetadataFolderTxt());
				returnFolderDTO.setTestDataRootDirPathTxt(folderConfig.getTestDataRootDirPathTxt());
			}
			return returnFolderDTO;
		}
		catch (HibernateOptimisticLockingFailureException oe){
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		}
		catch (DataIntegrityViolationException je)
		{
			Throwable ta = je.getCause();
			if (ta != null && ta instanceof ConstraintViolationException)
			{
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
			}
			logger.error(je);
			throw new SASDecisionDataServiceException(je);
		}
		catch (SASDecisionDataServiceException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			logger.error(e);
			throw new SASDecisionDataServiceException(e);

		}finally {
			long end = System.currentTimeMillis();
			logger.debug(".........updateFolder........| Time:"+(end-start)+" |second:"+((end - start) / 1000));
		}
	}
}
