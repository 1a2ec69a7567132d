/*
 * Spring Data repository for FolderObjectAssoc entities keyed by Long.
 */
package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.FolderObjectAssoc;

public interface FolderObjectAssocRepository extends  BaseRepository<FolderObjectAssoc, Long> {

	
}
