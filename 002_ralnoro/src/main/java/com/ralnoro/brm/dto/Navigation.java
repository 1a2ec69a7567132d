/*
 * Contract for DTOs that can convert themselves into a content-framework ContentObject.
 */
package com.ralnoro.brm.dto;

import com.ralnoro.svcs.content.framework.client.ContentObject;

/**
 * T appears in no method, so it adds no type checking.
 */
public interface Navigation<T> {
	public ContentObject toContentObject();
}
