/* Stand-in for the platform's raw metadata Document object: a name and the URI (and URI type) of the content it points at. */
package com.ralnoro.metadata.remote;

public class Document {

    private String name;
    private String uri;
    private String uriType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getURI() {
        return uri;
    }

    public void setURI(String uri) {
        this.uri = uri;
    }

    public String getURIType() {
        return uriType;
    }

    public void setURIType(String uriType) {
        this.uriType = uriType;
    }
}
