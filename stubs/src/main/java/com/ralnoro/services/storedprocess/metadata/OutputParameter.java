/* Stand-in for the platform's output parameter of a stored process. */
package com.ralnoro.services.storedprocess.metadata;

public class OutputParameter {

    public static final String TYPE_STRING = "String";
    public static final String TYPE_INTEGER = "Integer";
    public static final String TYPE_DOUBLE = "Double";
    public static final String TYPE_DATE = "Date";
    public static final String TYPE_TIMESTAMP = "Timestamp";

    private String name;
    private String type;
    private String label;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return name + "(" + type + ")";
    }
}
