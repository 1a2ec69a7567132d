/*
 * Lookup load repository; its derived finder matches on lookupSk and selectedLoadFlg together.
 */
package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.LookupLoad;

import java.util.List;

public interface LookupLoadRepository  extends BaseRepository<LookupLoad, Long> {
	List<LookupLoad> findByLookupSkAndSelectedLoadFlg(long lookupSk,Boolean selectedLoadFlg);
}
