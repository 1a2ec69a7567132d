/*
 * Plain holder of a version, rule flow id, generator lookup mode and metadata-comments flag.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.brm.service.SASVelocityCodeGenerator;

class VelocityMessage {
	
	protected String version;
	protected Long ruleFlowId;
	protected SASVelocityCodeGenerator.LookupMode lookupMode;
	protected boolean includeMetadataComments;

	VelocityMessage() {
	}
}
