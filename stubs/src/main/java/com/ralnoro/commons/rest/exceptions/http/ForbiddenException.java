/* Stand-in for the platform's unchecked "403 Forbidden" REST exception; Spring maps it to status 403. */
package com.ralnoro.commons.rest.exceptions.http;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.FORBIDDEN)
public class ForbiddenException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ForbiddenException() {
        super("Forbidden");
    }
}
