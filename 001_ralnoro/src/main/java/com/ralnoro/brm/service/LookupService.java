/*
 * Declares lookup operations on top of the base ones. They cover finding lookups by name or by a
 * list of keys, saving and inserting lookups with values, deleting by id, checking for a duplicate
 * name, loading new lookup values and paging through active values. Many of them declare
 * SASDecisionDataServiceException for failures that callers must handle.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.LookupDTO;
import com.ralnoro.brm.dto.LookupLoadDTO;
import com.ralnoro.brm.dto.PageDTO;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.LookupValue;

import java.util.List;

public interface LookupService extends BaseService<Lookup, Long>{
	
	public Lookup findLookupByName (String name);
	public Lookup saveLookup (LookupDTO lookupDto) throws SASDecisionDataServiceException;
	public Lookup insertLookup (LookupDTO lookupDto, List<LookupValue> lookupValues) throws SASDecisionDataServiceException;
	public List<Lookup> findLookupBySks(List<Long> lookupElementSks);
	public Lookup deleteLookup (long lookUpId) throws SASDecisionDataServiceException;
	public void duplicateNameCheck( String name ) throws SASDecisionDataServiceException;
	public void saveNewLookupLoad(LookupLoadDTO lookupLoadDto, List<LookupValue> lookupValues) throws SASDecisionDataServiceException;
	public List<Lookup> getAllLookups();

    /**
     * recordOffset and recordLimit choose which page of active values comes back in the PageDTO.
     */
    public PageDTO getActiveLookupValues( long lookupID, int recordOffset, int recordLimit ) throws SASDecisionDataServiceException ;
    public LookupDTO getLookupBySK( long pSk ) throws SASDecisionDataServiceException  ;

}
