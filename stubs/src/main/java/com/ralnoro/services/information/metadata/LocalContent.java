/* Stand-in for the platform's versioned content item: in memory, current bytes plus checked-in versions "1.0", "1.1", ... */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.metadata.dav.LocalDAVItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalContent extends LocalMetadata implements ContentInterface {

    private byte[] content;
    private final Map<String, byte[]> versions = new LinkedHashMap<String, byte[]>();

    public LocalContent(String name, String path) {
        super("item", "Content", name);
        setRepositoryEntity(new LocalDAVItem(path));
    }

    /** Path of the item within its content repository. */
    public String getPath() {
        return ((LocalDAVItem) getRepositoryEntity()).getPath();
    }

    public void setPath(String path) {
        ((LocalDAVItem) getRepositoryEntity()).setPath(path);
    }

    public byte[] getContent() {
        return content == null ? null : content.clone();
    }

    public void setContentFromBytes(byte[] bytes) {
        this.content = bytes == null ? null : bytes.clone();
    }

    public String version() {
        String name = "1." + versions.size();
        versions.put(name, content == null ? new byte[0] : content.clone());
        return name;
    }

    public List<String> getPreviousVersionNames() {
        return new ArrayList<String>(versions.keySet());
    }

    /** A detached copy holding the content of that version, or null for an unknown version. */
    public ContentInterface getVersion(String versionName) {
        byte[] bytes = versions.get(versionName);
        if (bytes == null) {
            return null;
        }
        LocalContent copy = new LocalContent(getName(), getPath());
        copy.setIdentifier(getIdentifier());
        copy.setContentFromBytes(bytes);
        return copy;
    }
}
