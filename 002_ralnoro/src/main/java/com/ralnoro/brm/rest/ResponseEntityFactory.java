package com.ralnoro.brm.rest;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Generates Rest response entities.
 * 
 * @param <T> The class of the entity data
 */
public class ResponseEntityFactory<T> {

    /**
     * Generates the response entity.
     * @param object the entity data
     * @param mediaType the media type of the response
     * @return the response entity
     */
    public ResponseEntity<T> generateResponse(T object, String mediaType) {
        // The boolean is ignored by the three-argument overload, so this call gives the same
        // response as passing true.
        return generateResponse(object, mediaType, false);
    }

    /**
     * Generates the response entity. The UTF-8 charset is always added to the media type.
     * @param object the entity data
     * @param mediaType the media type of the response
     * @param utf8Encoding not used
     * @return the response entity
     */
    public ResponseEntity<T> generateResponse(T object, String mediaType, boolean utf8Encoding) {
        HttpHeaders responseHeaders = new HttpHeaders();
        // The charset is always appended. For example, RULE_FLOW_VERSION_1 becomes
        // "application/vnd.sas.businessrules.flow+json;version=1;charset=UTF-8".
        responseHeaders.add("Content-Type", mediaType + ";charset=UTF-8");

        // The status is always 200, even when the object is null.
        return new ResponseEntity<T>(object, responseHeaders, HttpStatus.OK);
    }
}
