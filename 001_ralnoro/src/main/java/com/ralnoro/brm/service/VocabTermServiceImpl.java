/*
 * Provides the service for vocabulary terms, all run in transactions. Lookups combine Vocabulary,
 * VocabularyEntity and VocabularyTerm in one query and match them through their entity references,
 * narrowing by vocabulary key or by names. findTerm is the shared lookup behind existInVocab.
 * updateWichCheck refuses to change a term's name while any rule condition or rule action still
 * refers to it, and saves only after both checks pass.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.QRuleActionXVocabTerm;
import com.ralnoro.brm.model.QRuleCondXVocabTerm;
import com.ralnoro.brm.model.QVocabulary;
import com.ralnoro.brm.model.QVocabularyEntity;
import com.ralnoro.brm.model.QVocabularyTerm;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.VocabularyTermRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("vocabTermService")
@Transactional
public class VocabTermServiceImpl extends
		BaseServiceImpl<VocabularyTerm, Long> implements VocabTermService {

	/**
	 * Returned by getRepository, the hook this class overrides for its inherited base type.
	 */
	@Autowired
	private VocabularyTermRepository repository;

	@Override
	public BaseRepository<VocabularyTerm, Long> getRepository() {
		return repository;
	}

	@Override
	public List<VocabularyTerm> getVocabularyTermsForVocab(final long vocabSk) {
		
		// The three sources are chained term → entity → vocabulary by equality and then narrowed
		// to one vocabSk; distinct keeps each term only once in the result.
		List<VocabularyTerm> terms = from(QVocabulary.vocabulary,QVocabularyEntity.vocabularyEntity,QVocabularyTerm.vocabularyTerm)
		.where(QVocabularyTerm.vocabularyTerm.vocabularyEntity.eq(QVocabularyEntity.vocabularyEntity).and(QVocabularyEntity.vocabularyEntity.vocabulary.eq(QVocabulary.vocabulary)).
		and(QVocabulary.vocabulary.vocabSk.eq(vocabSk))).distinct().list(QVocabularyTerm.vocabularyTerm);
		return terms;
	}

	@Override
	public List<VocabularyTerm> getVocabTermListByName(String vocabName, String entityName, String termName) {
		QVocabularyTerm vocabTermQuery = QVocabularyTerm.vocabularyTerm;
		QVocabularyEntity vocabEntityQuery = QVocabularyEntity.vocabularyEntity;
		
		// All three names must match exactly, with case counting, so a list is returned because
		// more than one term can match.
		List<VocabularyTerm> list = from(vocabTermQuery, vocabEntityQuery).where(vocabEntityQuery.eq(vocabTermQuery.vocabularyEntity).
									 and(vocabEntityQuery.vocabEntityNm.eq(entityName)).
									 and(vocabTermQuery.vocabTermNm.eq(termName)).
									 and(vocabEntityQuery.vocabulary.vocabNm.eq(vocabName))).list(vocabTermQuery);
		return list;
	}

	@Override
	public boolean existInVocab(final long vocabSk, final String termName) {
		
		// True when findTerm returns a term, so the same case-insensitive name match applies.
		return findTerm(vocabSk, termName) != null ? true : false;
	}

	@Override
	public VocabularyTerm findTerm(final long vocabSk, final String termName) {

		QVocabularyTerm vocabTermQuery = QVocabularyTerm.vocabularyTerm;
		QVocabularyEntity vocabEntityQuery = QVocabularyEntity.vocabularyEntity;
		QVocabulary vocabQuery = QVocabulary.vocabulary;

		// Both sides are lower-cased, so "Age" and "AGE" match; a null termName throws
		// NullPointerException before any query runs.
		List<VocabularyTerm> list = from(vocabTermQuery, vocabEntityQuery,
				vocabQuery)
				.where(vocabEntityQuery
						.eq(vocabTermQuery.vocabularyEntity)
						.and(vocabTermQuery.vocabTermNm.toLowerCase().eq(
								termName.toLowerCase()))
						.and(vocabEntityQuery.vocabulary.eq(vocabQuery))
						.and(vocabQuery.vocabSk.eq(vocabSk))).list(vocabTermQuery);

		// The query has no ordering, so when several terms share a name it does not fix which one
		// comes first.
		if (list != null && list.size() > 0)
			return list.get(0);
		return null;
	}

	@Override
	public VocabularyTerm updateWichCheck(VocabularyTerm vocabTerm)
			throws SASDecisionDataServiceException {

		QVocabularyTerm vocabTermQuery = QVocabularyTerm.vocabularyTerm;
		QRuleCondXVocabTerm ruleCondXVocabTermQuery = QRuleCondXVocabTerm.ruleCondXVocabTerm;
		QRuleActionXVocabTerm  ruleActionXVocabTerm = QRuleActionXVocabTerm.ruleActionXVocabTerm;
		// Yields the stored term only if at least one rule condition refers to it; actionList
		// below does the same for rule actions.
		List<VocabularyTerm> condList = from(vocabTermQuery,
				ruleCondXVocabTermQuery).where(
						ruleCondXVocabTermQuery.vocabularyTerm.eq(
								vocabTermQuery).and(vocabTermQuery.eq(vocabTerm))).listDistinct(vocabTermQuery);

		List<VocabularyTerm> actionList = from(vocabTermQuery,
				ruleActionXVocabTerm).where(
						ruleActionXVocabTerm.vocabularyTerm.eq(
								vocabTermQuery).and(vocabTermQuery.eq(vocabTerm))).listDistinct(vocabTermQuery);
		// The incoming name is compared case-sensitively with the name on the returned row; for
		// example, "Age" against "age" differs and throws, with that row's name passed as the
		// message argument.
		if (condList != null && condList.size() > 0
				&& !vocabTerm.getVocabTermNm().equals(condList.get(0).getVocabTermNm()))
			throw new SASDecisionDataServiceException(
					"VocabularyTerm.InuseUpdateError.Message.txt",
					new String[] { condList.get(0).getVocabTermNm() },
					7);
		if (actionList != null && actionList.size() > 0
				&& !vocabTerm.getVocabTermNm().equals(actionList.get(0).getVocabTermNm()))
			throw new SASDecisionDataServiceException(
					"VocabularyTerm.InuseUpdateError.Message.txt",
					new String[] { actionList.get(0).getVocabTermNm() },
					7);

		// Runs only when neither check threw.
		return save(vocabTerm);
	}

}
