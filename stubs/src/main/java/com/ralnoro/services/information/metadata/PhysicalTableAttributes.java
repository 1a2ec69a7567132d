/* Stand-in for the platform's attributes of a physical table. */
package com.ralnoro.services.information.metadata;

public class PhysicalTableAttributes {

    private String sasTableName;

    public PhysicalTableAttributes() {
    }

    public PhysicalTableAttributes(String sasTableName) {
        this.sasTableName = sasTableName;
    }

    public String getSasTableName() {
        return sasTableName;
    }

    public void setSasTableName(String sasTableName) {
        this.sasTableName = sasTableName;
    }
}
