/* Stand-in for the platform's version provider SPI: saves and lists versions of the object types it handles. */
package com.ralnoro.dcm.versions.client;

import com.ralnoro.dcm.versions.dto.VersionDTO;
import com.ralnoro.dcm.versions.exception.DCMVersionsException;

import java.util.List;

public interface SASVersionProvider {

    VersionDTO saveVersion(VersionDTO versionDTO) throws DCMVersionsException;

    List<VersionDTO> getVersions(Object objectSk, String objectType);

    VersionDTO getVersion(Object objectSk, String objectType);

    Boolean canProvideForType(String objectType);
}
