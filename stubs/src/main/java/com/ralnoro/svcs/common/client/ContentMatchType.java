/* Stand-in for the platform content services' ways of matching a name in a filter. */
package com.ralnoro.svcs.common.client;

public enum ContentMatchType {
    MATCH_EQUALS,
    MATCH_CONTAINS,
    MATCH_STARTSWITH
}
