/* Stand-in for the platform's error raised when no content (DAV) repository is configured for rule flows. */
package com.ralnoro.services.information.metadata.businessruleflow;

import com.ralnoro.services.ServiceException;

public class BRMDAVUnavailableException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public BRMDAVUnavailableException(String message) {
        super(message);
    }
}
