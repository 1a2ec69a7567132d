/* Stand-in for the platform's metadata Property object: a named setting with a default value. */
package com.ralnoro.metadata;

public class Property {

    private String name;
    private String propertyName;
    private String defaultValue;

    public Property() {
    }

    public Property(String propertyName, String defaultValue) {
        this.name = propertyName;
        this.propertyName = propertyName;
        this.defaultValue = defaultValue;
    }

    /** Name of the metadata object itself. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public String toString() {
        return "Property[" + propertyName + "=" + defaultValue + "]";
    }
}
