package com.ralnoro.rulestudio.model;

/**
 *
 * Interface representing any association which captures a relationship between two items.
 *
 * Application: any complex object which, as part of its
 * model, contains more complex objects.  This is useful for mapping
 * the JDBC Statement Getter results into the final model object's Setter method.
 */
public interface AssociationInfo {

	/**
	 * Gets parent key.
	 *
	 * @return the parent key
	 */
	public int getParentKey();
	
	/**
	 * Sets parent key.
	 *
	 * @param id the id
	 */
	public void setParentKey(int id);

	/**
	 * Gets child key.
	 *
	 * @return the child key
	 */
	public int getChildKey();
	
	/**
	 * Sets child key.
	 *
	 * @param id the id
	 */
	public void setChildKey(int id);
}
