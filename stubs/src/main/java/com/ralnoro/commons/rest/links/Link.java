/* Stand-in for the platform's REST hypermedia link: method, rel, relative uri, absolute href and media type. */
package com.ralnoro.commons.rest.links;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Link {

    private String method;
    private String rel;
    private String uri;
    private String href;
    private String type;

    public Link() {
    }

    /** The href defaults to the uri; callers may replace it with setHref. */
    public Link(String method, String rel, String uri) {
        this(method, rel, uri, uri);
    }

    public Link(String method, String rel, String uri, String href) {
        this.method = method;
        this.rel = rel;
        this.uri = uri;
        this.href = href;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getRel() {
        return rel;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return method + " " + rel + " " + href + (type == null ? "" : " (" + type + ")");
    }
}
