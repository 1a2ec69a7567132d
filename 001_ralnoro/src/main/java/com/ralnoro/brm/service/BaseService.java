/*
 * Declares the generic operations that entity services share: find by key, list with or without
 * sorting, count, save, update and delete, keyed by an ID type.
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
    public List<T> findAll(Sort pSort);
	public void update(T baseEntity);
	public void delete(T baseEntity);
	public T save(T baseEntity);
    public Long count();
}
