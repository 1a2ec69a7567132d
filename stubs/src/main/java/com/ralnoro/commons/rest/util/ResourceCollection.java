/* Stand-in for the platform's paged REST collection: items plus name, accept, start, count, limit and links. */
package com.ralnoro.commons.rest.util;

import com.ralnoro.commons.rest.links.Link;
import java.util.ArrayList;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ResourceCollection<T> {

    public static final String COLLECTION_NAME = "items";
    public static final int SCHEMA_VERSION = 2;

    private String name = COLLECTION_NAME;
    private String accept;
    private Long start;
    private Long count;
    private Integer limit;
    private List<T> items = new ArrayList<T>();
    private List<Link> links;
    private int version = SCHEMA_VERSION;

    public ResourceCollection() {
    }

    public ResourceCollection(List<T> items, Long start, Integer limit, Long count, List<Link> links, String accept) {
        this(items, start, limit, count, links, accept, COLLECTION_NAME);
    }

    public ResourceCollection(List<T> items, Long start, Integer limit, Long count, List<Link> links, String accept,
            String name) {
        setItems(items);
        this.start = start;
        this.limit = limit;
        this.count = count;
        setLinks(links);
        this.accept = accept;
        this.name = name;
    }

    /** Joins media types with single spaces, e.g. ("a/b", "c/d") gives "a/b c/d". */
    public static String accepts(String... mediaTypes) {
        StringBuilder b = new StringBuilder();
        if (mediaTypes != null) {
            for (String type : mediaTypes) {
                if (type == null || type.length() == 0) {
                    continue;
                }
                if (b.length() > 0) {
                    b.append(' ');
                }
                b.append(type);
            }
        }
        return b.toString();
    }

    public List<T> getItems() {
        return items;
    }

    /** Null is stored as an empty list. */
    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccept() {
        return accept;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    /** Never null: an empty list is created on first read and later changes go into it. */
    public List<Link> getLinks() {
        if (links == null) {
            links = new ArrayList<Link>();
        }
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
