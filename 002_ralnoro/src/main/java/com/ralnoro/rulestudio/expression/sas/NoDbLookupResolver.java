package com.ralnoro.rulestudio.expression.sas;

import com.ralnoro.brm.model.Lookup;
import com.ralnoro.rulestudio.expression.LookupResolver;

/**
 * Stand-alone (no-db) hard-coded implementation of a {@link LookupResolver}.
 * Intended for demo purposes only. The current findLookupByName() implementation returns
 * a {@link Lookup} that only carries the requested name, making it possible to parse
 * valid lookup expressions without knowing whether a lookup with that name actually exists.
 */
public class NoDbLookupResolver implements LookupResolver {
    /**
     * Always builds a new Lookup carrying only the requested name, so every lookup name parses,
     * whether or not such a lookup exists.
     */
    public Lookup findLookupByName(String name) {
        Lookup lookup = new Lookup();
        lookup.setLookupNm(name);
        return lookup;
    }
}
