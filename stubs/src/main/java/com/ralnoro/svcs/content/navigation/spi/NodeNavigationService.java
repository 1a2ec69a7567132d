/* Stand-in for the platform navigation service's plug-in point that resolves one node by path or by identity. */
package com.ralnoro.svcs.content.navigation.spi;

import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.navigation.client.NavigationNode;

public interface NodeNavigationService {
    /** The node at objectPath of the given type, or null when there is none. */
    NavigationNode getObjectByPath(String objectPath, long objectType);

    /** The node with this identity, or null when there is none. */
    NavigationNode getObjectById(ObjectIdentity objectIdentity);
}
