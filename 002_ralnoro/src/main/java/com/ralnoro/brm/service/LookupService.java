package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.LookupDTO;
import com.ralnoro.brm.dto.LookupLoadDTO;
import com.ralnoro.brm.dto.PageDTO;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.LookupLoad;
import com.ralnoro.brm.model.LookupValue;
import com.ralnoro.commons.expr.SortKey;

import java.util.List;

/**
 * Manage Lookups and data behind lookups. Create new lookup, edit metdata, modify data on existing lookups.
 *
 */
public interface LookupService extends BaseService<Lookup, Long>    {
    /** Called by LoadLookupAction. Modifies an existing lookup load and it's lookup values with data from a TSV file.
     * @param lookupLoad Details about the lookup and properties of the lookup data.
     * @param lookupValues New values that will replace the current lookup values for the lookup.
     * @throws SASDecisionDataServiceException If there is a problem saving the new lookup data.
     */
    public void saveNewLookupLoad(LookupLoadDTO lookupLoad, List<LookupValue> lookupValues)throws SASDecisionDataServiceException;

    /** Called by LoadLookupAction. Saves a new lookup load with data from a TSV file.
     * @param lookupId Loading over the data inside this lookup.
     * @param lookupValues New values that will replace the current lookup values for the lookup.
     * @return Newly saved lookup load
     * @throws SASDecisionDataServiceException If there is a problem saving the new lookup data
     */
    public LookupLoad saveNewLookupLoad(Long lookupId, List<LookupValue> lookupValues) throws SASDecisionDataServiceException;

    /** Called by CreateDecisionAction. Gets the metadata for a lookup and it's lookup values.
     * @param lookupSk Surrogate key for the lookup.
     * @return The lookup along with it's lookup values.
     * @throws SASDecisionDataServiceException If there is a problem finding the lookup
     */
    public LookupDTO getLookupBySK(long lookupSk) throws SASDecisionDataServiceException;

    /** Called by CreateLookupAction. Saves metadata for any lookup without attaching any lookup values.
     * @param lookup Metadata on the lookup being saved.
     * @param folderSk folder where this lookup is created
     * @return Saved lookup
     * @throws SASDecisionDataServiceException If there is a problem saving the lookup
     */
    public Lookup saveLookup(LookupDTO lookup, long folderSk) throws SASDecisionDataServiceException;

    /** Called by the LoadLookupAction. Persists a lookup on the selected folder.
     * @param lookup The lookup to be persisted.
     * @param lookupValues Lookup values to persist.
     * @param folderSk selected folder
     * @return transient lookup
     * @throws SASDecisionDataServiceException If there is an exception inserting the lookup metatdata.
     */
    public Lookup insertLookup(LookupDTO lookup, List<LookupValue> lookupValues, long folderSk) throws SASDecisionDataServiceException;

    /** Called by the LookupManagementAction. Finds an existing lookup and persists a copy of the lookup and lookup values on the selected folder.
     * @param lookupSk Surrogate key for the lookup being copied.
     * @param newLookupName New name for the lookup.
     * @param folderSk selected folder
     * @return persisted lookup
     * @throws SASDecisionDataServiceException If there is an exception copying the lookup.
     */
    public Lookup copyLookup(long lookupSk, String newLookupName, long folderSk) throws SASDecisionDataServiceException;

    /** Called by the LoadLookupAction and AddLookupAction. Makes sure no other active lookup has this name. Data lookups cannot have the same names.
     * @param nameToCheck lookup name to check for duplicates
     * @throws SASDecisionDataServiceException If a lookup already has this name
     */
    public void duplicateNameCheck(String nameToCheck)throws SASDecisionDataServiceException;

    /** A lookup name must be unique. Finds an exact match in the database.
     * @param name Name of the lookup.
     * @return Lookup or null Will return null only if a lookup with this name does not exist.
     */
    public Lookup findLookupByName(String name);

    /** Loads a lookup object with all it's properties.
     * @param id Surrogate key for the lookup.
     * @return Lookup
     * @throws SASDecisionDataServiceException If the id was null or no lookup could be found.
     */
    public Lookup findLookupBySk(Long id) throws SASDecisionDataServiceException;

    /** Loads a list of lookups with all their properties.
    * @param idList Surrogate keys for the list of lookups.
    * @return List of lookups found
    */
    public List<Lookup> findLookupBySks(List<Long> idList) ;

    /** Marks the lookup as deleted. Lookups are never physically deleted from the database.
     * @param id Surrogate key for the lookup.
     * @return Lookup
     * @throws SASDecisionDataServiceException If the id was null, or no lookup could be found or if the lookup is tied to active DCM
     */
    public Lookup deleteLookup(long id) throws SASDecisionDataServiceException;

    /** Get all the active lookups in the system. Includes both loaded and empty. Used by UpdateLookupAction.
     * @return List of all lookups
     */
    public List<Lookup> getAllLookups();

    /** Get all the active lookups in the system. Used by LookupManagementAction.
     * @param start index of the first lookup to return
     * @param limit maximum number of lookups to return
     * @param sortKeys The columns and sort order to be applied.
     * @return List of lookups
     * @throws SASDecisionDataServiceException If the sort fields are not valid.
     */
    public List<Lookup> getAllLookups(Long start, final Integer limit, final List<SortKey> sortKeys)throws SASDecisionDataServiceException;

    /** Get lookup values for a specific lookup. Used by UpdateLookupData.
     * @param id Surrogate key for the lookup.
     * @param pageNo Page we are looking at.
     * @param pageSize Number of values to show per page.
     * @return PageDTO with lookup values
     * @throws SASDecisionDataServiceException If id is null or there is a problem loading the lookup values.
     */
    public PageDTO getActiveLookupValues(long id, int pageNo, int pageSize)throws SASDecisionDataServiceException;

    /** Moves a lookup into another folder.
     * @param newFolderSk Surrogate key of the target folder
     * @param lookupSk Surrogate key of the lookup.
     * @param oriFolderPath Folder path of the lookup as last seen by the caller.
     * @throws SASDecisionDataServiceException If the id is null or lookup does not exist.
     */
    public void update(long newFolderSk, long lookupSk, String oriFolderPath) throws SASDecisionDataServiceException;

    /** Convenience method to commit lookup metadata changes to db. Normally hibernate saves any changes after a transaction.
     * But sometimes there are @OneToMany objects that need to be saved first.
     * @param lookup
     * @return Lookup
     * @throws SASDecisionDataServiceException
     */
    public Lookup updateLookup(Lookup lookup) throws SASDecisionDataServiceException;

    /** Changes the name of a particular lookup
     * @param lookup Attributes of the lookup.
     * @param newName New name for the lookup.
     * @throws SASDecisionDataServiceException If the lookup could not be renamed
     */
    public void rename(Lookup lookup, String newName) throws SASDecisionDataServiceException;

    /** used for load_lookup interactions due to group by filter selected for single key lookup
     * @param idList
     * @return
     */
    public List<Lookup> getLookupHeaderBySks(List<Long> idList);

    /** Makes the given load the selected one of the lookup, and the others not selected.
     * @param lookupId
     * @param lookupLoadId
     * @throws SASDecisionDataServiceException
     */
	public void activateLookupValueById(Long lookupId, Long lookupLoadId) throws SASDecisionDataServiceException;

	/**
	 * Returns the values of the lookup load with surrogate key lookupLoadSk. sortKeys name the columns and
	 * order, as in getAllLookups. start and limit are object types, so callers can pass null.
	 * This method has no modifier but is public, as every interface member is.
	 */
	List<LookupValue> getLookupValues(long lookupLoadSk, Long start,
			Integer limit, List<SortKey> sortKeys)
			throws SASDecisionDataServiceException;
}
