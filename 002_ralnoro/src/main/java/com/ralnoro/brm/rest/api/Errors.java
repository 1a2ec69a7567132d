/*
 * A typed ArrayList of the commons REST Error objects that adds no behaviour.
 */
package com.ralnoro.brm.rest.api;

import java.util.ArrayList;

public class Errors extends ArrayList<com.ralnoro.commons.rest.util.Error> {
    private static final long serialVersionUID = -2818834578948052858L;

}
