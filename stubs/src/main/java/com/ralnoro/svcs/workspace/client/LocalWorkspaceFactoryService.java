/* Stand-in for the platform's workspace server: hands out workspace sessions that all work on one local root directory. */
package com.ralnoro.svcs.workspace.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Every session opened here sees the same local directory as its file system root, so files written
 * in one session are visible in the next. The logical server name is only remembered.
 * The root is the constructor argument, or the system property {@value #ROOT_PROPERTY}, or
 * {@code <java.io.tmpdir>/ralnoro-workspace}.
 */
public class LocalWorkspaceFactoryService implements WorkspaceFactoryServiceInterface {

    public static final String ROOT_PROPERTY = "ralnoro.workspace.root";

    private final Path root;

    public LocalWorkspaceFactoryService() {
        this(new File(System.getProperty(ROOT_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "ralnoro-workspace").getPath())));
    }

    public LocalWorkspaceFactoryService(File rootDirectory) {
        this.root = rootDirectory.toPath().toAbsolutePath().normalize();
    }

    public File getRootDirectory() {
        return root.toFile();
    }

    @Override
    public WorkspaceServiceInterface newWorkspace() throws GeneralServiceExceptionHolder {
        return newWorkspaceByLogicalName(null);
    }

    @Override
    public WorkspaceServiceInterface newWorkspaceByLogicalName(String logicalName)
            throws GeneralServiceExceptionHolder {
        try {
            Files.createDirectories(root);
        } catch (IOException e) {
            throw new GeneralServiceExceptionHolder("Cannot create the workspace root directory " + root, e);
        }
        return new LocalWorkspaceService(root, logicalName);
    }
}
