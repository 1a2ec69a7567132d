/*
 * Implemented by types that expose getLhsTerm as a nullable Long.
 */
package com.ralnoro.brm.model;

public interface LhsTermAware {
    Long getLhsTerm();
}
