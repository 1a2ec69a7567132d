/* Stand-in for the platform's rule flow term: an in-memory id, name and data type. */
package com.ralnoro.services.information.metadata.businessruleflow;

public class LocalTerm implements TermInterface {

    private final String id;
    private final String name;
    private final String dataType;

    public LocalTerm(String id, String name, String dataType) {
        this.id = id;
        this.name = name;
        this.dataType = dataType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        return name + ":" + dataType;
    }
}
