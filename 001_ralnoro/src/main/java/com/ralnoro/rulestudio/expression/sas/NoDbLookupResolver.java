package com.ralnoro.rulestudio.expression.sas;

import com.ralnoro.brm.model.Lookup;
import com.ralnoro.rulestudio.expression.LookupResolver;

/**
 * A lookup resolver that works without a database and accepts any lookup name.
 */
public class NoDbLookupResolver implements LookupResolver {

   /**
    * This never returns null. Any name yields a new Lookup that carries only that name.
    */
   public Lookup findLookupByName(String name) {
      // Set only the name, leaving everything else null
      Lookup result = new Lookup();
      result.setLookupNm(name);
      return result;
   }
}
