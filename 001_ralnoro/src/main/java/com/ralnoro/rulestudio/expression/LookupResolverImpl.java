/*
 * Implements LookupResolver by passing each name lookup straight to the LookupService given at
 * construction.
 */
package com.ralnoro.rulestudio.expression;

import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.service.LookupService;

public class LookupResolverImpl implements LookupResolver {
	
	private LookupService service;

	public LookupResolverImpl(LookupService service) {
		this.service = service;
	}

	public Lookup findLookupByName(String name) {
		return service.findLookupByName(name);
	}
}
