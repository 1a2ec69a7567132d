/* Stand-in for the platform's SAS log service types: the kind of a SAS log line. */
package com.ralnoro.svcs.saslog.client.types;

public enum LineTypeEnum {
    /** Page title line (filtered out by the program). */
    TITLE,
    /** Echo of a submitted source line. */
    SOURCE,
    /** Informational NOTE line. */
    NOTE
}
