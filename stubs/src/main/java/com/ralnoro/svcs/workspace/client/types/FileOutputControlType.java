/* Stand-in for the platform's workspace server client: which attributes a directory listing should return. */
package com.ralnoro.svcs.workspace.client.types;

/**
 * Holds six boolean flags, each false until set, that a FilesInPathType request carries.
 */
public class FileOutputControlType {
    private boolean names;
    private boolean typeCategories;
    private boolean engines;
    private boolean modTimes;
    private boolean sizes;
    private boolean typeNames;

    public boolean isNames() {
        return names;
    }

    public void setNames(boolean names) {
        this.names = names;
    }

    public boolean isTypeCategories() {
        return typeCategories;
    }

    public void setTypeCategories(boolean typeCategories) {
        this.typeCategories = typeCategories;
    }

    public boolean isEngines() {
        return engines;
    }

    public void setEngines(boolean engines) {
        this.engines = engines;
    }

    public boolean isModTimes() {
        return modTimes;
    }

    public void setModTimes(boolean modTimes) {
        this.modTimes = modTimes;
    }

    public boolean isSizes() {
        return sizes;
    }

    public void setSizes(boolean sizes) {
        this.sizes = sizes;
    }

    public boolean isTypeNames() {
        return typeNames;
    }

    public void setTypeNames(boolean typeNames) {
        this.typeNames = typeNames;
    }
}
