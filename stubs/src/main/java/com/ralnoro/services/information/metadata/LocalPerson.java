/* Stand-in for the platform's Person identity: an in-memory name and display name. */
package com.ralnoro.services.information.metadata;

public class LocalPerson extends LocalMetadata implements PersonInterface {

    private String displayName;

    public LocalPerson(String name, String displayName) {
        super("Person", "User", name);
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
