package com.ralnoro.rulestudio.model;

/**
 * Interface indicating that all implementing classes have an integer id
 * column.
 * <p>
 * Application: folder, deployment, ruleflow
 */
public interface IID {
    
    /**
     * Gets id.
     * 
     * @return the id
     */
    public int getId();
}
