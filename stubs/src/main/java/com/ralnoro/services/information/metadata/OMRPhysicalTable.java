/* Stand-in for the platform's physical table metadata object: in memory, its library and table attributes. */
package com.ralnoro.services.information.metadata;

public class OMRPhysicalTable extends LocalMetadata implements PhysicalTableInterface {

    private SASLibraryInterface library;
    private PhysicalTableAttributes attributes;

    public OMRPhysicalTable(String name) {
        super("PhysicalTable", "Table", name);
        this.attributes = new PhysicalTableAttributes(name);
    }

    public OMRPhysicalTable(String name, String sasTableName, SASLibraryInterface library) {
        this(name);
        this.attributes = new PhysicalTableAttributes(sasTableName);
        this.library = library;
    }

    /** The library holding the table, or null. */
    public SASLibraryInterface getLibrary() {
        return library;
    }

    public void setLibrary(SASLibraryInterface library) {
        this.library = library;
    }

    public PhysicalTableAttributes getPhysicalTableAttributes() {
        return attributes;
    }

    public void setPhysicalTableAttributes(PhysicalTableAttributes attributes) {
        this.attributes = attributes;
    }
}
