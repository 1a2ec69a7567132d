package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.FolderObjectAssoc;

import java.util.List;

/**
 * Business Rule Folder HY repository interface.
 */
public interface FolderObjectAssocRepository extends
		BaseRepository<FolderObjectAssoc, Long> {

	/**
	 * Retrieves the business rule folder associations by folder object secondary key.
	 * 
	 * @param folderObjectSk the folder object secondary key.
	 * 
	 * @return the business rule folders or an empty list.
	 */
	List<FolderObjectAssoc> findByFolderObjectSk(long folderObjectSk);
	
	/**
	 * Retrieves the business rule folder associations by folder object secondary key and folder object
	 * type code.
	 * 
	 * @param folderObjectSk the folder object secondary key.
	 * @param folderObjectTypeCd the folder object type code.
	 * 
	 * @return the business rule folders or an empty list.
	 */
	List<FolderObjectAssoc> findByFolderObjectSkAndFolderObjectTypeCd(long folderObjectSk, String folderObjectTypeCd);
}
