/* Stand-in for the platform's streaming service client: a byte stream opened on one file of the workspace server. */
package com.ralnoro.svcs.streaming.client;

import com.ralnoro.svcs.streaming.client.types.ReadBytes;
import com.ralnoro.svcs.streaming.client.types.ReadBytesResponse;

import java.math.BigInteger;

public interface BinaryStreamServiceInterface {

    /** Reads up to the requested number of bytes; an empty result means end of stream. */
    ReadBytesResponse readBytes(ReadBytes request) throws GeneralServiceExceptionHolder;

    void writeBytes(byte[] data) throws GeneralServiceExceptionHolder, UnsupportedOperationExceptionHolder;

    /** Current length of the underlying file, in bytes. */
    BigInteger getLength() throws GeneralServiceExceptionHolder;

    void destroy() throws GeneralServiceExceptionHolder;
}
