/*
 * A list of BDNTerm values that inherits all of its behaviour from ArrayList.
 */
package com.ralnoro.brm.rest.api;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BDNTerms extends ArrayList<BDNTerm> {
    private static final long serialVersionUID = 8450199539142038950L;

}
