/* Stand-in for the platform navigation service's plug-in point that supplies the top-level
   nodes of a content tree. */
package com.ralnoro.svcs.content.navigation.spi;

import com.ralnoro.svcs.common.client.ContentFilterCriteria;
import com.ralnoro.svcs.content.navigation.client.NavigationNode;

import java.util.List;

public interface TopLevelContainerNavigationSupportService {
    List<NavigationNode> getTopLevelNodes();

    List<NavigationNode> getTopLevelNodes(ContentFilterCriteria filter);

    List<NavigationNode> getTopLevelNodes(String... objectTypes);
}
