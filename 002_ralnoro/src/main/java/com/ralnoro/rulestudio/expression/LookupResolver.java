/*
 * Resolves a lookup name to a Lookup model object; LookupResolverImpl delegates this to
 * LookupService.
 */
package com.ralnoro.rulestudio.expression;

import com.ralnoro.brm.model.Lookup;

public interface LookupResolver {
	Lookup findLookupByName(String lookupName);
}
