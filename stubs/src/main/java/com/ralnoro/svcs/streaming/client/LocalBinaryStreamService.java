/* Stand-in for the platform's streaming service: a binary stream on one local file, opened for reading or for writing. */
package com.ralnoro.svcs.streaming.client;

import com.ralnoro.svcs.streaming.client.types.ReadBytes;
import com.ralnoro.svcs.streaming.client.types.ReadBytesResponse;
import com.ralnoro.svcs.streaming.client.types.StreamOpenModeType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public class LocalBinaryStreamService implements BinaryStreamServiceInterface {

    private final Path file;
    private final StreamOpenModeType mode;
    private InputStream in;
    private OutputStream out;
    private boolean closed;

    /** WRITE truncates the file. */
    public LocalBinaryStreamService(Path file, StreamOpenModeType mode) throws IOException {
        this.file = file;
        this.mode = mode;
        if (mode == StreamOpenModeType.WRITE) {
            out = Files.newOutputStream(file);
        } else {
            in = Files.newInputStream(file);
        }
    }

    @Override
    public synchronized ReadBytesResponse readBytes(ReadBytes request) throws GeneralServiceExceptionHolder {
        checkOpen();
        if (in == null) {
            throw new GeneralServiceExceptionHolder("The stream on " + file.getFileName() + " is open for " + mode);
        }
        int wanted = Math.max(0, request == null ? 0 : request.getRequestedLength());
        byte[] buffer = new byte[wanted];
        int filled = 0;
        try {
            while (filled < wanted) {
                int n = in.read(buffer, filled, wanted - filled);
                if (n < 0) {
                    break;
                }
                filled += n;
            }
        } catch (IOException e) {
            throw new GeneralServiceExceptionHolder("Cannot read " + file.getFileName(), e);
        }
        ReadBytesResponse response = new ReadBytesResponse();
        response.setBinaryData(Arrays.copyOf(buffer, filled));
        return response;
    }

    @Override
    public synchronized void writeBytes(byte[] data)
            throws GeneralServiceExceptionHolder, UnsupportedOperationExceptionHolder {
        checkOpen();
        if (out == null) {
            throw new UnsupportedOperationExceptionHolder("The stream on " + file.getFileName() + " is open for " + mode);
        }
        try {
            if (data != null) {
                out.write(data);
            }
        } catch (IOException e) {
            throw new GeneralServiceExceptionHolder("Cannot write " + file.getFileName(), e);
        }
    }

    @Override
    public synchronized BigInteger getLength() throws GeneralServiceExceptionHolder {
        checkOpen();
        try {
            if (out != null) {
                out.flush();
            }
            return BigInteger.valueOf(Files.size(file));
        } catch (IOException e) {
            throw new GeneralServiceExceptionHolder("Cannot get the length of " + file.getFileName(), e);
        }
    }

    @Override
    public synchronized void destroy() throws GeneralServiceExceptionHolder {
        if (closed) {
            return;
        }
        closed = true;
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            throw new GeneralServiceExceptionHolder("Cannot close " + file.getFileName(), e);
        }
    }

    private void checkOpen() throws GeneralServiceExceptionHolder {
        if (closed) {
            throw new GeneralServiceExceptionHolder("The stream on " + file.getFileName() + " is closed");
        }
    }
}
