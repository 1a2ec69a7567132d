/*
 * Resolves lookups by name by passing each request directly to the LookupService supplied at
 * construction.
 */
package com.ralnoro.rulestudio.expression;

import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.service.LookupService;

public class LookupResolverImpl implements LookupResolver
{
   private LookupService service;
   /**Constructor that takes the service used to find lookups.*/
   public LookupResolverImpl(LookupService service)
   {
      this.service = service;
   }
   
   @Override
   public Lookup findLookupByName(String name)
   {
      // The service's result is returned unchanged; a null service fails here, not at
      // construction.
      return service.findLookupByName(name);
   }

}
