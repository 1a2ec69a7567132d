package com.ralnoro.brm.service.remote;

import com.ralnoro.brm.dto.LookupLoadDTO;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.LookupLoad;
import com.ralnoro.brm.model.LookupValue;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.rest.RootController;
import com.ralnoro.brm.rest.VocabularyController;
import com.ralnoro.brm.rest.api.BDNTerm;
import com.ralnoro.brm.rest.api.BDNTerms;
import com.ralnoro.brm.rest.api.LookupRevision;
import com.ralnoro.brm.rest.api.LookupRevisionEntry;
import com.ralnoro.brm.service.FolderConfigService;
import com.ralnoro.brm.service.LookupService;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.VocabService;
import com.ralnoro.brm.service.VocabTermService;
import com.ralnoro.brm.service.VocabularyEntityService;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.dcm.services.common.util.RestUtils;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SasBrmServiceImpl extends BaseMetadataController implements SasBrmService {

	static final Logger log = Logger.getLogger(SasBrmServiceImpl.class);

	@Autowired
	private VocabTermService vocabTermService;

	@Autowired
	private VocabService vocabService;

	@Autowired
	private VocabularyEntityService vocabEntityService;

	@Autowired
	private LookupService lookupService;

	@Autowired 
	private SASDecisionDataService sASDecisionDataService;
	
	@Autowired
    private FolderConfigService folderConfigService; 

	private Links getLookupLinks(String originalUrl, String originalUri) {
		Links links = new Links();
		String relPath;
		String uri;
		Link link;

		//current values link
		relPath = "currentValues";
		uri = originalUri + "values";
		String href = originalUrl + "values";
		link = new Link("GET", relPath, uri, href);
		link.setType("application/vnd.sas.collection");
		links.add(link);

		//post new current values
		relPath = "newCurrentValues";
		uri = originalUri + "values";
		href = originalUrl + "values";
		link = new Link("POST", relPath, uri, href);
		link.setType("application/vnd.sas.collection");
		links.add(link);

		//get lookup values revisions
		relPath = "valueRevisions";
		uri = originalUri + "values/revisions";
		href = originalUrl + "values/revisions";
		link = new Link("GET", relPath, uri, href);
		link.setType("application/vnd.sas.collection");
		links.add(link);

		//self link
		relPath = "self";
		uri = RestUtils.removeTrailingSlash(originalUri);
		href = RestUtils.removeTrailingSlash(originalUrl);
		link = new Link("GET", relPath, uri, href);
		link.setType("application/vnd.sas.businessrules.lookup");
		links.add(link);

		//update 
		relPath = "update";
		uri = RestUtils.removeTrailingSlash(originalUri);
		href = RestUtils.removeTrailingSlash(originalUrl);
		link = new Link("PUT", relPath, uri, href);
		link.setType("application/vnd.sas.businessrules.lookup");
		links.add(link);

		//delete
		relPath = "delete";
		uri = RestUtils.removeTrailingSlash(originalUri);
		href = RestUtils.removeTrailingSlash(originalUrl);
		link = new Link("DELETE", relPath, uri, href);
		link.setType("application/vnd.sas.businessrules.lookup");
		links.add(link);

		return links;
	}

	@Override
	public com.ralnoro.brm.rest.api.Lookup getLookupByName(String lookupName) throws SASDecisionDataServiceException {

		Lookup lookup = lookupService.findLookupByName(lookupName);

		com.ralnoro.brm.rest.api.Lookup lookupObject = new com.ralnoro.brm.rest.api.Lookup();
		lookupObject.setId(lookup.getLookupSk());
		lookupObject.setName(lookup.getLookupNm());
		lookupObject.setDescription(lookup.getLookupDesc());
		lookupObject.setcreationTimeStamp(RestUtils.getRestFormatedDate(lookup.getLookupCreateDttm()));
		lookupObject.setcreatedBy(lookup.getLookupCreateUserNm());

		lookupObject.setmodifiedBy(lookup.getLookupModUserNm());
		lookupObject.setModifiedTimeStamp(RestUtils.getRestFormatedDate(lookup.getLookupModDttm()));

		//set new links
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
		String originalUrl = RootController.appendTrailingSlashToUrl(request);
		String originalUri = RestUtils.getUriWithTrailingSlash();
		Links links = new Links();

		String relPath = "activeLookupTable";
		String uri = originalUri + "activeLookupTable";
		String href = originalUrl + "activeLookupTable";
		Link link = new Link("GET", relPath, uri, href);
		link.setType("application/vnd.sas.businessrules.lookupTable");
		links.add(link);

		//get load lookup table link

		relPath = "loadLookupTable";
		uri = originalUri + "lookupTables";
		href = originalUrl + "lookupTables";
		link = new Link("POST", relPath, uri, href);
		link.setType("application/vnd.sas.businessrules.lookupTable");
		links.add(link);

		//get lookup table history
		relPath = "lookupTables";
		uri = originalUri + "lookupTables";
		href = originalUrl + "lookupTables";
		link = new Link("GET", relPath, uri, href);
		link.setType("application/vnd.sas.collection");
		links.add(link);

		lookupObject.setLinks(links);

		return lookupObject;
	}

	@Override
	public Map<?, ?> getActiveLookupTable(Long lookupId, Long start, Integer limit, List<SortKey> sortKeys) throws SASDecisionDataServiceException {

		Lookup lookup = lookupService.findLookupBySk(lookupId);
		checkPermissionsOnLookup(lookup);
		Map<String, Object> map = new HashMap<String, Object>();

		for (LookupLoad lookupload : lookup.getLookupLoads()) {
			if (lookupload.getSelectedLoadFlg()) {
				List<LookupRevisionEntry> list = getLookupValueList(lookupload, start, limit, sortKeys);
				map.put("values", list);
				map.put("modifiedDate", lookupload.getLookupLoadModDttm());
				map.put("totalEntries", lookupload.getLookupValues().size());
				return map;
			}
		}

		return map;
	}

	@Override
	public List<LookupRevision> getLookupRevisions(Long lookupId, Long start, Integer limit) throws SASDecisionDataServiceException {

		Lookup lookup = lookupService.findLookupBySk(lookupId);
		checkPermissionsOnLookup(lookup);
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
		String originalUrl = RootController.appendTrailingSlashToUrl(request);
		String originalUri = RestUtils.getUriWithTrailingSlash();
		List<LookupRevision> lookupList = new ArrayList<LookupRevision>();

		for (LookupLoad lookupload : pageniationForList(lookup.getLookupLoads(), start, limit)) {

			LookupRevision revision = new LookupRevision();
			revision.setId(lookupload.getLookupLoadSk());
			revision.setStatus(lookupload.getSelectedLoadFlg() ? "ACTIVE" : "DEACTIVATED");
			revision.setModifiedBy(lookupload.getLookupLoadModUserNm());
			revision.setModifiedTimeStamp(RestUtils.getRestFormatedDate(lookupload.getLookupLoadModDttm()));
			revision.setCreatedBy(lookupload.getLookupLoadCreateUserNm());
			revision.setCreationTimeStamp(RestUtils.getRestFormatedDate(lookupload.getLookupLoadCreateDttm()));

			//set links
			Links links = new Links();
			String href = originalUrl + lookupload.getLookupLoadSk();
			String uri = originalUri + lookupload.getLookupLoadSk();
			Link link = new Link("GET", "self", uri, href);
			link.setType("application/vnd.sas.businessrules.lookup.revision");
			links.add(link);
			//link to set as current
			href = originalUrl + "current?revision=" + lookupload.getLookupLoadSk();
			uri = originalUri + "current?revision=" + lookupload.getLookupLoadSk();
			link = new Link("POST", "activate", uri, href);
			links.add(link);
			//link to parent: strips the trailing characters of "/values/revisions/"
			href = StringUtils.stripEnd(originalUrl, "/values/revisions/");
			uri = StringUtils.stripEnd(originalUri, "/values/revisions/");
			link = new Link("GET", "parent", uri, href);
			links.add(link);
			revision.setLinks(links);

			lookupList.add(revision);
		}

		return lookupList;
	}

	@Override
	public Long getLookupLoadCount(Long lookupId) throws SASDecisionDataServiceException {

		Lookup lookup = lookupService.findLookupBySk(lookupId);
		return Long.valueOf(lookup.getLookupLoads().size());

	}

	private List<LookupRevisionEntry> getLookupValueList(LookupLoad lookupload, Long start, Integer limit, List<SortKey> sortKeys) {

		List<LookupRevisionEntry> list = new ArrayList<LookupRevisionEntry>();
		List<LookupValue> extList = lookupService.getLookupValues(lookupload.getLookupLoadSk(), start, limit, sortKeys);
		for (LookupValue lookupValue : extList) {
			LookupRevisionEntry valueObject = new LookupRevisionEntry();
			valueObject.setKey(lookupValue.getLookupKeyNameTxt());
			valueObject.setValue(lookupValue.getLookupValue());
			list.add(valueObject);
		}

		return list;
	}

	private List<LookupValue> convertLookupValues(List<LookupRevisionEntry> list) {

		List<LookupValue> lookupValues = new ArrayList<LookupValue>();

		for (LookupRevisionEntry lookupValue : list) {
			LookupValue valueObject = new LookupValue();
			valueObject.setLookupKeyNameTxt(lookupValue.getKey());
			valueObject.setLookupValue(lookupValue.getValue());
			lookupValues.add(valueObject);
		}

		return lookupValues;
	}

	@Override
	public LookupLoadDTO loadLookupValues(Long lookupId, List<LookupRevisionEntry> lookupValues) throws SASDecisionDataServiceException {

		Lookup lookup = lookupService.findLookupBySk(lookupId);
		checkPermissionsOnLookup(lookup);
		List<LookupValue> lookupModelValues = convertLookupValues(lookupValues);
		LookupLoadDTO loadDTO = new LookupLoadDTO();
		loadDTO.setLookupSk(lookup.getLookupSk());
		loadDTO.setLookupLoadCreateDttm(new Date());
		loadDTO.setLookupLoadCreateUserNm(sASDecisionDataService.getUserDisplayName());
		loadDTO.setLookupLoadModUserNm(sASDecisionDataService.getUserDisplayName());

		lookupService.saveNewLookupLoad(loadDTO, lookupModelValues);

		return loadDTO;
	}

	@Override
	public LookupLoad createLookupValues(Long lookupId, List<LookupRevisionEntry> lookupValues) throws SASDecisionDataServiceException {

		Lookup lookup = lookupService.findLookupBySk(lookupId);
		checkPermissionsOnLookup(lookup);
		List<LookupValue> lookupModelValues = convertLookupValues(lookupValues);
		LookupLoad loadDTO = lookupService.saveNewLookupLoad(lookupId, lookupModelValues);

		return loadDTO;
	}

	@Override
	public void deleteEntity(long entityId) throws SASDecisionDataServiceException {
		VocabularyEntity entity = vocabEntityService.findBySk(entityId);

		if (entity == null) {
			throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] { (entityId + "") },
					9);
		}
		try {
			checkPermissionsOnVacabEntity(entity);
			vocabEntityService.delete(entity);
		} catch (HibernateOptimisticLockingFailureException oe) {
			log.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null && ta instanceof ConstraintViolationException) {
				log.info(ta);
				throw new SASDecisionDataServiceException("VocabularyEntity.InuseDeleteError.Message.fmt.txt",
						new String[] { (entityId + "") }, 7);
			} else {
				log.error(je);
				throw new SASDecisionDataServiceException(je);
			}
		}
	}

	@Override
	public void deleteVocabTerm(Long termId) throws SASDecisionDataServiceException {

		VocabularyTerm vocabTerm = vocabTermService.findBySk(termId);

		if (null == vocabTerm)
			throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] { (termId + "") },
					9);

		try {
			checkPermissionsOnVacabTerm(vocabTerm);
			vocabTerm.getVocabularyEntity().getVocabularyTerms().remove(vocabTerm);
			vocabTermService.deleteWichCheck(vocabTerm);
		} catch (HibernateOptimisticLockingFailureException oe) {
			log.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null && ta instanceof ConstraintViolationException) {
				log.info(ta);
				throw new SASDecisionDataServiceException("VocabularyTerm.InuseDeleteError.Message.fmt.txt",
						new String[] { (termId + "") }, 7);
			} else {
				log.error(je);
				throw new SASDecisionDataServiceException(je);
			}
		}
	}

	@Override
	public BDNTerm getVocabulary(Long vocId, boolean fetchChildren) throws SASDecisionDataServiceException {

		Vocabulary vocabulary = vocabService.findBySk(vocId);

		if (vocabulary == null)
			return null;
		checkPermissionsOnVacabulary(vocabulary);
		return convertVocabulary(vocabulary, fetchChildren);
	}

	private void checkPermissionsOnVacabulary(Vocabulary vocabulary) {

		if (vocabulary != null)	{
			try {
				long vocabId = vocabulary.getVocabSk();
				vocabulary = folderConfigService.filter(vocabulary);
				if (vocabulary == null) {
					throw new SASDecisionDataServiceException("Vocab.Rest.Permission.Error.fmt.txt", new String[] { (String.valueOf(vocabId)) },
							17);
				}
			} catch (RemoteException e) {
				log.error(e);
				throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
			} catch (ServiceException ex) {
				log.error(ex);
				throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
			}
		}
	}

	@Override
	public BDNTerm getEntity(Long entityId, boolean fetchChildren) throws SASDecisionDataServiceException {

		VocabularyEntity entity = vocabEntityService.findBySk(entityId);

		if (entity == null)
			return null;
		checkPermissionsOnVacabEntity(entity);
		return convertEntity(entity, fetchChildren);
	}

	private void checkPermissionsOnVacabEntity(VocabularyEntity vocabularyEntity) {

		if (vocabularyEntity != null) {
			try {
				long entityId = vocabularyEntity.getVocabEntitySk();
				Vocabulary voc = vocabularyEntity.getVocabulary();
				voc = folderConfigService.filter(voc);
				if (voc == null) {
					throw new SASDecisionDataServiceException("Entity.Rest.Permission.Error.fmt.txt", new String[] { (String.valueOf(entityId)) },
							17);
				}
			} catch (RemoteException e) {
				log.error(e);
				throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
			} catch (ServiceException ex) {
				log.error(ex);
				throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
			}
		}
	}

	@Override
	public BDNTerm getVocabTerm(Long termId) throws SASDecisionDataServiceException {

		VocabularyTerm term = vocabTermService.findBySk(termId);

		if (term == null)
			return null;
		checkPermissionsOnVacabTerm(term);
		return convertTerm(term);
	}

	private void checkPermissionsOnVacabTerm(VocabularyTerm vocabularyTerm) {

		if (vocabularyTerm != null)	{
			try {
				long termId = vocabularyTerm.getVocabTermSk();
				Vocabulary voc = vocabularyTerm.getVocabularyEntity().getVocabulary();
				voc = folderConfigService.filter(voc);
				if (voc == null) {
					throw new SASDecisionDataServiceException("Term.Rest.Permission.Error.fmt.txt", new String[] { (String.valueOf(termId)) },
							17);
				} 
			} catch (RemoteException e) {
				log.error(e);
				throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
			} catch (ServiceException ex) {
				log.error(ex);
				throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
			}
		}
	}

	@Override
	public BDNTerms getEntities(Long vocId, boolean ascendingOrdering, boolean recursive) throws SASDecisionDataServiceException {

		Vocabulary vocab = vocabService.findBySk(vocId);

		if (vocab == null) {
			return null;
		}
		checkPermissionsOnVacabulary(vocab);
		long vocSk = vocab.getVocabSk();
		BDNTerms terms = new BDNTerms();
		long count = vocabEntityService.getCount(vocSk);
		if (count > 0) {
			List<VocabularyEntity> entities = vocabEntityService.getEntities(vocSk, 0L, count, ascendingOrdering);
			for (VocabularyEntity entity : entities) {
				terms.add(convertEntity(entity, false));
				if (recursive) {
					List<VocabularyTerm> vocTerms = entity.getVocabularyTerms();
					for (VocabularyTerm vocTerm : vocTerms) {
						terms.add(convertTerm(vocTerm));
					}
				}
			}
		}
		return terms;
	}

	@Override
	public BDNTerms getTerms(Long termId, boolean ascendingOrdering) throws SASDecisionDataServiceException {

		VocabularyEntity entity = vocabEntityService.findBySk(termId);

		if (entity == null)
			return null;
		checkPermissionsOnVacabEntity(entity);
		long entitySk = entity.getVocabEntitySk();
		long count = vocabTermService.getCount(entitySk);
		BDNTerms terms = new BDNTerms();
		if (count > 0) {
			List<VocabularyTerm> vocTerms = vocabTermService.getTerms(entitySk, 0L, count, ascendingOrdering);
			for (VocabularyTerm t : vocTerms) {
				terms.add(convertTerm(t));
			}
		}

		return terms;
	}

	@Override
	public ResourceCollection<BDNTerm> getVocabularies(Long start, Long limit, boolean ascendingOrdering, Map<String, String> params, String name ) throws SASDecisionDataServiceException  {
		boolean shouldFilter = false;
		try {				
			shouldFilter = this.folderConfigService.isAuthorizationEnabled()
								&& !this.folderConfigService.isCurrentUserFolderConfigAdmin();
		} catch (Exception e) {
			throw new SASDecisionDataServiceException(e);
		}
		Long originalLimit = limit;
		Long originalStart = start;
		int count = 0;
		List<Vocabulary> vocModels = null;
		
		if (!shouldFilter) {
			if (null != name) {
				vocModels = vocabService.getVocabularyOrderedByModifyDate(originalLimit, originalStart, ascendingOrdering, name);
			} else {
				vocModels = vocabService.getVocabularyOrderedByName(originalLimit, originalStart, ascendingOrdering);
			}
			count = this.getVocabularyCount().intValue();
		} else {			
			limit = vocabService.count();
			start = 0L;
			
			if (null != name) {
				vocModels = vocabService.getVocabularyOrderedByModifyDate(limit, start, ascendingOrdering, name);
			} else {
				vocModels  = vocabService.getVocabularyOrderedByName(limit, start, ascendingOrdering);
			}
			try {
				vocModels = this.folderConfigService.filterVocabularies(vocModels);
				count = vocModels.size();
			} catch (Exception e) {
				throw new SASDecisionDataServiceException(e);
			}
			if (originalLimit + originalStart.intValue() <= count) {
				vocModels = vocModels.subList(originalStart.intValue(), originalLimit.intValue() + originalStart.intValue());
			} else if (originalStart < count) {
				vocModels = vocModels.subList(originalStart.intValue(), count);
			} else {
				vocModels = vocModels.subList(0, 0);
			}
		}
		ResourceCollection<BDNTerm> resources = null;
		List<BDNTerm> vocRes = new ArrayList<BDNTerm>();
		
		if (count > 0) {
			for(Vocabulary voc : vocModels) {
				vocRes.add(convertVocabulary(voc,false));
			}
			resources = new ResourceCollection<BDNTerm>(vocRes, originalStart, Integer.valueOf(originalLimit.intValue()), Long.valueOf(count), null, VocabularyController.TERM_MEDIA_TYPES);
	
			String baseUri = "/terms";
			RestUtils.addPaginationLinks(baseUri, resources, "application/vnd.sas.collection", params);
		}
		return resources;
	}
}
