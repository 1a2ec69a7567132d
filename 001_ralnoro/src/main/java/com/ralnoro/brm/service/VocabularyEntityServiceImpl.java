/*
 * Provides the service for vocabulary entities, all run in transactions. updateWithCheck first
 * blocks a rename while any of the entity's terms is used by a rule condition or action. It then
 * rejects a name already used by another entity in the same vocabulary, and only then saves.
 * saveWithCheck applies the uniqueness test alone. Both raise SASDecisionDataServiceException with
 * a message key and the code 7.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.QRuleActionXVocabTerm;
import com.ralnoro.brm.model.QRuleCondXVocabTerm;
import com.ralnoro.brm.model.QVocabularyEntity;
import com.ralnoro.brm.model.QVocabularyTerm;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.VocabularyEntityRepository;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the VocabularyEntityService interface.
 * @see com.ralnoro.brm.service.VocabularyEntityService VocabularyEntityService
 * 
 */
@Repository("vocabularyEntityService")
@Transactional
public class VocabularyEntityServiceImpl extends
		BaseServiceImpl<VocabularyEntity, Long> implements
		VocabularyEntityService {
	/**
	 * Returned by getRepository, the hook this class overrides for its inherited base type.
	 */
	@Autowired
	private VocabularyEntityRepository repository;

	@Override
	public BaseRepository<VocabularyEntity, Long> getRepository() {
		return repository;
	}

	@Override
	public VocabularyEntity updateWithCheck(final VocabularyEntity vocabEntity, final long vocabSk)
			throws SASDecisionDataServiceException {
		QVocabularyTerm vocabTermQuery = QVocabularyTerm.vocabularyTerm;
		QVocabularyEntity vocabularyEntityQuery = QVocabularyEntity.vocabularyEntity;
		QRuleCondXVocabTerm ruleCondXVocabTermQuery = QRuleCondXVocabTerm.ruleCondXVocabTerm;
		QRuleActionXVocabTerm  ruleActionXVocabTerm = QRuleActionXVocabTerm.ruleActionXVocabTerm;
		// Returns the entity only when one of its vocabularyTerms is referenced by a rule
		// condition; actionList below does the same for rule actions.
		List<VocabularyEntity> condList = from(vocabularyEntityQuery, vocabTermQuery,
				ruleCondXVocabTermQuery).where(
						ruleCondXVocabTermQuery.vocabularyTerm.eq(
								vocabTermQuery).and(vocabularyEntityQuery.vocabularyTerms.contains(vocabTermQuery)).and(vocabularyEntityQuery.eq(vocabEntity))).listDistinct(vocabularyEntityQuery);

		List<VocabularyEntity> actionList = from(vocabularyEntityQuery, vocabTermQuery,
				ruleActionXVocabTerm).where(
						ruleActionXVocabTerm.vocabularyTerm.eq(
								vocabTermQuery).and(vocabularyEntityQuery.vocabularyTerms.contains(vocabTermQuery)).and(vocabularyEntityQuery.eq(vocabEntity))).listDistinct(vocabularyEntityQuery);
		// The comparison ignores case, so changing only the case is allowed. For example,
		// "Customer" to "CUSTOMER" passes, while "Customer" to "Client" throws, with the name on
		// the returned row as the message argument.
		if (condList != null && condList.size() > 0
				&& !vocabEntity.getVocabEntityNm().equalsIgnoreCase(condList.get(0).getVocabEntityNm()))
			throw new SASDecisionDataServiceException(
					"VocEntity.UpdateError.Message.txt",
					new String[] { condList.get(0).getVocabEntityNm() },
					7);
		if (actionList != null && actionList.size() > 0
				&& !vocabEntity.getVocabEntityNm().equalsIgnoreCase(actionList.get(0).getVocabEntityNm()))
			throw new SASDecisionDataServiceException(
					"VocEntity.UpdateError.Message.txt",
					new String[] { actionList.get(0).getVocabEntityNm() },
					7);
		List<VocabularyEntity> vocabularyEntities = new ArrayList<VocabularyEntity>();
		// Searches the given vocabulary for other entities with the same name, ignoring case, and
		// leaves out the entity's own vocabEntitySk so it does not count against itself.
		vocabularyEntities = from(vocabularyEntityQuery).where(vocabularyEntityQuery.vocabulary.vocabSk.eq(vocabSk).and(vocabularyEntityQuery.vocabEntityNm
				.equalsIgnoreCase(vocabEntity.getVocabEntityNm())).
				and(vocabularyEntityQuery.vocabEntitySk.ne(vocabEntity.getVocabEntitySk()))).list(vocabularyEntityQuery);
		// Any match, even one, makes the name a duplicate.
		if(vocabularyEntities.size()>0) {
			throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", 7);
		}
		return save(vocabEntity);
	}

	@Override
	public VocabularyEntity saveWithCheck(final VocabularyEntity vocabEntity, final long vocabSk)
			throws SASDecisionDataServiceException {
		QVocabularyEntity vocabularyEntityQuery = QVocabularyEntity.vocabularyEntity;
		List<VocabularyEntity> vocabularyEntities = new ArrayList<VocabularyEntity>();
		// Unlike the update path, no key is excluded here, so any entity in the vocabulary whose
		// name differs only in case rejects the save.
		vocabularyEntities = from(vocabularyEntityQuery).where(vocabularyEntityQuery.vocabulary.vocabSk.eq(vocabSk).and(vocabularyEntityQuery.vocabEntityNm
				.equalsIgnoreCase(vocabEntity.getVocabEntityNm()))).list(vocabularyEntityQuery);
		if(vocabularyEntities.size()>0) {
			throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", 7);
		}
		return save(vocabEntity);
	}

}
