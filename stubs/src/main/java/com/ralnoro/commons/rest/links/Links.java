/* Stand-in for the platform's holder of a resource's REST links. */
package com.ralnoro.commons.rest.links;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "links")
public class Links implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Link> links;

    public Links() {
        this.links = new ArrayList<Link>();
    }

    public Links(List<Link> links) {
        this.links = new ArrayList<Link>(links);
    }

    /** Adds a link and returns this holder, so calls can be chained. */
    public Links add(Link link) {
        links.add(link);
        return this;
    }

    public int size() {
        return links.size();
    }

    /** The links themselves; changes through the result change this holder. */
    @XmlElement(name = "link")
    public List<Link> getLinks() {
        return links;
    }
}
