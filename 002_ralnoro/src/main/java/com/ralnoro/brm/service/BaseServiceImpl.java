/*
 * Implements the generic entity operations for any subclass that supplies a repository through
 * getRepository, to which lookup, listing, counting, save, update and delete all delegate. The
 * revision read, refresh, find and merge bypass the repository and open a new EntityManager from
 * ServiceLocator's factory on each call, so they share no persistence context with the repository
 * or with each other. The entities that find and merge return come from a manager closed before
 * the caller sees them, so they are detached.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.BaseEntity;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.rulestudio.service.ServiceLocator;

import java.io.Serializable;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.hibernate.envers.AuditReader;
import org.hibernate.envers.AuditReaderFactory;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.support.QueryDslRepositorySupport;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("baseService")
public abstract class BaseServiceImpl<T extends BaseEntity<T>, ID extends Serializable>
	extends QueryDslRepositorySupport
	implements BaseService<T, ID> {
	
    public T findBySk(ID sk) {
		return (T) getRepository().findOne(sk);
    }

    public List<T> findAll() {
		return getRepository().findAll();
    }
    
    public Long count() {
		return getRepository().count();
    }

    public List<T> findAll(Sort sort) {
		return getRepository().findAll(sort);
    }

    @Transactional
    public void update(T baseEntity) {
		// Same call as save; the instance the repository returns is discarded.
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
     * Each concrete service binds its own repository here, and every delegating method depends on
     * it.
     */
    public abstract BaseRepository<T, ID> getRepository();
    
    @Transactional    
    public T findEntity(Class<T> entity, Long primaryKey,
			Number revisionNumber) {
    			EntityManagerFactory entityManagerFactory = ServiceLocator.getEntityManagerFactory();
    			EntityManager entityManager = entityManagerFactory.createEntityManager();
    			// Envers reads the entity as it stood at revisionNumber, returning null when the
    			// entity did not exist at that revision.
    			AuditReader reader = AuditReaderFactory.get(entityManager);
    			T versionedEntity = (T) reader.find(entity, primaryKey, revisionNumber);
    			return versionedEntity;
		    }
    
    @Transactional  
    public void refresh(T baseEntity) {
		EntityManagerFactory entityManagerFactory = ServiceLocator.getEntityManagerFactory();
		EntityManager entityManager = entityManagerFactory.createEntityManager();
		try {
			entityManager.refresh(baseEntity);
		} finally {
			entityManager.close();
		}
    }
    
    @Transactional  
    public T find(Class<T> entity, ID sk) { 
		EntityManagerFactory entityManagerFactory = ServiceLocator.getEntityManagerFactory();
		EntityManager entityManager = entityManagerFactory.createEntityManager();
		try {
			return (T) entityManager.find(entity, sk);
		} finally {
			entityManager.close();
		}
    }
    
    @Transactional
    public T merge(T baseEntity) {
		EntityManagerFactory entityManagerFactory = ServiceLocator.getEntityManagerFactory();
		EntityManager entityManager = entityManagerFactory.createEntityManager();
		try {
			return entityManager.merge(baseEntity);
		} finally {
			entityManager.close();
		}
    }
    
    
	
}
