/* Stand-in for the platform's workspace server: file reference to one local file, opened as a binary stream. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.streaming.client.BinaryStreamServiceInterface;
import com.ralnoro.svcs.streaming.client.LocalBinaryStreamService;
import com.ralnoro.svcs.streaming.client.types.StreamOpenModeType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class LocalFilerefService implements FilerefServiceInterface {

    private final Path file;
    private final String workspacePath;

    public LocalFilerefService(Path file, String workspacePath) {
        this.file = file;
        this.workspacePath = workspacePath;
    }

    /** READ needs an existing file; WRITE needs an existing directory and replaces the file's content. */
    @Override
    public BinaryStreamServiceInterface openBinaryStream(StreamOpenModeType mode) throws GeneralServiceExceptionHolder {
        if (mode == StreamOpenModeType.READ && !Files.isRegularFile(file)) {
            throw new GeneralServiceExceptionHolder("File not found: " + workspacePath);
        }
        if (mode == StreamOpenModeType.WRITE && (file.getParent() == null || !Files.isDirectory(file.getParent()))) {
            throw new GeneralServiceExceptionHolder("Directory not found for " + workspacePath);
        }
        try {
            return new LocalBinaryStreamService(file, mode);
        } catch (IOException e) {
            throw LocalWorkspaceService.failure("open", workspacePath, e);
        }
    }

    @Override
    public void destroy() throws GeneralServiceExceptionHolder {
        // the fileref holds nothing open; streams are closed by their own destroy()
    }
}
