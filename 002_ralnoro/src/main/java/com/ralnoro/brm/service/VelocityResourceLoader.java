/*
 * Loads Velocity templates from the servlet context, under the directory named by the "path"
 * property. init must run before getResourceStream because it stores that property. Every template
 * is reported as unmodified with a zero timestamp.
 */
package com.ralnoro.brm.service;

import com.ralnoro.rulestudio.util.spring.RuleStudioServiceUtil;

import java.io.InputStream;

import org.apache.commons.collections.ExtendedProperties;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.resource.Resource;
import org.apache.velocity.runtime.resource.loader.ResourceLoader;

public class VelocityResourceLoader extends ResourceLoader {
	private ExtendedProperties properties;

	@Override
	public long getLastModified(Resource resource) {
		return 0;
	}

	@Override
	public InputStream getResourceStream(String resourceName)
			throws ResourceNotFoundException {
		String path = properties.getString("path");
		// Appends a missing trailing slash, so a "path" of "tpl" and a name of "a.vm" give
		// "tpl/a.vm".
		if (!path.endsWith("/"))
			path = path + "/";

		return RuleStudioServiceUtil.getServletContext().getResourceAsStream(
				path + resourceName);
	}

	@Override
	public void init(ExtendedProperties properties) {
		this.properties = properties;
	}

	@Override
	public boolean isSourceModified(Resource resource) {
		return false;
	}
}
