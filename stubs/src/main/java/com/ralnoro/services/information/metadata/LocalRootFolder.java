/* Stand-in for the platform's root folder: the in-memory top of a folder tree, whose path is empty. */
package com.ralnoro.services.information.metadata;

import java.util.List;

public class LocalRootFolder extends LocalFolder implements RootFolderInterface {

    public LocalRootFolder() {
        super("SAS Folders");
    }

    @Override
    public String getPath() {
        return "";
    }

    public List<FolderInterface> getSASFolders() {
        return getSubfolders();
    }
}
