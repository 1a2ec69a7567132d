/*
 * Declares generic entity operations keyed by an ID type: lookup, listing, counting, save, update
 * and delete, plus audited-revision reads, refresh, find and merge through JPA.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.BaseEntity;

import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public interface BaseService<T extends BaseEntity<T>, ID> {

    public T findBySk(ID sk);

    public List<T> findAll();

    public List<T> findAll(Sort sort);

    public void update(T entity);

    public void delete(T entity);

    public T save(T entity);

    public Long count();
    
    /**
     * Returns the entity's state as of the given audit revision number.
     */
    public T findEntity(Class<T> entity, Long primaryKey,
			Number revisionNumber);
    
    public void refresh(T entity);
    
    public T find(Class<T> entity, ID sk);
    
    public T merge(T entity);

    
}
