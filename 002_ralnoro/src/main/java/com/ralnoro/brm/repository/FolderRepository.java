/*
 * Folder repository; findByFolderNm derives an equality query on folderNm.
 */
package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.Folder;

import java.util.List;

public interface FolderRepository extends BaseRepository<Folder,Long> {

	List<Folder> findByFolderNm(String parentFolderName);

}
