/*
 * Lookup repository with derived finders by lookupNm and by membership of lookupSk in a
 * collection.
 */
package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.Lookup;

import java.util.Collection;
import java.util.List;

public interface LookupRepository extends BaseRepository<Lookup, Long> {
	List<Lookup> findByLookupNm(String lookupNm);

	List<Lookup> findBylookupSkIn(Collection<Long> lookupSks);

}
