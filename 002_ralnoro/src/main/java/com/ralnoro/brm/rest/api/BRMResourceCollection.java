package com.ralnoro.brm.rest.api;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.Nullable;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An object that extends BRMResourceCollection is considered to be "container" 
 * object that contains paged, variable-length, 'items'. The items (if they are provided) 
 * are the 'primary content' that is being sent over-the-wire. In addition to the 
 * items collection, other metadata fields about those items are included in the object. 
 * Other than items field,  all these other fields (sizes, accept types, links,
 * type, etc.) are *optional*.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BRMResourceCollection  {

    /**
     * The schema version (for forward compatibility)
     */
    public static final int SCHEMA_VERSION = 2;
    /**
     * Default collection name. The six-argument constructor replaces it with its name argument,
     * even when that argument is null.
     */
    public static final String COLLECTION_NAME = "items";
    public static final int DEFAULT_LIMIT = 0;

    /**
     * The set of hypermedia link elements.
     */
    @JsonIgnore
    private @Nullable Links links;
    private @Nullable String name = COLLECTION_NAME;
    /**
     * The media types that are acceptable for the member items.
     */
    private  @Nullable String accept;
    /**
     * Indicates the first item of the page, zero indexed.
     */
    private @Nullable Long start;
    /**
     * The number of items in this page.
     */
    private @Nullable Long count;
    /**
     * Identifies the page size requested by the client. If a client
     * specifies a limit which is larger than the server supports, then
     * this field shows the limit that is actually being used.
     */
    private @Nullable Integer limit;
    /**
     * Starts at SCHEMA_VERSION but has a setter, so a deserialized payload keeps whatever version
     * it carried.
     */
    private int version=SCHEMA_VERSION;

    public BRMResourceCollection()
    {

    }
    public BRMResourceCollection(@Nullable Long start, @Nullable Integer limit,
                              @Nullable Long count, @Nullable Links links,
                              @Nullable String accept)
    {
        // Delegates with the default name "items".
        this(start, limit, count, links, accept, COLLECTION_NAME);
    }
    /**
     * Every argument is stored as given, with no defaults substituted for nulls.
     */
    public BRMResourceCollection(@Nullable Long start, @Nullable Integer limit,
                                 @Nullable Long count, @Nullable Links links,
                                 @NonNull String accept, @Nullable String name) {
        setName(name);
        setAccept(accept);
        setLinks(links);
        setStart(start);
        setLimit(limit);
        setCount(count);
        setName(name);
    }
    @XmlAttribute(name="version")
    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    @XmlAttribute(name="start",required=false)
    public Long getStart() {
        return start;
    }
    public void setStart(Long start) {
        this.start = start;
    }
    /**
     * The page size requested by the client.
     *
     * @return limit
     */
    @XmlAttribute(name="limit",required=false)
    public Integer getLimit() {
        return limit;
    }
    /**
     * The page size requested by the client.
     *
     * @param limit page size
     */
    public void setLimit(Integer limit) {
        this.limit = limit;
    }
    /**
     * The media types that are acceptable for the member items.
     *
     * @return accept type
     */
    @XmlAttribute(name="accept",required=true)
    public @Nullable String getAccept() {
        return accept;
    }
    /**
     * The media types that are acceptable for the member items.
     * @param accept nullable accept type
     */
    public void setAccept(@Nullable String accept) {
        this.accept = accept;
    }
    /**
     * A convenience method to convert several accept media types into a single
     * string, with each element in the list comprising the media entries.
     *
     * @param mediaTypes An array of media type strings
     */
    @NonNull
    static public String accepts(@NonNull String... mediaTypes) {
        // Null or empty input returns an empty string rather than null, matching the @NonNull
        // return.
        if(mediaTypes == null || mediaTypes.length == 0) {
            return "";
        }
        // Capacity is the total type length plus one space between each pair. For example, "a/b"
        // and "c/d" give 3 + 3 + 1 = 7. A null element throws NullPointerException here.
        int len = mediaTypes.length - 1;
        for(String type: mediaTypes) {
            len += type.length();
        }
        StringBuilder b = new StringBuilder(len);
        // The delimiter is empty before the first type and a single space after that, so the
        // result has no leading or trailing space.
        String delim = "";
        for(String type: mediaTypes) {
            b.append(delim);
            b.append(type);
            delim = " ";
        }
        return b.toString();
    }
    /**
     * The set of hypermedia link elements.
     * @return list of links
     */
    @XmlElementWrapper(name="links")
    @XmlElement(name="link")
    @JsonProperty
    public @NonNull List<Link> getLinks() {
        // Creates an empty Links the first time this getter sees a null field, so it never returns
        // null. A read therefore changes what links() returns afterwards.
        if(links == null) {
            links = new Links();
        }
        return links.getLinks();
    }
    /**
     * Returns the field directly. This is null if nothing was set and getLinks has not yet run.
     */
    public Links links(){
        return links;
    }
    /**
     * The set of hypermedia link elements.
     * @param links list of links
     */
    public void setLinks(@Nullable List<Link> links) {
        // Wraps the list in a new Links. Null clears the field.
        this.links = links == null ? null : new Links(links);
    }
    /**
     * The set of hypermedia link elements.
     * @param links links
     */
    @JsonIgnore
    public void setLinks(@Nullable Links links) {
        // Stores the Links object itself without wrapping it. The @JsonIgnore above leaves JSON to
        // bind through the List overload.
        this.links = links;
    }
    @XmlAttribute(required=true)
    public @Nullable String getName() {
        return name;
    }
    public void setName(@Nullable String name) {
        this.name = name;
    }
    /**
     * Indicates how many items were returned, if known by the provider. 
     * If the provider does not know the count of items returned, this 
     * field must not be present.
     */
    @XmlAttribute(name="count")
    public @Nullable Long getCount() {
        return count;
    }
    /**
     * Indicates how many items were returned, if known by the provider. 
     * If the provider does not know the count of items returned, this 
     * field must not be present.
     */
    public void setCount(@Nullable Long count) {
        this.count = count;
    }
}
