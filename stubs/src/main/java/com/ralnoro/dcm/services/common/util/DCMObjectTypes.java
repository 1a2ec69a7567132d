/*
 * Stand-in for the platform's DCM object-type helper: the display name of the top DCM folder,
 * taken from the system property "ralnoro.dcm.topFolderName" (default "DCM Folders").
 */
package com.ralnoro.dcm.services.common.util;

public final class DCMObjectTypes {

    public static final String TOP_FOLDER_NAME_PROPERTY = "ralnoro.dcm.topFolderName";
    public static final String DEFAULT_TOP_FOLDER_NAME = "DCM Folders";

    private DCMObjectTypes() {
    }

    public static String getDcmTopFolderName() {
        String name = System.getProperty(TOP_FOLDER_NAME_PROPERTY);
        return name == null || name.trim().length() == 0 ? DEFAULT_TOP_FOLDER_NAME : name.trim();
    }
}
