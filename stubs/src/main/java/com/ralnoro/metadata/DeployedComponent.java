/* Stand-in for the platform's DeployedComponent metadata object (a deployed service) with its Properties; saving keeps a snapshot. */
package com.ralnoro.metadata;

import java.util.ArrayList;
import java.util.List;

public class DeployedComponent {

    private String name;
    private final AssociationList properties = new AssociationList();
    private List<Object> savedProperties = new ArrayList<Object>();

    public DeployedComponent() {
    }

    public DeployedComponent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The live list of associated properties; changes are kept by updateMetadataAll. */
    public AssociationList getProperties() {
        return properties;
    }

    /** Saves the component with its current associations. */
    public void updateMetadataAll() {
        savedProperties = new ArrayList<Object>(properties);
    }

    /** The properties as of the last updateMetadataAll. */
    public List<Object> getSavedProperties() {
        return new ArrayList<Object>(savedProperties);
    }
}
