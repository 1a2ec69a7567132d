/* Stand-in for the platform identity service: users' groups as known to the identity store. */
package com.ralnoro.svcs.identity.client;

import com.ralnoro.commons.restsupport.query.QueryResult;

public interface IdentityInformationService {
    /** Every group of the identity store. */
    QueryResult<Group> getAllGroups(IdentityQueryOptions options);
}
