/* Stand-in for the platform's folder-path address of a metadata object, written "/Folder/Sub/Name(Type)". */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.ServerInterface;

public class PathUrl {

    private final ServerInterface server;
    private final String path;
    private final String type;

    public PathUrl(ServerInterface server, String path, String type) {
        this.server = server;
        this.path = path;
        this.type = type;
    }

    /** Splits "/A/B(Folder)" into the path "/A/B" and the type "Folder"; without "(...)" the type is null. */
    public static PathUrl newPathUrlFromAbsolutePath(ServerInterface server, String absolutePath) {
        String path = absolutePath == null ? "" : absolutePath.trim();
        String type = null;
        if (path.endsWith(")")) {
            int open = path.lastIndexOf('(');
            if (open >= 0) {
                type = path.substring(open + 1, path.length() - 1);
                path = path.substring(0, open);
            }
        }
        return new PathUrl(server, path, type);
    }

    public ServerInterface getServer() {
        return server;
    }

    /** The path, as given (usually with a leading slash). */
    public String getPath() {
        return path;
    }

    /** The type named in parentheses, or null. */
    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type == null ? path : path + "(" + type + ")";
    }
}
