package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.LookupDTO;
import com.ralnoro.brm.dto.LookupLoadDTO;
import com.ralnoro.brm.dto.PageDTO;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.LookupLoad;
import com.ralnoro.brm.model.LookupValue;
import com.ralnoro.brm.model.QFolderObjectAssoc;
import com.ralnoro.brm.model.QLookup;
import com.ralnoro.brm.model.RuleAction;
import com.ralnoro.brm.model.RuleCondition;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.LookupLoadRepository;
import com.ralnoro.brm.repository.LookupRepository;
import com.ralnoro.brm.repository.LookupValueRepository;
import com.ralnoro.brm.repository.RuleActionRepository;
import com.ralnoro.brm.repository.RuleConditionRepository;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * This is the implementation class for Lookup Service
 */
@Repository("lookupService")
public class LookupServiceImpl extends BaseServiceImpl<Lookup, Long> implements LookupService {

    protected final Logger logger = Logger.getLogger(getClass());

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

	@Override
	public BaseRepository<Lookup, Long> getRepository() {
		return repository;
	}
	
	/**
	 * Save the LookupLoad object to the database
	 * 
	 * @param load			the LookupLoad object to save
	 * 
	 * @return the saved LookupLoad object
	 */
	private LookupLoad saveLookupLoad(LookupLoad load) {
		load = loadRepository.save(load);
		return load;
	}
	
	/**
	 * Save the LookupValue object to the database
	 * 
	 * @param value		the LookupValue to save
	 * 
	 * @return the saved LookupValue object
	 */
	private LookupValue saveLookupValue(LookupValue value) {
		value = valueRepository.save(value);
		return value;
	}
	
	/**
	 * Insert a new lookup object(lookup + lookupload + lookupvalues) into database.
	 * 
	 * @param lookupDTO		the LookupDTO object to insert into database
	 * @param values		the list of new lookup values
	 * 
	 * @return the inserted Lookup object
	 * @exception SASDecisionDataServiceException when database exception occurs or there is OptimisticLockingFailureException
	 */
	@Transactional
	public Lookup insertLookup(LookupDTO lookupDTO, List<LookupValue> values) throws SASDecisionDataServiceException {
				try{
					//insert lookup 
					Lookup lookup = new Lookup();
					// The DTO's lookupLoads are excluded so the new entity gets no load collection
					// from the client; the single initial load is built and saved below.
					BeanUtils.copyProperties(lookupDTO, lookup, new String[] {"lookupLoads"});
					// Saved first so that lookup.getLookupSk() holds the generated key before the
					// load refers to it.
					lookup = save(lookup);
					
					//insert lookup load
					LookupLoad lookupLoad = new LookupLoad();
					lookupLoad.setLookupLoadCreateUserNm(lookup.getLookupCreateUserNm());
					lookupLoad.setLookupLoadCreateDttm(lookup.getLookupCreateDttm());
					// A new load's modifying user is the lookup's creator, since nobody has edited
					// it yet.
					lookupLoad.setLookupLoadModUserNm(lookup.getLookupCreateUserNm());
					// The first load of a new lookup starts as the selected one, which is what
					// getActiveLookupValues reads.
					lookupLoad.setSelectedLoadFlg(true);
					lookupLoad.setLookupSk(lookup.getLookupSk());
					// Spring Data's save may return a different instance, so the result is kept;
					// its lookupLoadSk is needed for the values.
					lookupLoad = saveLookupLoad(lookupLoad);
					
					//insert lookup values
					for(LookupValue value:values){
						value.setLookupLoadSk(lookupLoad.getLookupLoadSk());
						value = saveLookupValue(value);
					}
					// Adds the new load to the returned object so callers see it without
					// reloading.
					lookup.getLookupLoads().add(lookupLoad);
					return lookup;
				}catch(Exception e){
					throw new SASDecisionDataServiceException(e);
				}
	}
	
	
	/**
	 * update the lookup properties of the lookup object into database.
	 * 
	 * @param lookupDTO		the LookupDTO object to save
	 * 
	 * @return the saved Lookup object
	 * @exception  SASDecisionDataServiceException when database exception occurs or there is OptimisticLockingFailureException
	 */
	@Transactional
	public Lookup saveLookup(LookupDTO lookupDTO) throws SASDecisionDataServiceException{
		logger.debug(".........saveLookup........");
		try{
			long sk = lookupDTO.getLookupSk();
			Lookup origLookup = findBySk(sk);
			
			// A missing row means the lookup was removed after the client read it; code 9 tells
			// the caller that.
			if (origLookup == null) {
				logger.warn("This object has been deleted by another user."+"lookupSk:"+sk);
				throw new SASDecisionDataServiceException("Lookup.DeleteError.Message.Simple.txt",9);
			}
			
			// The usage and duplicate checks run only when both names are non-null and differ
			// ignoring case, so a change of letter case alone skips them.
			if (origLookup.getLookupNm() != null && lookupDTO.getLookupNm()!= null && !origLookup.getLookupNm().equalsIgnoreCase(lookupDTO.getLookupNm())){
				// A lookup referenced by any rule condition or action cannot be renamed (code 7,
				// with the old name as argument).
				if(islookupUsed(sk))
					throw new SASDecisionDataServiceException("Lookup.EditError.Message.txt", new String[]{origLookup.getLookupNm()},7);
				// The lookup's own sk is excluded, so its current row never counts as a duplicate.
				duplicateNameCheck(lookupDTO.getLookupNm(),sk);
			}
			
			// A fresh entity is built from the DTO, not from origLookup. A stale version in the
			// DTO shows up on save as an optimistic-locking failure.
			Lookup lookup = new Lookup();
			BeanUtils.copyProperties(lookupDTO, lookup, new String[] {"lookupLoads"});
			lookup = save(lookup);
			return lookup;
		}catch(HibernateOptimisticLockingFailureException oe){
			logger.info(oe);
			throw new SASDecisionDataServiceException("Lookup.UpdateByOtherError.Message.txt",3);
		}catch(SASDecisionDataServiceException e){
			throw e;
		}catch(Exception e){
			throw new SASDecisionDataServiceException(e);
		}
	}
	
	/**
	 * This method is used to get a lookupDTO by lookup sk. .
	 * 
	 * @param lookupSK		the lookup sk of the lookup to get 
	 * 
	 * @return The lookup
	 * 
	 * @exception SASDecisionDataServiceException when database exception occurs 
	 */
	public LookupDTO getLookupBySK(long lookupSK) throws SASDecisionDataServiceException {
		logger.debug(".........getLookupBySK........");
		try{
			// A missing lookup is not checked here. Spring's copyProperties rejects a null source,
			// and that error reaches the caller wrapped, not as code 9.
			Lookup lookup = findBySk(lookupSK);
			LookupDTO lDTO = new LookupDTO();
			BeanUtils.copyProperties(lookup,lDTO, new String[] {"lookupLoads"});
			return lDTO;
		}catch(Exception e){
			throw new SASDecisionDataServiceException(e);
		}
	}
	
	/**
	 * Insert a new lookload object(lookupload + lookupvalues) into database, without checking.
	 * 
	 * @param loadDTO			the LookupLoadDTO object to insert into database
	 * @param values        	the list of new lookup values
	 * 
	 * @exception SASDecisionDataServiceException when database exception occurs
	 */
	@Transactional
	 public void saveNewLookupLoad(LookupLoadDTO loadDTO,List<LookupValue> values) throws SASDecisionDataServiceException {
		// Null or empty values change nothing: the currently selected load stays selected.
		if(values==null || values.size()==0)
			return;
		try{
			//set the lookup load in active state to false
			Lookup lookup = findBySk(loadDTO.getLookupSk());
			List<LookupLoad> loads = lookup.getLookupLoads();
			// Every selected load is cleared so that, after the save below, the new load is the
			// only selected one.
			if(loads!=null && loads.size()>0){
				for(LookupLoad load:loads){
					if(load.getSelectedLoadFlg()){
						load.setSelectedLoadFlg(false);
						load = saveLookupLoad(load);
					}
				}
			}
			
			//insert new lookup load
			LookupLoad newLoad = new LookupLoad();
			// lookupValues are excluded because each value is saved separately, pointing at the
			// new load's sk.
			BeanUtils.copyProperties(loadDTO, newLoad, new String[] {"lookupValues"});
			newLoad.setSelectedLoadFlg(true);
			// Saved before the values so getLookupLoadSk() is available for them.
			newLoad = saveLookupLoad(newLoad);
			
			//insert new lookup values
			List<LookupValue> newValues = new ArrayList<LookupValue>();
			for(LookupValue value:values){
				value.setLookupLoadSk(newLoad.getLookupLoadSk());
				value = saveLookupValue(value);
				newValues.add(value);
			}
			// Attaches the saved values to the in-memory load only; nothing is returned.
			newLoad.setLookupValues(newValues);
			return;
		}catch(Exception e){
			throw new SASDecisionDataServiceException(e);
		}
	}
	
	
	/**
	 * Check if there is any duplicated name lookups in database with the given lookup name.
	 * 
	 * @param lookupName		the name of the lookup
	 * 
	 * @exception SASDecisionDataServiceException when the name already exists in database
	 */
	public void duplicateNameCheck(String lookupName) throws SASDecisionDataServiceException{
		// Unlike the private overload, no sk is excluded, so any case-insensitive match fails with
		// code 7.
		List<Lookup> lookups = findLookupByNameIgnoreCase(lookupName);
		if(lookups.size()>0){
			throw new SASDecisionDataServiceException("Lookup.UniqueError.Message.txt",7);
		}
	}
	
	/**
	 * delete a lookup from database.
	 * 
	 * @param lookupSk		the lookup sk of the lookup to delete
	 * 
	 * @return the deleted Lookup object
	 * 
	 * @exception SASDecisionDataServiceException when database error, or the lookup is used in rule actions/conditions
	 */
	@Transactional
	 public Lookup deleteLookup(long lookupSk) throws SASDecisionDataServiceException {
		Lookup lookup = findBySk(lookupSk);
		if (lookup == null) {
			logger.warn("This object has been deleted by another user."+"lookupSk:"+lookupSk);
			throw new SASDecisionDataServiceException("Lookup.DeleteError.Message.Simple.txt",9);
		}
		
		// Deletion is refused while any rule condition or action references the lookup.
		if(islookupUsed(lookup.getLookupSk()))
			throw new SASDecisionDataServiceException("Lookup.DeleteError.Message.txt", new String[]{lookup.getLookupNm()},7);
		
		this.getRepository().delete(lookup);
		
		//delete folder object assoc
		QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
		// Association rows match on both the object sk and the LOOKUP type code, so rows of other
		// object types with the same sk stay. This delete runs in the same transaction as the
		// lookup delete.
		delete(folderObjectAssoc).where(folderObjectAssoc.folderObjectSk.eq(lookup.getLookupSk()).and 
				 (folderObjectAssoc.folderObjectTypeCd.eq("LOOKUP"))).execute();
		
		// The returned object still carries the deleted lookup's sk and name.
		return lookup;
	}
	
	/**
	 * Find a lookup by the lookup name.
	 * 
	 * @param lookupName	the name of the lookup to find
	 * 
	 * @return the Lookup object with the given lookup name
	 */
	public Lookup findLookupByName(String lookupName){
		List<Lookup> lookupList = repository.findByLookupNm(lookupName);
		// If several lookups match, the first one returned is used; no match gives null.
		if (lookupList != null && lookupList.size() > 0){
			return lookupList.get(0);
		}
		else{
			return null;
		}
	}
	
	/**
	 * Find lookups by a list of lookup sks
	 * 
	 * @param lookupSks	 the list of lookup sks
	 * 
	 * @return the list of lookups with the given lookup sks
	 */
	public List<Lookup> findLookupBySks(List<Long> lookupSks){
		List<Lookup> lookupList = repository.findBylookupSkIn(lookupSks);
		return lookupList;
	}
	
	/**
	 * Return all lookups in order
	 * 
	 * @return lookups with all lookups
	 */
	public List<Lookup> getAllLookups() {
		Sort sort = new Sort(new Sort.Order(
                Sort.Direction.ASC, "lookupNm"));
		List<Lookup> lookups = findAll(sort);
		return lookups;
	}
	
	/**
	 * return a page of active lookup values of the given lookup
	 * 
	 * @param lookupSk				the lookup sk of the lookup to get active values
	 * @param pageNum			the page number
	 * @param pageSize			the page size
	 * 
	 * @return active lookup values
	 */
	public PageDTO getActiveLookupValues(long lookupSk, int pageNum, int pageSize) throws SASDecisionDataServiceException {
        // If more than one load is flagged selected, only the first is read.
        List<LookupLoad> loads = loadRepository.findByLookupSkAndSelectedLoadFlg(lookupSk, true);
        if(loads!=null && loads.size()>0){
        	LookupLoad load = loads.get(0);
	        // Sorting by key name keeps page contents stable between requests.
	        Sort sort = new Sort(new Sort.Order(Sort.Direction.ASC,  "lookupKeyNameTxt"));
	        // PageRequest page numbers start at 0, and a size below 1 or a negative page is
	        // rejected by PageRequest itself.
	        Pageable pageable = new PageRequest(pageNum, pageSize, sort);
	        Page<LookupValue> lvs = valueRepository.findByLookupLoadSk(load.getLookupLoadSk(),pageable); 
	        List<LookupValue> values = lvs.getContent();
	        logger.info("...has previous page?:"+lvs.hasPreviousPage()+"| has next page?:"+lvs.hasNextPage()+"| total:"+lvs.getTotalPages());
	        
	        PageDTO pageDTO = new PageDTO();
	        pageDTO.setPageNum(pageNum);
	        pageDTO.setPageSize(pageSize);
	        pageDTO.setTotalPages(lvs.getTotalPages());
	        pageDTO.setHasNextPage(lvs.hasNextPage());
	        pageDTO.setHasPreviousPage(lvs.hasPreviousPage());
	        pageDTO.setContent(values);
	        return pageDTO;
        }else{
        	// A lookup with no selected load is reported as deleted (code 9). This path is not
        	// wrapped by a catch.
        	logger.warn("This object has been deleted by another user."+"lookupSk:"+lookupSk);
        	throw new SASDecisionDataServiceException("Lookup.DeleteError.Message.Simple.txt",9);
        }
	}
	
	
	/**
	 * This method is used to check duplicated names in database.
	 * 
	 * @param lookupName		the name of the lookup to check
	 * @param lookupSk			the lookup sk of the lookup 
	 * 
	 * @throws SASDecisionDataServiceException if a duplicate name exists
	 */
	private void duplicateNameCheck(String lookupName, long lookupSk) throws SASDecisionDataServiceException{
		List<Lookup> lookups = findLookupByNameIgnoreCase(lookupName);
		if(lookups.size()>=1){
			for(Lookup l:lookups){
				// Only a match with a different sk fails. This lets a lookup keep its own name
				// with another letter case.
				if(l.getLookupSk()!=lookupSk)
					throw new SASDecisionDataServiceException("Lookup.UniqueError.Message.txt",7);
			}
		}
	}
	
	/**
	 * find lookup by lookup name (case insensitive) in database
	 * 
	 * @param lookupName		the name of the lookup
	 * @return list of lookups with this lookup name
	 */
	private List<Lookup> findLookupByNameIgnoreCase(String lookupName){
		QLookup lookup = QLookup.lookup;
		List<Lookup> lookups = new ArrayList<Lookup>();
		lookups = from(lookup).where(lookup.lookupNm.equalsIgnoreCase(lookupName)).list(lookup);
		return lookups;
	}
	
	/**
	 * check if a lookup is used in rule action/condition
	 * 
	 * @param lookupSk 			the lookup sk
	 * @return if the lookup is used
	 */
	private boolean islookupUsed(long lookupSk){
		// Conditions are checked before actions; the first reference found ends the check.
		List<RuleCondition> conditionsWithLookup = conditionRepository.findBylookupSk(lookupSk);
		if(conditionsWithLookup!=null && conditionsWithLookup.size()>0){
			logger.warn("This lookup is used in a rule condition ."+"lookupSk:"+lookupSk);
			return true;
		}
		
		List<RuleAction> actionsWithLookup = actionRepository.findBylookupSk(lookupSk);
		if(actionsWithLookup!=null && actionsWithLookup.size()>0){
			logger.warn("This lookup is used in a rule action ."+"lookupSk:"+lookupSk);
			return true;
		}
		return false;
	}

}
