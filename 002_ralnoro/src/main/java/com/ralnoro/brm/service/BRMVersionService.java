/*
 * Defines the version provider contract, adding nothing to the inherited interface.
 */
package com.ralnoro.brm.service;

import com.ralnoro.dcm.versions.client.SASVersionProvider;

public interface BRMVersionService extends SASVersionProvider {

}
