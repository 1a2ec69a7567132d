/*
 * Pages LookupValue rows; the derived query filters on lookupLoadSk, whatever the parameter is
 * named.
 */
package com.ralnoro.brm.repository;

import com.ralnoro.brm.model.LookupValue;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface LookupValueRepository extends BaseRepository<LookupValue, Long> {

	Page<LookupValue> findByLookupLoadSk(long lookupSk, Pageable pageable);

}
