/*
 * A read-only summary contract: name, description, last modification time and user, and a target
 * Link.
 */
package com.ralnoro.brm.rest.api;

import com.ralnoro.commons.rest.links.Link;

public interface ISummarable {
    String getName();
    String getModifiedTimeStamp();
    String getModifiedUser();

	Link getTargetLink();
    String getDescription();
}
