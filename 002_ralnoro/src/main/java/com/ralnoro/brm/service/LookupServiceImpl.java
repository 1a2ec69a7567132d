/*
 * Stores lookup tables as a header row, several loads (versions of a value set) of which one is
 * normally flagged selected, and the key/value rows of each load. Creating or copying a lookup
 * saves the header, then an initial selected load, then the values stamped with that load's key,
 * and finally registers the lookup in a folder through the folder service; each step needs the key
 * generated by the one before. Renames, edits and deletes first refuse when any rule condition or
 * rule action refers to the lookup, and reject a name that another lookup already holds, compared
 * without case. Folder placement lives in folder-object association rows typed "LOOKUP", whose
 * path ends with the lookup key. Value reads are paged, either with Spring Data pages or with JPA
 * criteria queries ordered by caller sort keys.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.LookupDTO;
import com.ralnoro.brm.dto.LookupLoadDTO;
import com.ralnoro.brm.dto.PageDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.LookupLoad;
import com.ralnoro.brm.model.LookupValue;
import com.ralnoro.brm.model.QFolderObjectAssoc;
import com.ralnoro.brm.model.QLookup;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleCondition;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.FolderObjectAssocRepository;
import com.ralnoro.brm.repository.FolderRepository;
import com.ralnoro.brm.repository.LookupLoadRepository;
import com.ralnoro.brm.repository.LookupRepository;
import com.ralnoro.brm.repository.LookupValueRepository;
import com.ralnoro.brm.repository.RuleActionRepository;
import com.ralnoro.brm.repository.RuleConditionRepository;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Root;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("lookupService")
public class LookupServiceImpl extends BaseServiceImpl<Lookup, Long>
		implements LookupService {
	protected static final Logger logger = Logger
			.getLogger(LookupServiceImpl.class);

	/**
	 * Returned by getRepository, so the inherited save, findBySk and delete operate on lookups
	 * through this repository.
	 */
	@Autowired
	private LookupRepository repository;

	@Autowired
	private LookupLoadRepository loadRepository;

	@Autowired
	private LookupValueRepository valueRepository;

	@Autowired
	private RuleActionRepository actionRepository;

	@Autowired
	private RuleConditionRepository conditionRepository;

	@Autowired
	private FolderObjectAssocRepository assocRepository;

	@Autowired
	private FolderRepository folderRepository;

	/**
	 * Used directly for the native SQL header query and for the criteria queries that page lookups
	 * and lookup values.
	 */
	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * Source of the current user's name, which getUserDisplayName writes into the create and
	 * modify audit columns.
	 */
	@Autowired
	private UserSessionFactory userSessionFactory;

	@Override
	public BaseRepository<Lookup, Long> getRepository() {
		return this.repository;
	}

	/**
	 * Callers keep the returned instance because its generated lookupLoadSk is what the value rows
	 * are stamped with.
	 */
	private LookupLoad saveLookupLoad(LookupLoad load) {
		load = loadRepository.save(load);
		return load;
	}

	/**
	 * Callers in saveNewLookupLoad collect the returned instance so the load they hand back holds
	 * the saved values.
	 */
	private LookupValue saveLookupValue(LookupValue value) {
		value = valueRepository.save(value);
		return value;

	}

	@Override
	@Transactional
	public Lookup insertLookup(LookupDTO lookupDTO, List<LookupValue> values,
			long folderSk) throws SASDecisionDataServiceException {
		// Runs in one transaction and saves in dependency order: header, then load, then values,
		// then the folder entry.
		try {
			Lookup lookup = new Lookup();
			// lookupLoads is excluded so the DTO's collection is not copied onto the entity; the
			// new load is added to the collection explicitly once it is saved.
			BeanUtils.copyProperties(lookupDTO, lookup, new String[] {
					"lookupLoads", });
			lookup = this.save(lookup); //lookup is saved
			
			// create an initial lookup load
			LookupLoad lookupLoad = new LookupLoad();  // create lookupLoad
			// The first load takes the header's creator and creation time, and its modify user is
			// that same creator.
			lookupLoad.setLookupLoadCreateUserNm(lookup.getLookupCreateUserNm());
			lookupLoad.setLookupLoadCreateDttm(lookup.getLookupCreateDttm());	
			lookupLoad.setLookupLoadModUserNm(lookup.getLookupCreateUserNm());
			// Selected from the start, so getActiveLookupValues can page this load's values right
			// after creation.
			lookupLoad.setSelectedLoadFlg(true);
			lookupLoad.setLookupSk(lookup.getLookupSk());
			lookupLoad = saveLookupLoad(lookupLoad); // lookupLoad is saved
			
			// save the lookup values from the file
			for (LookupValue value : values) {
				// Each value gets the new load's key before saving; with an empty list the load is
				// still created, just with no values.
				value.setLookupLoadSk(lookupLoad.getLookupLoadSk());
				value = saveLookupValue(value);
			}
			
			// Adds the saved load to the returned entity's collection so the caller sees it
			// without reloading.
			lookup.getLookupLoads().add(lookupLoad);
						
			// Folder registration comes last, when the lookup already has its generated key.
			FolderService folderService = ServiceLocator.getFolderService();
			Folder folder = folderService.loadFolderWithContent(folderSk);
			folderService.appendItemToFolder(folder, lookup);

			return lookup;
		} catch (SASDecisionDataServiceException se) {
			// Service exceptions pass through unchanged; any other exception is wrapped in the
			// service exception type.
			throw se;
		} catch (Exception e) {
			throw new SASDecisionDataServiceException(e);
		}
	}

	/**
	 * UI call this method to edit
	 */
	@Override
	@Transactional
	public Lookup saveLookup(LookupDTO lookupDTO,long folderId)
			throws SASDecisionDataServiceException {
		logger.debug(".........saveLookup........");
		try {
			long sk=lookupDTO.getLookupSk();
			// The key comes from the DTO, and a missing row is reported as deleted by another
			// user.
			Lookup origLookup = findBySk(sk);
			
			if(origLookup==null){
				logger.warn("This object has been deleted by another user.lookupSk:"+sk);				
				throw new SASDecisionDataServiceException("Lookup.DeleteError.Message.Simple.txt",SASDecisionDataServiceException.OBJECT_NOT_FOUND); //This object has been deleted by another user
			}
					
			// The checks run only when both names are non-null and differ ignoring case, so a
			// case-only change such as "Rates" to "RATES" skips both the usage and the duplicate
			// check.
			if(origLookup.getLookupNm()!=null&&lookupDTO.getLookupNm()!=null&&!origLookup.getLookupNm().equalsIgnoreCase(lookupDTO.getLookupNm())){	
				//used in ruleCondition or actions
				if (islookupUsed(sk)) {
					throw new SASDecisionDataServiceException(
							"Lookup.EditError.Message.fmt.txt", 
							new String[] { origLookup.getLookupNm() }, 7);
				}else{
					// The private overload ignores this lookup's own row, so only a different
					// lookup with the same name fails.
					duplicateNameCheck(lookupDTO.getLookupNm(),sk);
				}				
			}
			QFolderObjectAssoc folderQuery = QFolderObjectAssoc.folderObjectAssoc;	
			// Reads the association row for this lookup to learn which folder it sits in now.
			FolderObjectAssoc folderObjectAssoc1=assocRepository.findOne(folderQuery.folderObjectTypeCd.eq("LOOKUP").and(folderQuery.folderObjectSk.eq(Long.valueOf(sk))));
			long realFolderId=folderObjectAssoc1.getFolderSk();
			// If the caller's folder id differs from the stored one, the lookup was moved
			// meanwhile and the save is refused.
			if(folderId!=realFolderId){ 
				throw new SASDecisionDataServiceException("Lookup.UpdateError.HasBeenMoved.Message.txt",23);
			}
			
			// A fresh entity is built from the DTO rather than editing the loaded one, so every
			// copied field comes from the DTO and lookupLoads stays as a new Lookup has it.
			Lookup lookup = new Lookup();
			BeanUtils.copyProperties(lookupDTO,lookup,new String[] { "lookupLoads", });
			lookup = this.save(lookup); 			
			return lookup;
		} catch (HibernateOptimisticLockingFailureException oe) {
			// The optimistic-lock catch sits before the generic one; otherwise a concurrent change
			// would be wrapped as a plain error instead of the optimistic-locking code.
			logger.info(oe);
			throw new SASDecisionDataServiceException("Lookup.UpdateByOtherError.Message.txt",SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION); // This object has been modified by another user
		}
		 catch (SASDecisionDataServiceException e) {
			 throw e;
		}		
		 catch (Exception e) {
			throw new SASDecisionDataServiceException(e);
		}
	}
	
	@Override
	@Transactional
	public Lookup updateLookup(Lookup lookup)  throws SASDecisionDataServiceException {
		logger.debug(".........updateLookup........");
		try {
			// Unlike saveLookup, this changes the entity loaded by key and calls no save; only
			// name, description and modify user are taken over, and the other fields of the
			// argument are ignored.
			long sk=lookup.getLookupSk();
			Lookup origLookup = findBySk(sk);
						
			if(origLookup.getLookupNm()!=null&&lookup.getLookupNm()!=null&&!origLookup.getLookupNm().equalsIgnoreCase(lookup.getLookupNm())){	
		
				if (islookupUsed(sk)) {
					throw new SASDecisionDataServiceException(
							"Lookup.EditError.Message.fmt.txt", 
							new String[] { origLookup.getLookupNm() }, 7);
				}else{
					duplicateNameCheck(lookup.getLookupNm(),sk);
				}				
			}
		
			// The modify user is the current session user, not a value from the argument.
			origLookup.setLookupModUserNm(getUserDisplayName());
			origLookup.setLookupNm(lookup.getLookupNm());
			origLookup.setLookupDesc(lookup.getLookupDesc());
			return origLookup;
		} catch (HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("Lookup.UpdateByOtherError.Message.txt",SASDecisionDataServiceException.OPTIMISTICLOCKING_FAILURE_EXCEPTION); 
		}
		 catch (SASDecisionDataServiceException e) {
			 throw e;
		}		
		 catch (Exception e) {
			throw new SASDecisionDataServiceException(e);
		}
	}

	@Override
	public LookupDTO getLookupBySK(long lookupSK) throws SASDecisionDataServiceException {
		logger.debug(".........getLookupBySK........");
		try{
		// Copies the entity into a DTO while leaving lookupLoads out, so the DTO carries only
		// header fields.
		Lookup lookup=findBySk(lookupSK);
		if(lookup==null){
			logger.warn("This object has been deleted by another user.lookupSk:"+lookupSK);				
			throw new SASDecisionDataServiceException("Lookup.DeleteError.Message.Simple.txt",SASDecisionDataServiceException.OBJECT_NOT_FOUND); //This object has been deleted by another user
		}
		LookupDTO lDTO = new LookupDTO();

		BeanUtils.copyProperties(lookup, lDTO, new String[] { "lookupLoads", });
		return lDTO;		
		}
		 catch (SASDecisionDataServiceException se) {
			throw se;
		}
		 catch (Exception e) {
			 throw new SASDecisionDataServiceException(e);
		}	
	}

	@Override
	public Lookup findLookupBySk(Long LookupId) throws SASDecisionDataServiceException {
		// Unlike findBySk used elsewhere, a missing row raises the not-found error instead of
		// returning null.
		Lookup lookup = super.findBySk(LookupId);
		if(null==lookup){
			logger.warn("This object does not exist:"+LookupId);
			throw new SASDecisionDataServiceException(				
					"Lookup.DeleteError.Message.Simple.txt",SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
				
		return lookup;
	}
	
	@Override
	@Transactional
	public LookupLoad saveNewLookupLoad(Long LookupId,
			List<LookupValue> values) throws SASDecisionDataServiceException {
		try {
			Lookup lookup=findBySk(LookupId);
			// The new load is not selected, so active values stay the same until
			// activateLookupValueById picks this load.
			LookupLoad newLoad = new LookupLoad();
			newLoad.setLookupSk(lookup.getLookupSk());
			// Audit fields come from the current time and session user, not from any caller data.
			newLoad.setLookupLoadCreateDttm(new Date());
			newLoad.setLookupLoadCreateUserNm(getUserDisplayName());
			newLoad.setLookupLoadModUserNm(getUserDisplayName());
			newLoad.setSelectedLoadFlg(false);
			newLoad = saveLookupLoad(newLoad);

			// Collects the saved instances and attaches them to the load, so the caller gets
			// values that hold their generated keys.
			List<LookupValue> newValues = new ArrayList<LookupValue>();

			for (LookupValue value : values) {			
				value.setLookupLoadSk(newLoad.getLookupLoadSk());
				value = saveLookupValue(value);
				newValues.add(value);
			}
			newLoad.setLookupValues(newValues);

			return newLoad;

		} catch (Exception e) {
			// Every exception, including the service exception type itself, is wrapped here.
			throw new SASDecisionDataServiceException(e);
		}

	}
	
	/**
	 * This method saves a new selected lookup load and deselects the
	 * previously selected loads
	 *  
	 * @param loadDTO
	 * @param values
	 * @throws SASDecisionDataServiceException
	 */
	@Override
	@Transactional
	public void saveNewLookupLoad(LookupLoadDTO loadDTO, List<LookupValue> values)
			throws SASDecisionDataServiceException {
		try {
			// A null or empty value list leaves everything untouched, including the current
			// selection.
			if (values == null || values.size() == 0) {
				return;
			}

			Lookup lookup = findBySk(loadDTO.getLookupSk());
			List<LookupLoad> loads = lookup.getLookupLoads();
			// Clears and saves each selected load first, so the new load becomes the only selected
			// one in the lookup's load collection.
			if (loads != null && loads.size() > 0) {
				for (LookupLoad load : loads) {
					if (load.getSelectedLoadFlg()) {
						load.setSelectedLoadFlg(false);
						saveLookupLoad(load);
					}
				}
			}

			LookupLoad newLoad = new LookupLoad();

			// DTO properties are copied except lookupValues, and the selected flag is then forced
			// on whatever the DTO held.
			BeanUtils.copyProperties(loadDTO, newLoad,
					new String[] { "lookupValues" });
			newLoad.setSelectedLoadFlg(true);
			newLoad = saveLookupLoad(newLoad);

			List<LookupValue> newValues = new ArrayList<LookupValue>();

			for (LookupValue value : values) {
				value.setLookupLoadSk(newLoad.getLookupLoadSk());
				value = saveLookupValue(value);
				newValues.add(value);
			}
			newLoad.setLookupValues(newValues);

			// Hands the saved load's modify timestamp back through the caller's DTO.
			loadDTO.setLookupLoadModDttm(newLoad.getLookupLoadModDttm());

		} catch (Exception e) {
			throw new SASDecisionDataServiceException(e);
		}

	}
	
	@Override
	public void duplicateNameCheck(String lookupName) throws SASDecisionDataServiceException{
		// Any case-insensitive match fails, the caller's own lookup included, so this suits only
		// names that no lookup may hold yet.
		List<Lookup> lookups = findLookupByNameIgnoreCase(lookupName);
		if (lookups.size() > 0) {		
			//Duplicate lookup names
			 throw new SASDecisionDataServiceException("Lookup.UniqueError.Message.txt",SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
		}
	}

	
	//if lookup is used in ruleCondition or actions, cant delete
	@Override
	@Transactional
	public Lookup deleteLookup(long lookupSk) throws SASDecisionDataServiceException {
		// A missing row is reported as deleted by another user.
		Lookup lookup =findBySk(lookupSk);
		if(lookup==null){
			logger.warn("This object has been deleted by another user.lookupSk:"+lookupSk);				
			throw new SASDecisionDataServiceException("Lookup.DeleteError.Message.Simple.txt",SASDecisionDataServiceException.OBJECT_NOT_FOUND); //This object has been deleted by another user
		}			
		
		// A lookup still referenced by a rule condition or action cannot be deleted.
		if (islookupUsed(lookup.getLookupSk())) {
			throw new SASDecisionDataServiceException(
					"Lookup.DeleteError.Message.fmt.txt",
					new String[] { lookup.getLookupNm() }, 7);
		}
		
		
		getRepository().delete(lookup);
		
		
		QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
		// After the header is deleted, its "LOOKUP" association rows are removed so no folder
		// still lists it.
		delete(folderObjectAssoc)
				.where(folderObjectAssoc.folderObjectSk.eq(lookup.getLookupSk()).and(folderObjectAssoc.folderObjectTypeCd.eq("LOOKUP")))
				.execute();
		
		return lookup;

	}

	@Override
	public Lookup findLookupByName(String lookupName) {
		// Returns the first match, or null when the list is null or empty.
		List<Lookup> lookupList = this.repository.findByLookupNm(lookupName);
		if (lookupList != null && lookupList.size() > 0){
			return lookupList.get(0);
		}
		return null;
	}

	@Override
	public List<Lookup> findLookupBySks(List<Long> lookupSks) {
		List<Lookup> lookupList = this.repository
				.findBylookupSkIn(lookupSks);
		return lookupList;
	}
	


    @Override
    public List<Lookup> getAllLookups() {
        // All lookups, ordered by name ascending.
        Sort sort = new Sort(new Sort.Order[] { new Sort.Order(Sort.Direction.ASC, "lookupNm") });

        List<Lookup> lookups = this.findAll(sort);
        return lookups;
    }


	/**
	 *Only selected lookup load flg is 1 will show.
	 *Lookup values are shown by pagination. 
	 */
	@Override
	public PageDTO getActiveLookupValues(long lookupSk, int pageNum, int pageSize) throws SASDecisionDataServiceException {
		// Only loads flagged selected qualify, and the first one returned is used.
		List<LookupLoad> loads =loadRepository.findByLookupSkAndSelectedLoadFlg(lookupSk, true);
		if(loads!=null&&loads.size()>0){
			LookupLoad load=loads.get(0);			
			Sort sort = new Sort(new Sort.Order[] { new Sort.Order(Sort.Direction.ASC, "lookupKeyNameTxt") });
			// PageRequest counts pages from zero: pageNum 2 with pageSize 50 gives values 100 to
			// 149 of the load, ordered by key name.
			Pageable pageable = new PageRequest(pageNum, pageSize, sort);
			Page<LookupValue> lvs=valueRepository.findByLookupLoadSk(load.getLookupLoadSk(), pageable);
			List<LookupValue> values=lvs.getContent();
			logger.info("...has previous page?:"+lvs.hasPreviousPage()+"| has next page?:"+lvs.hasNextPage()+"| total:"+lvs.getTotalPages());		
			
			PageDTO pageDTO=new PageDTO();
			pageDTO.setPageNum(pageNum);			
			pageDTO.setPageSize(pageSize);
			pageDTO.setTotalPages(lvs.getTotalPages());
			pageDTO.setHasNextPage(lvs.hasNextPage());
			pageDTO.setHasPreviousPage(lvs.hasPreviousPage());
			pageDTO.setContent(values);			
			return pageDTO;	
		}
		// A lookup with no selected load is reported as if it had been deleted.
		logger.warn("This object has been deleted by another user.lookupSk:"+lookupSk);	
		throw new SASDecisionDataServiceException("Lookup.DeleteError.Message.Simple.txt",SASDecisionDataServiceException.OBJECT_NOT_FOUND); //This object has been deleted by another user

	}
	
	

	/**
	 * Throws on the first case-insensitive match whose key differs: renaming lookup 5 to "Rates"
	 * fails when lookup 9 is "RATES", but passes when only lookup 5 matches.
	 */
	private void duplicateNameCheck(String lookupName, long lookupSk) throws SASDecisionDataServiceException {	
			List <Lookup> lookups=findLookupByNameIgnoreCase(lookupName);
			if(lookups.size()>=1){
				for(Lookup l:lookups){
					if(l.getLookupSk()!=lookupSk){
						throw new SASDecisionDataServiceException("Lookup.UniqueError.Message.txt",SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION); 	
					}
				}
			}		
	}
	
	private List<Lookup> findLookupByNameIgnoreCase(String lookupName){
		QLookup lookup = QLookup.lookup;
		List <Lookup> lookups = new ArrayList<Lookup>();
	
		// Uses the inherited QueryDSL from(...) with a case-insensitive equality on the name, so
		// the list always holds what the query returns.
		lookups = from(lookup).where(lookup.lookupNm.equalsIgnoreCase(lookupName))
				.list(lookup);
		return lookups;
	}
	
	/**
	 * Conditions are checked before actions, and true is returned on the first hit; null or empty
	 * results count as unused.
	 */
	private boolean islookupUsed(long lookupSk){
		List<RuleCondition> conditionsWithLookup = this.conditionRepository
				.findBylookupSk(lookupSk);
		if (conditionsWithLookup != null && conditionsWithLookup.size() > 0) {
			logger.warn("This lookup is used in a rule condition .lookupSk:"+lookupSk);	
			return true;
		}

		List<RuleAction> actionsWithLookup = this.actionRepository
				.findBylookupSk(lookupSk);
		if (actionsWithLookup != null && actionsWithLookup.size() > 0) {
			logger.warn("This lookup is used in a rule action .lookupSk:"+lookupSk);	
			return true;
		}
		
		return false;

	}
	

	
	/**
	 * This method deals with lookup table, folder, folderObjectAssocTable.
	 */
	@Override
	@Transactional
	public void update(long newFolderSk,long lookupSk,String oriFolderPath)
			throws SASDecisionDataServiceException {	
		
		// Besides moving the association, this stamps the modify user and checks name uniqueness
		// and that the caller's path is still current.
		Lookup lookup = findBySk(lookupSk);
		if (lookup == null) {		
			throw new SASDecisionDataServiceException("Lookup.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND); //The folder object does not exist
		}
		
		//name uniqueness check
		lookup.setLookupModUserNm(getUserDisplayName()); 
		// Only the first case-insensitive match is examined, and the call fails when that row
		// belongs to another lookup.
		QLookup qLookup = QLookup.lookup;
		List <Lookup> lookups = new ArrayList<Lookup>();
		lookups = from(qLookup).where(qLookup.lookupNm.equalsIgnoreCase(lookup.getLookupNm())).list(qLookup);
		if(lookups.size()>0&&lookups.get(0).getLookupSk()!=lookup.getLookupSk()){ 	
			throw new SASDecisionDataServiceException("Lookup.UniqueError.Message.txt",SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION); 
		}
		
		QFolderObjectAssoc qFolderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;			
		// Loads the lookup's current association row to compare its path and folder.
		FolderObjectAssoc folderObjectAssoc = assocRepository.findOne(qFolderObjectAssoc.folderObjectSk.eq(lookup.getLookupSk()).
				and(qFolderObjectAssoc.folderObjectTypeCd.eq("LOOKUP")));
		String folderPath=folderObjectAssoc.getFolderObjectPath();
		// Paths are compared ignoring case; a mismatch means another user moved the lookup after
		// the caller read its path.
		if (!folderPath.equalsIgnoreCase(oriFolderPath)) {	
			throw new SASDecisionDataServiceException("ObjectMoved.Message.Simple.fmt.txt", new String[]{lookup.getLookupNm()},SASDecisionDataServiceException.OBJECT_MOVED); 
		}
		
		// Nothing more is written when the lookup already sits in the target folder.
		if(folderObjectAssoc.getFolderSk() == newFolderSk){
			return ;//already in the target folder
		}
		//move to the new folder
		update(lookup);
		
		// A target folder key of 0 skips the association change, leaving only the lookup update.
		if(newFolderSk!=0L){
			
			Folder folder=folderRepository.findOne(newFolderSk);
			if(folder==null){
				throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt",
						SASDecisionDataServiceException.DELETE_FOLDER_EXCEPTION);
			}
			
			// A top-level folder's path is its own key plus the separator; any other folder uses
			// its own association path plus the separator.
			if(folder.getTopLevelFolderFlg()){
				folderPath = folder.getFolderSk()+Folder.FOLDER_PATH_SEP;
			}else{
				QFolderObjectAssoc folderQuery = QFolderObjectAssoc.folderObjectAssoc;
				folderObjectAssoc = assocRepository.findOne(folderQuery.folderObjectTypeCd.eq("FOLDER").
						and(folderQuery.folderObjectSk.eq(folder.getFolderSk())));
				folderPath = folderObjectAssoc.getFolderObjectPath()+ Folder.FOLDER_PATH_SEP;
			}
			// The new path is the folder path with the lookup key appended, e.g. top-level folder
			// 12 and lookup 40 give "12", the separator, then "40".
			update(qFolderObjectAssoc)
			.where(qFolderObjectAssoc.folderObjectSk.eq(lookup.getLookupSk()).and(qFolderObjectAssoc.folderObjectTypeCd.eq("LOOKUP")))
			.set(qFolderObjectAssoc.folderSk,newFolderSk).set(qFolderObjectAssoc.folderObjectPath,folderPath+lookupSk).execute();
			
		}				
		
	}
	
	@Override
	public void rename(Lookup lookup, String newName) throws SASDecisionDataServiceException {
		
		//used in ruleCondition or actions		
		if(islookupUsed(lookup.getLookupSk())){
			throw new SASDecisionDataServiceException(
					"Lookup.EditError.Message.fmt.txt", 
					new String[] { lookup.getLookupNm() }, 7);
		}
		
		// Any case-insensitive match fails, this lookup included, so a case-only rename such as
		// "Rates" to "RATES" is refused.
		List <Lookup> lookups = findLookupByNameIgnoreCase(newName);
		if(lookups.size()>0){
			throw new SASDecisionDataServiceException("Lookup.UniqueError.Message.txt",SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);	
		}
		
		lookup.setLookupNm(newName);
		update(lookup);			
	
	}
	
	@Override
	public List<Lookup> getLookupHeaderBySks(List<Long> lookupSKs) {
		// Native SQL on the lookup table, mapped back into Lookup entities, with the key list
		// bound to the IN clause.
		String queryString = "select * from DCM_LOOKUP where LOOKUP_SK in (:lookupSKs)";
		Query query = this.entityManager.createNativeQuery(queryString,
				Lookup.class);
		query.setParameter("lookupSKs", lookupSKs);
		List<Lookup> lookupList = query.getResultList();
		return lookupList;
	}
		
	
	
	@Override
	public List<Lookup> getAllLookups(Long start, Integer limit,
			List<SortKey> sortKeys) throws SASDecisionDataServiceException {
		CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<Lookup> criteriaQuery = builder
				.createQuery(Lookup.class);
		Root<Lookup> root = criteriaQuery.from(Lookup.class);
		
		List<Order> orders = new ArrayList<Order>();
		// With no sort keys results are ordered by name ascending; otherwise each key adds an
		// order in list order, using its key name as an entity attribute.
		if (sortKeys.size() == 0) {
			Order order = builder.asc(root.get("lookupNm"));
			orders.add(order);
		} else {
			Order order;
			for (SortKey sortKey : sortKeys) {
				javax.persistence.criteria.Path<String> path = root.get(sortKey
						.getKeyName());

				if (sortKey.isAscending()) {
					order = builder.asc(path);
					orders.add(order);
				} else {
					order = builder.desc(path);
					orders.add(order);
				}
			}
		}
		criteriaQuery.select(root).orderBy(orders);
		TypedQuery<Lookup> query = this.entityManager
				.createQuery(criteriaQuery);
		// start is the zero-based offset and limit the row count: start 20, limit 10 returns the
		// 21st to 30th lookups.
		query.setFirstResult(start.intValue());
		query.setMaxResults(limit.intValue());
		return query.getResultList();
	}
	
	/**
	 * Copies the values of the selected load in the source's collection, or of the first load when
	 * none is selected. When the source has no loads or no values, nothing is created and null is
	 * returned.
	 */
	@Override
	@Transactional
	public Lookup copyLookup(long lookupSk, String lookupName,long folderSk) throws SASDecisionDataServiceException {	
	
		// The name is checked before the source is read, so a taken name fails even when the
		// source lookup is missing.
		duplicateNameCheck(lookupName);

		Lookup fromLookup=findBySk(lookupSk);
		if(fromLookup==null){
			logger.warn("This object has been deleted by another user.lookupSk:"+lookupSk);	
			throw new SASDecisionDataServiceException(
					"Lookup.DeleteError.Message.Simple.txt",SASDecisionDataServiceException.OBJECT_NOT_FOUND);
		}
		
		List<LookupValue> fromLookupValues= null;		
		if(fromLookup.getLookupLoads()!=null&&fromLookup.getLookupLoads().size()>0){
			// Defaults to the first load's values; the loop replaces them with the first load
			// flagged selected, and a null flag counts as not selected.
			fromLookupValues=fromLookup.getLookupLoads().get(0).getLookupValues();			
			for (LookupLoad load : fromLookup.getLookupLoads()) {
				if (Boolean.TRUE.equals(load.getSelectedLoadFlg())) {
					fromLookupValues = load.getLookupValues();
					break;
				}
			}
		}
		if(fromLookupValues!=null&&fromLookupValues.size()> 0){	
			
			List<LookupValue> toLookupValues= new ArrayList<LookupValue>();
			for ( int i=0; i<fromLookupValues.size(); i++) {
				// Only key and value are copied into new objects, so the source rows are untouched
				// and the copies get their own keys when saved.
				LookupValue toLookupValue=new LookupValue();
				LookupValue fromLookupValue=fromLookupValues.get(i);			
				
				toLookupValue.setLookupKeyNameTxt(fromLookupValue.getLookupKeyNameTxt());
				toLookupValue.setLookupValue(fromLookupValue.getLookupValue());			
				toLookupValues.add(toLookupValue);
			}
		
			Lookup lookup = new Lookup();
			
			
			// The copy takes the source description, the new name, and the current user and time
			// as its audit data.
			lookup.setLookupDesc(fromLookup.getLookupDesc());
			lookup.setLookupNm(lookupName);
		
			//set the user name
			lookup.setLookupCreateUserNm(getUserDisplayName());
			lookup.setLookupCreateDttm(new Date());
			lookup.setLookupModUserNm(getUserDisplayName());
			
			// From here on, the save order of insertLookup is followed: header, selected load,
			// values, folder entry.
			lookup = this.save(lookup);	
			
			//Create an initial lookup load
			LookupLoad lookupLoad = new LookupLoad();
			lookupLoad.setLookupLoadCreateUserNm(lookup.getLookupCreateUserNm());
			lookupLoad.setLookupLoadCreateDttm(lookup.getLookupCreateDttm());
			lookupLoad.setLookupLoadModUserNm(lookup.getLookupCreateUserNm());
			lookupLoad.setSelectedLoadFlg(true);
			lookupLoad.setLookupSk(lookup.getLookupSk());
			lookupLoad = saveLookupLoad(lookupLoad);
			
			//Save the copied lookup values
			for (LookupValue value : toLookupValues) {
				value.setLookupLoadSk(lookupLoad.getLookupLoadSk());
				value = saveLookupValue(value);
			}
			
			lookup.getLookupLoads().add(lookupLoad);
			
			//save the lookup to the folder for user
			FolderService folderService = ServiceLocator.getFolderService();
			Folder folder = folderService.loadFolderWithContent(folderSk);
			folderService.appendItemToFolder(folder, lookup);
			
			
			return lookup;
		
		}
		
		
		return null;
	}
	
	
	
	private String getUserDisplayName() {
		try {
			// Uses the person's display name when a person is present, otherwise "anonymous user".
			String userDisplayName = this.userSessionFactory.getLocalUser().getPerson() != null
					? this.userSessionFactory.getLocalUser().getPerson().getDisplayName()
					: "anonymous user";
			// An empty or null display name falls back to the local user's name; "anonymous user"
			// is never empty, so it does not fall back.
			if (StringUtils.isEmpty(userDisplayName)) {
				userDisplayName = this.userSessionFactory.getLocalUser().getName();
			}

			return userDisplayName;
		} catch (AccessDeniedException e) {
			logger.error(e);
		} catch (RemoteException e) {
			logger.error(e);
		} catch (ServiceException e) {
			logger.error(e);
		}

		return null;
	}
	
	@Override
	@Transactional
	public void activateLookupValueById(Long lookupId, Long lookupLoadId ) throws SASDecisionDataServiceException {
		// The load whose key matches is selected and all others are cleared; if no key matches,
		// every load ends unselected and getActiveLookupValues then reports the lookup as not
		// found.
		Lookup lookup = findBySk( lookupId );
		for( LookupLoad lookupload : lookup.getLookupLoads() )
		{
			if( lookupLoadId.longValue() == lookupload.getLookupLoadSk() )
			{
				lookupload.setSelectedLoadFlg( true );
			}
			else
			{
				lookupload.setSelectedLoadFlg( false );				
			}
		}
	}	
	
	@Override
	public List<LookupValue> getLookupValues(long lookupLoadSk, Long start, Integer limit,
			List<SortKey> sortKeys) throws SASDecisionDataServiceException {

		CriteriaBuilder builder = this.entityManager
				.getCriteriaBuilder();
		CriteriaQuery<LookupValue> criteriaQuery = builder
				.createQuery(LookupValue.class);
		Root<LookupValue> root = criteriaQuery
				.from(LookupValue.class);
		// Restricts the rows to the given load; sorting and paging follow the same rules as the
		// lookup listing, with key name ascending as the default order.
		javax.persistence.criteria.Predicate lookupLoadSkPredicate = builder.equal(root.get("lookupLoadSk"), lookupLoadSk);		
		
		List<Order> orders = new ArrayList<Order>();
		if (sortKeys.size() == 0) {
			Order order = builder.asc(root.get("lookupKeyNameTxt"));
			orders.add(order);
		} else {
			Order order;
			for (SortKey sortKey : sortKeys) {
				javax.persistence.criteria.Path<String> path = root.get(sortKey
						.getKeyName());

				if (sortKey.isAscending()) {
					order = builder.asc(path);
					orders.add(order);
				} else {
					order = builder.desc(path);
					orders.add(order);
				}
			}
		}
		criteriaQuery.select(root).where(lookupLoadSkPredicate).orderBy(orders);
		TypedQuery<LookupValue> query = this.entityManager
				.createQuery(criteriaQuery);
		query.setFirstResult(start.intValue());
		query.setMaxResults(limit.intValue());
		
		return query.getResultList();
	}
	
}
