/*
 * A serializable XML and JSON bean for a lookup table's entries. They are written under the root
 * lookupTable as entry elements inside an entries wrapper, together with a required version
 * attribute that starts at 1.
 */
package com.ralnoro.brm.rest.api;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@XmlRootElement (name="lookupTable")
@JsonIgnoreProperties(ignoreUnknown = true)
public class LookupTable implements Serializable {
	
	private static final long serialVersionUID = -7609661161404519103L;

	private Integer version=1;
	
	// Null until setLookupTableEntries is called; the list is stored and returned by reference,
	// without copying.
	private  List<LookupRevisionEntry> lookupTableEntries;

	
	public void setVersion(Integer version) {
		this.version = version;
	}

	@XmlAttribute(required=true)
	public Integer getVersion() {
		return version;
	}


	public void setLookupTableEntries(List<LookupRevisionEntry> lookupTableEntries) {
		this.lookupTableEntries = lookupTableEntries;
	}
	@XmlElementWrapper(name="entries")
	@XmlElement(name="entry",required=false)
	public List<LookupRevisionEntry> getLookupTableEntries() {
		return lookupTableEntries;
	}
	
}
