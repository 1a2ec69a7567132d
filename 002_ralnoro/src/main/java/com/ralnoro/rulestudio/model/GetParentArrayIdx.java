package com.ralnoro.rulestudio.model;

/**
 * Adds a parent array index to the parent and child keys.
 */
public interface GetParentArrayIdx extends AssociationInfo {
    
    /**
     * Gets parent array idx.
     * 
     * @return the parent array idx
     */
    public int getParentArrayIdx();
}
