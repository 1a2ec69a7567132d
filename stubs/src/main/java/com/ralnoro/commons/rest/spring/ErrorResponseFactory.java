/* Stand-in for the platform's factory of error responses: a ResponseEntity whose body is an Error with the given status. */
package com.ralnoro.commons.rest.spring;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.Error;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public final class ErrorResponseFactory {

    private ErrorResponseFactory() {
    }

    public static ResponseEntity<Error> newResponseEntity(HttpStatus status, int errorCode, String message) {
        return newResponseEntity(status, errorCode, message, null, null, null, null);
    }

    public static ResponseEntity<Error> newResponseEntity(HttpStatus status, int errorCode, String message,
            List<String> details, String remediation, List<Error> errors, List<Link> links) {
        HttpStatus effective = status == null ? HttpStatus.INTERNAL_SERVER_ERROR : status;
        Error error = new Error(effective.value(), errorCode, message);
        error.setDetails(details);
        error.setRemediation(remediation);
        error.setErrors(errors);
        error.setLinks(links);
        return new ResponseEntity<Error>(error, effective);
    }
}
