package com.ralnoro.brm.rest;

/**
 * Holds the ruleflow id and optional version used to fetch the federated
 * server package code of a ruleflow.
 * 
 */
class VelocityMessageFedPackage {

	/**
	 * A null version makes the converter fetch the latest code for the ruleflow id.
	 */
	protected String version;

	protected Long ruleFlowId;

}
