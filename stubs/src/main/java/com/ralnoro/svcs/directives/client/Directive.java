/* Stand-in for the platform directive service's directive: a named entry point (name and URL)
   that tells which applications or features are installed. */
package com.ralnoro.svcs.directives.client;

import java.io.Serializable;

public class Directive implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String url;

    public Directive() {
    }

    public Directive(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
