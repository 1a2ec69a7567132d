/* Stand-in for the platform's raw metadata Transformation object (the repository entity behind a rule flow). */
package com.ralnoro.metadata.remote;

public class Transformation {

    private String name;
    private String publicType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublicType() {
        return publicType;
    }

    public void setPublicType(String publicType) {
        this.publicType = publicType;
    }
}
