/* Stand-in for the platform's metadata (OMI) repository, such as the Foundation repository. */
package com.ralnoro.services.information;

public interface OMIRepositoryInterface extends RepositoryInterface {
}
