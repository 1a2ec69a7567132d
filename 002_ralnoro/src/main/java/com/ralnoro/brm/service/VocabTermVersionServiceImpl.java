/*
 * Returns a vocabulary term as it stood at a given history key, reading the term history table by
 * native SQL inside a Spring transaction.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.VocabularyTerm;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("vocabTermVersionService")
@Transactional
public class VocabTermVersionServiceImpl implements VocabTermVersionService {
	@PersistenceContext
	private EntityManager entityManager;

	public VocabularyTerm getVocabTermBySkAndTargetHstSk(Long vocabTermSk,
			Long enversHstSk) {
		String queryString = "select * from DCM_VOCABULARY_TERM_HST ";
		queryString = queryString + "where VOCAB_TERM_SK = :termSk and ";
		// The subquery takes the highest history key not above the target for this term, skipping
		// change type code 2; keys 5, 9 and 12 with target 10 give 9.
		queryString = queryString + "ENVERS_HST_SK = (select max(ENVERS_HST_SK) from DCM_VOCABULARY_TERM_HST ";
		queryString = queryString + "where ENVERS_HST_SK <= :targetHstSk and ";
		queryString = queryString + "VOCAB_TERM_SK = :termSk ";
		queryString = queryString + "and ENVERS_CHG_TYPE_CD <> 2 )";
		Query query = entityManager.createNativeQuery(queryString,VocabularyTerm.class);
		query.setParameter("termSk", vocabTermSk);
		query.setParameter("targetHstSk", enversHstSk);
		List<VocabularyTerm> termList = query.getResultList();
		// With no qualifying row the result is null.
		return termList.size() > 0 ? termList.get(0): null;
	}
}
