/* Stand-in for the platform's workspace server client: a file reference assigned to one external file. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.streaming.client.BinaryStreamServiceInterface;
import com.ralnoro.svcs.streaming.client.types.StreamOpenModeType;

public interface FilerefServiceInterface {

    BinaryStreamServiceInterface openBinaryStream(StreamOpenModeType mode) throws GeneralServiceExceptionHolder;

    void destroy() throws GeneralServiceExceptionHolder;
}
