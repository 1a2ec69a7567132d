/*
 * Repository for FolderObjectAssoc entities with Long keys, whose three lookups filter by object
 * key, object type code, or both.
 */
package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.FolderObjectAssoc;

import java.util.List;

public interface FolderObjectAssocRepository extends BaseRepository<FolderObjectAssoc, Long>{

	List<FolderObjectAssoc> findByFolderObjectSk(long folderObjectSk);
	/**
	 * Narrows the object-key lookup to rows with one type code.
	 */
	List<FolderObjectAssoc> findByFolderObjectSkAndFolderObjectTypeCd(long folderObjectSk, String folderObjectTypeCd);

	List<FolderObjectAssoc> findByFolderObjectTypeCd(String folderObjectTypeCode);

}
