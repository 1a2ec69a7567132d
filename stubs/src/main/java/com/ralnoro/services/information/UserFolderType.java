/* Stand-in for the platform's kinds of per-user folders. */
package com.ralnoro.services.information;

public enum UserFolderType {
    MYFOLDER
}
