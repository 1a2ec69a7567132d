/* Stand-in for the platform's workspace server client: file and directory operations on the workspace server's file system. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.workspace.client.types.AssignFileref;
import com.ralnoro.svcs.workspace.client.types.DeleteFile;
import com.ralnoro.svcs.workspace.client.types.FilesInPathType;
import com.ralnoro.svcs.workspace.client.types.ListFilesResponse;
import com.ralnoro.svcs.workspace.client.types.MakeDirectory;
import com.ralnoro.svcs.workspace.client.types.MakeDirectoryResponse;
import com.ralnoro.svcs.workspace.client.types.RenameFile;

public interface FileServiceInterface {

    ListFilesResponse listFilesInPath(FilesInPathType request)
            throws GeneralServiceExceptionHolder, IllegalArgumentExceptionHolder;

    MakeDirectoryResponse makeDirectory(MakeDirectory request) throws GeneralServiceExceptionHolder;

    void deleteFile(DeleteFile request) throws GeneralServiceExceptionHolder;

    void renameFile(RenameFile request) throws GeneralServiceExceptionHolder;

    boolean doesFileExist(String path) throws GeneralServiceExceptionHolder, FilePermissionException;

    FilerefServiceInterface assignFileref(AssignFileref request) throws GeneralServiceExceptionHolder;

    void destroy() throws GeneralServiceExceptionHolder;
}
