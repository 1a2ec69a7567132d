/*
 * Implements the shared service operations by passing each call to the repository that a subclass
 * returns from getRepository, so a subclass only has to supply its repository. Save, update and
 * delete run in transactions. Extending QueryDslRepositorySupport gives subclasses the from and
 * delete helpers for building Querydsl queries.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.BaseEntity;
import com.ralnoro.brm.repository.BaseRepository;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.support.QueryDslRepositorySupport;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value = "baseService")
public abstract class BaseServiceImpl<T extends BaseEntity<T>, ID extends Serializable>
		extends QueryDslRepositorySupport implements BaseService<T, ID> {
	public T findBySk(ID sk) {
		return (T) getRepository().findOne(sk);
	}

	public List<T> findAll() {
		return (List<T>) getRepository().findAll();
	}

	public Long count() {
		return getRepository().count();
	}

	public List<T> findAll(Sort pSort) {
		return (List<T>) getRepository().findAll(pSort);
	}

	@Transactional
	public void update(T baseEntity) {
		// This is the same repository call as save, but the returned entity is discarded.
		getRepository().save(baseEntity);
	}

	@Transactional
	public void delete(T baseEntity) {
		getRepository().delete(baseEntity);
	}

	@Transactional
	public T save(T baseEntity) {
		return (T) getRepository().save(baseEntity);
	}

	/**
	 * Every method above calls this on each use, so the subclass's injected repository must be set
	 * before any of them runs.
	 */
	public abstract BaseRepository<T, ID> getRepository();
}
