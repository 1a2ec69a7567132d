/*
 * Generic base joining JPA CRUD and paging with QueryDSL predicates; @NoRepositoryBean stops
 * Spring Data from instantiating it directly.
 */
package com.ralnoro.brm.repository;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.querydsl.QueryDslPredicateExecutor;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface BaseRepository<T, ID extends Serializable> extends JpaRepository<T, ID>,QueryDslPredicateExecutor<T> {

}
