/*
 * Abstract base that holds a representation name and a space-separated accept string of media
 * types; the accept getter is XmlTransient, so JAXB leaves it out.
 */
package com.ralnoro.brm.rest.api;

import javax.xml.bind.annotation.XmlTransient;

public abstract class RepresentationBusinessRules {

	private String name;
	private String accept;

	public RepresentationBusinessRules() {
		this(null, accepts("application/xml", "application/json"));
	}

	public RepresentationBusinessRules(String name, String accept) {
		this.setName(name);
		this.setAccept(accept);
	}

	public static String accepts(String... mediaTypes) {
		// Capacity is exact: ("application/xml", "application/json") gives 1 + 15 + 16 = 32; with
		// no arguments it is -1, clamped to 0 below, and the result is empty.
		int len = mediaTypes.length - 1; // reserve space for delimiter tokens
		for (String type : mediaTypes) {
			len += type.length();
		}
		StringBuilder b = new StringBuilder(Math.max(len, 0));
		String delim = "";
		for (String type : mediaTypes) {
			b.append(delim).append(type);
			delim = " ";
		}
		return b.toString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlTransient
	public String getAccept() {
		return accept;
	}

	public void setAccept(String accept) {
		this.accept = accept;
	}

}
