/*
 * Serializable holder pairing a numeric key with an object type code; it has plain accessors and
 * no checks on either value.
 */
package com.ralnoro.brm.sasui.api;

import java.io.Serializable;

public class GetParentRequest implements Serializable{

	private static final long serialVersionUID = -6815199186083390867L;

	private long sk;
	
	private String objectTypeCD;

	public long getSk() {
		return sk;
	}

	public void setSk(long sk) {
		this.sk = sk;
	}

	public String getObjectTypeCD() {
		return objectTypeCD;
	}

	public void setObjectTypeCD(String objectTypeCD) {
		this.objectTypeCD = objectTypeCD;
	}
	
	
}
