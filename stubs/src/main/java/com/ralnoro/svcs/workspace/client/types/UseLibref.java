/* Stand-in for the platform's workspace server client: request to use an assigned library reference. */
package com.ralnoro.svcs.workspace.client.types;

public class UseLibref {
    private String librefName;
    private boolean listeningForEvents;

    public String getLibrefName() {
        return librefName;
    }

    public void setLibrefName(String librefName) {
        this.librefName = librefName;
    }

    public boolean isListeningForEvents() {
        return listeningForEvents;
    }

    public void setListeningForEvents(boolean listeningForEvents) {
        this.listeningForEvents = listeningForEvents;
    }
}
