/*
 * A paged collection of LookupRevisionEntry items under the root element lookupRevisionEntries. It
 * adds only the items list to the paging fields, name, version and links inherited from
 * BRMResourceCollection. In XML, each item is written as a lookupRevisionEntry inside an items
 * wrapper.
 */
package com.ralnoro.brm.rest.api;

import com.ralnoro.commons.rest.links.Links;

import edu.umd.cs.findbugs.annotations.Nullable;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@XmlRootElement(name="lookupRevisionEntries")
@JsonIgnoreProperties(ignoreUnknown = true)
public class LookupRevisionEntries extends BRMResourceCollection {

	@Nullable
	private List<LookupRevisionEntry> items;

	public LookupRevisionEntries() {
		super();
	}

	public LookupRevisionEntries(@Nullable List<LookupRevisionEntry> items,
			@Nullable Long start, @Nullable Integer limit,
			@Nullable Long count, @Nullable Links links,
			@Nullable String accept) {
		// Always passes COLLECTION_NAME, so every instance built this way carries the default
		// collection name items.
		super(start, limit, count, links, accept, COLLECTION_NAME);
		this.items = items;
	}

	@XmlElementWrapper(name = "items")
	@XmlElement(name = "lookupRevisionEntry")	
	public @Nullable List<LookupRevisionEntry> getItems() {
		return items;
	}

	public void setItems(@Nullable List<LookupRevisionEntry> items) {
		this.items = items;
	}

}
