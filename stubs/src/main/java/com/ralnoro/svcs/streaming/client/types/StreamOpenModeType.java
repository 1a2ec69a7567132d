/* Stand-in for the platform's streaming service types: how a binary stream on a file is opened. */
package com.ralnoro.svcs.streaming.client.types;

public enum StreamOpenModeType {
    READ,
    WRITE
}
