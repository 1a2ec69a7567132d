/* Stand-in for the platform's server context (application server) metadata object. */
package com.ralnoro.services.information.metadata;

public interface ServerContextInterface extends MetadataInterface {
}
