/*
 * Repository for FolderConfig entities with Long keys, adding a lookup by folder key.
 */
package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.FolderConfig;

import java.util.List;

public interface FolderConfigRepository extends BaseRepository<FolderConfig, Long>{

	List<FolderConfig> findByFolderSk(long folderSk);

}
