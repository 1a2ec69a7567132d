/* Stand-in for the platform navigation service's plug-in point that lists the children of a container node. */
package com.ralnoro.svcs.content.navigation.spi;

import com.ralnoro.svcs.common.client.ContentFilterCriteria;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.navigation.client.ContainerNode;
import com.ralnoro.svcs.content.navigation.client.NavigationNode;

import java.util.List;

public interface ContainerNavigationSupportService {
    List<NavigationNode> getChildren(ContainerNode containerNode) throws ObjectNotFoundException;

    List<NavigationNode> getChildren(ContainerNode containerNode, ContentFilterCriteria filter)
            throws ObjectNotFoundException;

    List<NavigationNode> getChildrenOfTypes(ContainerNode containerNode, String... objectTypes)
            throws ObjectNotFoundException;
}
