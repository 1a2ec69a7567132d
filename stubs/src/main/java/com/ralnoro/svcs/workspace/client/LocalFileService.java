/* Stand-in for the platform's workspace server: file service working on the session's local root directory. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.workspace.client.types.AssignFileref;
import com.ralnoro.svcs.workspace.client.types.DeleteFile;
import com.ralnoro.svcs.workspace.client.types.FilesInPathType;
import com.ralnoro.svcs.workspace.client.types.ListFilesResponse;
import com.ralnoro.svcs.workspace.client.types.MakeDirectory;
import com.ralnoro.svcs.workspace.client.types.MakeDirectoryResponse;
import com.ralnoro.svcs.workspace.client.types.RenameFile;
import com.ralnoro.svcs.workspace.client.types.SASFile;

import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps file requests onto the session's local directory by way of the LocalWorkspaceService it is
 * given. Each method except destroy first calls checkOpen, so it throws once the session is
 * destroyed. It then turns the caller's path into a local Path with resolve, acts on it through
 * java.nio Files, and reports most I/O failures through LocalWorkspaceService.failure. Listings
 * give only file names, sorted by name.
 */
public class LocalFileService implements FileServiceInterface {

    private final LocalWorkspaceService workspace;

    public LocalFileService(LocalWorkspaceService workspace) {
        this.workspace = workspace;
    }

    /** Lists the entries of a directory, sorted by name. */
    @Override
    public ListFilesResponse listFilesInPath(FilesInPathType request)
            throws GeneralServiceExceptionHolder, IllegalArgumentExceptionHolder {
        workspace.checkOpen();
        String path = request == null ? null : request.getPath();
        Path dir = workspace.resolve(path);
        if (!Files.isDirectory(dir)) {
            throw new IllegalArgumentExceptionHolder("Directory not found: " + path);
        }
        List<String> names = new ArrayList<String>();
        try (DirectoryStream<Path> entries = Files.newDirectoryStream(dir)) {
            for (Path entry : entries) {
                names.add(entry.getFileName().toString());
            }
        } catch (IOException e) {
            throw LocalWorkspaceService.failure("list", path, e);
        }
        Collections.sort(names);
        ListFilesResponse response = new ListFilesResponse();
        for (String name : names) {
            SASFile file = new SASFile();
            file.setFileName(name);
            response.getFiles().add(file);
        }
        return response;
    }

    /** Creates the directory (and any missing parent directories). */
    @Override
    public MakeDirectoryResponse makeDirectory(MakeDirectory request) throws GeneralServiceExceptionHolder {
        workspace.checkOpen();
        String name = request.getDirectoryName();
        if (name == null || name.trim().isEmpty() || name.contains("/") || name.contains("\\")) {
            throw new GeneralServiceExceptionHolder("Invalid directory name: " + name);
        }
        Path target = workspace.resolve(request.getParentDirectory()).resolve(name.trim()).normalize();
        String targetPath = workspace.toWorkspacePath(target);
        if (Files.exists(target) && !Files.isDirectory(target)) {
            throw new GeneralServiceExceptionHolder("A file with that name already exists: " + targetPath);
        }
        try {
            Files.createDirectories(target);
        } catch (IOException e) {
            throw LocalWorkspaceService.failure("create", targetPath, e);
        }
        MakeDirectoryResponse response = new MakeDirectoryResponse();
        response.setFullPath(targetPath);
        return response;
    }

    /** Deletes a file or an empty directory. */
    @Override
    public void deleteFile(DeleteFile request) throws GeneralServiceExceptionHolder {
        workspace.checkOpen();
        String path = request.getPath();
        Path target = workspace.resolve(path);
        if (!Files.exists(target)) {
            throw new GeneralServiceExceptionHolder("File not found: " + path);
        }
        try {
            Files.delete(target);
        } catch (DirectoryNotEmptyException e) {
            throw new GeneralServiceExceptionHolder("Directory is not empty: " + path, e);
        } catch (IOException e) {
            throw LocalWorkspaceService.failure("delete", path, e);
        }
    }

    @Override
    public void renameFile(RenameFile request) throws GeneralServiceExceptionHolder {
        workspace.checkOpen();
        Path from = workspace.resolve(request.getOldPath());
        Path to = workspace.resolve(request.getNewPath());
        if (!Files.exists(from)) {
            throw new GeneralServiceExceptionHolder("File not found: " + request.getOldPath());
        }
        if (Files.exists(to)) {
            throw new GeneralServiceExceptionHolder("File already exists: " + request.getNewPath());
        }
        try {
            Files.move(from, to);
        } catch (IOException e) {
            throw LocalWorkspaceService.failure("rename", request.getOldPath(), e);
        }
    }

    @Override
    public boolean doesFileExist(String path) throws GeneralServiceExceptionHolder, FilePermissionException {
        workspace.checkOpen();
        Path target = workspace.resolve(path);
        Path parent = target.getParent();
        if (parent != null && Files.isDirectory(parent) && !Files.isReadable(parent)) {
            throw new FilePermissionException("Insufficient authorization to read " + path);
        }
        return Files.exists(target);
    }

    @Override
    public FilerefServiceInterface assignFileref(AssignFileref request) throws GeneralServiceExceptionHolder {
        workspace.checkOpen();
        String path = request.getExternalFile();
        return new LocalFilerefService(workspace.resolve(path), path);
    }

    @Override
    public void destroy() throws GeneralServiceExceptionHolder {
        // nothing is held open by the file service itself
    }
}
