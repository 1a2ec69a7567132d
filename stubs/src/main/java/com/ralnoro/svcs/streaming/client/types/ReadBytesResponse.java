/* Stand-in for the platform's streaming service client: bytes read from a binary stream (empty at end of stream). */
package com.ralnoro.svcs.streaming.client.types;

public class ReadBytesResponse {
    private byte[] binaryData = new byte[0];

    public byte[] getBinaryData() {
        return binaryData;
    }

    public void setBinaryData(byte[] binaryData) {
        this.binaryData = binaryData;
    }
}
