/* Stand-in for the platform navigation service's node: a content object at a navigation path,
   with the identity of its parent. */
package com.ralnoro.svcs.content.navigation.client;

import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ContentObject;

import java.io.Serializable;

public class NavigationNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String navigationPath;
    private final ContentObject contentObject;
    private final ObjectIdentity parent;

    public NavigationNode(String navigationPath, ContentObject contentObject, ObjectIdentity parent) {
        if (contentObject == null) {
            throw new IllegalArgumentException("contentObject must not be null");
        }
        this.navigationPath = navigationPath;
        this.contentObject = contentObject;
        this.parent = parent;
    }

    public String getNavigationPath() {
        return navigationPath;
    }

    public ContentObject getContentObject() {
        return contentObject;
    }

    /** Identity of the parent node; null for a root. */
    public ObjectIdentity getParent() {
        return parent;
    }

    /** The content object's id. */
    public String getId() {
        return contentObject.getId();
    }

    /** The content object's numeric type. */
    public long getObjectType() {
        return contentObject.getObjectType();
    }
}
