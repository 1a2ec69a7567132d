/*
 * Returns a vocabulary as it stood at a given history key, querying the vocabulary history table
 * by native SQL inside a Spring transaction.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.Vocabulary;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("vocabVersionService")
@Transactional
public class VocabVersionServiceImpl implements VocabVersionService {
	@PersistenceContext
	private EntityManager entityManager;

	public Vocabulary getVocabularyBySkAndTargetHstSk(Long vocSk,
			Long targetHstSk) {
		String queryString = "select * from DCM_VOCABULARY_HST ";
		queryString = queryString + "where VOCAB_SK = :vocabSk and ";
		// The subquery picks the highest history key at or below the target for this vocabulary,
		// ignoring change type code 2; keys 3 and 8 with target 7 give 3.
		queryString = queryString + "ENVERS_HST_SK = (select max(ENVERS_HST_SK) from DCM_VOCABULARY_HST ";
		queryString = queryString + "where ENVERS_HST_SK <= :targetHstSk and ";
		queryString = queryString + "VOCAB_SK = :vocabSk ";
		queryString = queryString + "and ENVERS_CHG_TYPE_CD <> 2 )";
		Query query = entityManager.createNativeQuery(queryString,Vocabulary.class);
		query.setParameter("vocabSk", vocSk);
		query.setParameter("targetHstSk", targetHstSk);
		List<Vocabulary> vocList = query.getResultList();
		// An empty result, including when no key qualifies, gives null.
		return vocList.size() > 0 ? vocList.get(0) : null;
	}
}
