/* Stand-in for the platform's streaming service client: request to read up to a number of bytes from a binary stream. */
package com.ralnoro.svcs.streaming.client.types;

public class ReadBytes {
    private int requestedLength;

    public int getRequestedLength() {
        return requestedLength;
    }

    public void setRequestedLength(int requestedLength) {
        this.requestedLength = requestedLength;
    }
}
