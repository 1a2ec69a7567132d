/* Stand-in for the platform's logical server metadata object (for example a workspace or stored process server). */
package com.ralnoro.services.information.metadata;

public interface LogicalServerInterface extends MetadataInterface {
}
