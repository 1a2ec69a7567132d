package com.ralnoro.brm.service.authorization;

/**
 * Provides an interface to apply a generic id for entity
 * 
 */
public interface IdAuthorizedObject {
	
	/**
	 * Numeric id under which this entity is checked for authorization.
	 */
	public long getAuthId();	

}
