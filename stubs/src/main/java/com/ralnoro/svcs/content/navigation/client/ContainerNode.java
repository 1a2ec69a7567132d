/* Stand-in for the platform navigation service's node that can hold child nodes (a folder). */
package com.ralnoro.svcs.content.navigation.client;

import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ContentObject;

public class ContainerNode extends NavigationNode {
    private static final long serialVersionUID = 1L;

    public ContainerNode(String navigationPath, ContentObject contentObject, ObjectIdentity parent) {
        super(navigationPath, contentObject, parent);
    }
}
