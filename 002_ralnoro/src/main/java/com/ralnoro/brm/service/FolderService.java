/*
 * Declares folder operations on top of the generic base service. These cover finding and loading
 * folders with their content, placing items in a folder with a sort order, saving, renaming and
 * moving folders, and reading folder-object associations and paths. Most of the mutating and path
 * methods throw the service's checked exception.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.BaseEntity;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;

import java.util.List;

public interface FolderService extends BaseService<Folder, Long> {
	List<Folder> findByFolderNm(String folderName);

	Folder loadFolderWithContent(Long sk);

	Folder addItemToFolder(Folder folder, BaseEntity<? extends BaseEntity<?>> item, Integer sortOrder);

	Folder appendItemToFolder(Folder folder, BaseEntity<? extends BaseEntity<?>> item);

	Folder addItemsToFolder(Folder folder, List<BaseEntity<? extends BaseEntity<?>>> items);

	List<Folder> loadAllFolderWithContent();

	/**
	 * FolderConfigServiceImpl takes this list as the unfiltered set of top-level folders before
	 * narrowing it by group access.
	 */
	List<Folder> getTopLevelFolders();

	void update(long sk, Folder folder) throws SASDecisionDataServiceException;

	Folder save(long parentFolderSk, Folder newFolder) throws SASDecisionDataServiceException;

	void renameFolder(long parentSk, Folder newFolder, String newName) throws SASDecisionDataServiceException;

	void move(Folder targetFolder, List<String> sourceFolderPathList, long fromSk, String originalPath, String newNm, String userName) throws SASDecisionDataServiceException;

	FolderObjectAssoc getFolderObjectAssoc(long sk, String objectType) throws SASDecisionDataServiceException;

	/**
	 * Takes a raw List of folder keys, so the element type is not checked at compile time.
	 */
	List<String> getFolderPathList (List folderSkList) throws SASDecisionDataServiceException;

	/**
	 * Takes object keys and an object type code and returns the keys ordered by their folder path.
	 */
	List<Long> descSortObjectByPath (List<Long> objectSks, String objectTypeCD);

	Folder getRestDefaultFolder (Folder folder) throws SASDecisionDataServiceException;

	List<Folder> getFoldersOrderedByName (boolean ascendingOrdering) throws SASDecisionDataServiceException;

	List<FolderObjectAssoc> getFolderObjectAssocs (String folderObjectType) throws SASDecisionDataServiceException;
}
