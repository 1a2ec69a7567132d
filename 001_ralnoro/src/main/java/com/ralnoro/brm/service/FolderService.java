/*
 * Declares folder operations beyond the base ones: name lookups, loading folders together with
 * their item associations, placing entities into a folder at a chosen or appended position, and
 * parent-aware create and update that reject duplicate sibling names.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.BaseEntity;
import com.ralnoro.brm.model.Folder;

import java.util.List;

public interface FolderService extends BaseService<Folder, Long> {
	public List<Folder> findByFolderNm(String folderNm);

	public Folder loadFolderWithContent(Long sk);

	public Folder addItemToFolder(Folder folder,
			BaseEntity<? extends BaseEntity<?>> Entity, Integer j);

	public Folder appendItemToFolder(Folder folder,
			BaseEntity<? extends BaseEntity<?>> entity);

	public Folder addItemsToFolder(Folder folder,
			List<BaseEntity<? extends BaseEntity<?>>> entityList);

	public List<Folder> loadAllFolderWithContent();

	public List<Folder> getTopLevelFolders();

   public void update(long pFolderId, Folder folder) throws SASDecisionDataServiceException;

   public Folder save(long pFolderId, Folder folder) throws SASDecisionDataServiceException;

}
