/*
 * Manages vocabulary entities, enforcing naming and usage rules before anything is persisted. Each
 * save or rename path first runs Querydsl JPQL lookups through the inherited from(...) helper and
 * throws SASDecisionDataServiceException when a rule fails; only then does it call the inherited
 * save or update. Names are compared case-insensitively within one vocabulary, given by its
 * vocabSk. updateWithCheck additionally runs a native SQL query, read once from a properties file
 * into static state shared by all instances, to find whether any of the entity's terms are
 * referenced by decisions.
 */
package com.ralnoro.brm.service;

import com.mysema.query.QueryModifiers;
import com.mysema.query.jpa.JPQLQuery;
import com.mysema.query.types.EntityPath;
import com.mysema.query.types.OrderSpecifier;
import com.mysema.query.types.Predicate;
import com.ralnoro.brm.model.QRuleActionXVocabTerm;
import com.ralnoro.brm.model.QRuleCondXVocabTerm;
import com.ralnoro.brm.model.QVocabulary;
import com.ralnoro.brm.model.QVocabularyEntity;
import com.ralnoro.brm.model.QVocabularyTerm;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.VocabularyEntityRepository;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("vocabularyEntityService")
@Transactional
public class VocabularyEntityServiceImpl extends
        BaseServiceImpl<VocabularyEntity, Long> implements VocabularyEntityService {
    /**
     * Handed to the base class through getRepository, which supplies it for the inherited
     * findBySk, save and update calls.
     */
    @Autowired
    private VocabularyEntityRepository repository;

    /**
     * Used only by updateWithCheck to load the vocabulary the entity is being moved to or kept in.
     */
    @Autowired
    private VocabService vocabService;
    
    /**
     * Static and filled once by the static initializer below. If loading fails, the failure is
     * logged and this stays an empty Properties.
     */
    private static Properties queries;

    @Override
    public BaseRepository<VocabularyEntity, Long> getRepository() {
        return repository;
    }

    @Override
    public VocabularyEntity updateWithCheck(VocabularyEntity vocabEntity, long vocabSk)
        throws SASDecisionDataServiceException {
        // The stored copy is needed to learn the entity's current parent vocabulary, which the
        // incoming object may already disagree with.
        VocabularyEntity entityOld = findBySk(vocabEntity.getVocabEntitySk());

        if (entityOld == null) {
            throw new SASDecisionDataServiceException(
                      "VocEntity.DeleteError.Message.Simple.txt",
                      SASDecisionDataServiceException.OBJECT_NOT_FOUND);
        }

            Vocabulary voc = vocabService.findBySk(vocabSk);
            boolean parentChanged = false;
            long oldParent = entityOld.getVocabulary().getVocabSk();
            // A move is detected by comparing the stored parent's key with the requested one. The
            // decision-reference check runs only on a move, so an update that stays in the same
            // vocabulary skips it.
            parentChanged = oldParent != vocabSk;
            if (parentChanged && isReferencedByDecisionBuilder(vocabEntity)) {
                throw new SASDecisionDataServiceException(
                        "VocabularyEntity.OperationValidator.Inuse.fail.txt",
                        SASDecisionDataServiceException.OBJECT_IN_USE);
            }

        QVocabularyTerm vocabTermQuery = QVocabularyTerm.vocabularyTerm;
        QVocabularyEntity vocabularyEntityQuery = QVocabularyEntity.vocabularyEntity;
        QRuleCondXVocabTerm ruleCondXVocabTermQuery = QRuleCondXVocabTerm.ruleCondXVocabTerm;
        QRuleActionXVocabTerm ruleActionXVocabTerm = QRuleActionXVocabTerm.ruleActionXVocabTerm;

        // Finds this entity only if at least one of its terms is linked to a rule condition. A
        // non-empty result means the entity is in use by rules.
        List<VocabularyEntity> condList =  from(vocabularyEntityQuery, vocabTermQuery,
                ruleCondXVocabTermQuery).where(
                ruleCondXVocabTermQuery.vocabularyTerm.eq(vocabTermQuery)
                        .and(vocabularyEntityQuery.vocabularyTerms.contains(vocabTermQuery)
                                .and(vocabularyEntityQuery.eq(vocabEntity)))).listDistinct(vocabularyEntityQuery);

        // Same test as above, but against rule actions instead of rule conditions.
        List<VocabularyEntity> actionList =  from(vocabularyEntityQuery, vocabTermQuery,
                ruleActionXVocabTerm).where(
                ruleActionXVocabTerm.vocabularyTerm.eq(vocabTermQuery)
                        .and(vocabularyEntityQuery.vocabularyTerms.contains(vocabTermQuery)
                                .and(vocabularyEntityQuery.eq(vocabEntity)))).listDistinct(vocabularyEntityQuery);

        if (condList != null && condList.size() > 0)
        {
            // An entity used by rules may change only the case of its name. For example, a stored
            // name "Customer" may become "CUSTOMER", but "Client" throws, with "Customer" as the
            // message argument.
            if(!vocabEntity.getVocabEntityNm().equalsIgnoreCase(condList.get(0).getVocabEntityNm()))
            {
                throw new SASDecisionDataServiceException(
                        "VocEntity.UpdateError.Message.txt",
                        new String[]{condList.get(0).getVocabEntityNm()},
                        7);
            }
        }
        if (actionList != null && actionList.size() > 0){
            if(!vocabEntity.getVocabEntityNm().equalsIgnoreCase(actionList.get(0).getVocabEntityNm()))
            {
                throw new SASDecisionDataServiceException(
                    "VocEntity.UpdateError.Message.txt",
                    new String[]{actionList.get(0).getVocabEntityNm()},
                    7);
            }
        }

        List<VocabularyEntity> vocabularyEntities = new ArrayList<VocabularyEntity>();
        // Uniqueness within the target vocabulary excludes the entity's own key, so keeping or
        // re-casing its own name does not count as a clash.
        vocabularyEntities = from(vocabularyEntityQuery)
                .where(vocabularyEntityQuery.vocabulary.vocabSk
                        .eq(vocabSk).and(vocabularyEntityQuery.vocabEntityNm.equalsIgnoreCase(vocabEntity.getVocabEntityNm()))
                        .and(vocabularyEntityQuery.vocabEntitySk.ne(vocabEntity.getVocabEntitySk())))
                .list(vocabularyEntityQuery);
        if (vocabularyEntities.size() > 0)
            throw new SASDecisionDataServiceException(
                    "VocEntity.UniqueError.Message.txt",
                    SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
        // The parent is reassigned only after every check has passed, so a rejected update leaves
        // the object's vocabulary untouched.
        vocabEntity.setVocabulary(voc);
        return save(vocabEntity);
    }

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Runs the native query once per term, binding the term's key as term_sk. The single result is
     * read as an Integer, and the first non-zero count ends the loop with true. A term with no
     * result row counts as unreferenced, and an entity with no terms returns false.
     */
    private boolean isReferencedByDecisionBuilder(VocabularyEntity vocabEntity) {
        List<VocabularyTerm> terms = vocabEntity.getVocabularyTerms();
        boolean referenced = false;
        for (VocabularyTerm term : terms) {
            String referencedByDecisionBuilder = queries.getProperty("TermReferencedByDecision");
            Query query = entityManager.createNativeQuery(referencedByDecisionBuilder);
            query.setParameter("term_sk", term.getVocabTermSk());
            try {
                Object obj = query.getSingleResult();
                if (((Integer) obj).intValue() != 0){
                    referenced = true;
                    break;
                }
            } catch (NoResultException e) {
                // no reference for this term, check the next one
            }
        }
        return referenced;
    }

    static {
        // The resource path is resolved relative to VocabServiceImpl's package, so this class
        // shares that service's query file.
        InputStream inStream = VocabServiceImpl.class.getResourceAsStream("queries/VocabService.properties");
        queries = new Properties();
        try {
            queries.load(inStream);
        } catch (Throwable e) {
            Logger.getLogger(VocabServiceImpl.class).error(
                    "unable to load query definitions for " + VocabServiceImpl.class.getName());
        }
    }
    /**
     * Throws if any entity in the vocabulary already has this name, ignoring case. No entity is
     * excluded, so an entity whose stored name matches entName ignoring case also counts as a
     * clash.
     */
    private void checkExistInVoc(long vocSk, String entName) throws SASDecisionDataServiceException
    {
        QVocabularyEntity vocabularyEntityQuery = QVocabularyEntity.vocabularyEntity;
        List<VocabularyEntity> vocabularyEntities = new ArrayList<VocabularyEntity>();
        vocabularyEntities = from(vocabularyEntityQuery)
                .where(vocabularyEntityQuery.vocabulary.vocabSk
                        .eq(vocSk).and(vocabularyEntityQuery.vocabEntityNm.equalsIgnoreCase(entName)))
                .list(vocabularyEntityQuery);
        if (vocabularyEntities.size() > 0)
            throw new SASDecisionDataServiceException(
                    "VocEntity.UniqueError.Message.txt",
                    SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION
            );
    }

    @Override
    public VocabularyEntity saveWithCheck(VocabularyEntity vocabEntity, long vocabSk) throws SASDecisionDataServiceException
    {
        // vocabSk is used only for the uniqueness check; the entity's vocabulary is not set here
        // and must already be on the object.
        checkExistInVoc(vocabSk, vocabEntity.getVocabEntityNm());
        return save(vocabEntity);
    }


    @Override
    public void rename(long vocId, VocabularyEntity entity, String newName) throws SASDecisionDataServiceException  {
        // The name is checked before the entity is changed, so a rejected rename leaves the
        // entity's name as it was.
        checkExistInVoc(vocId, newName);
        entity.setVocabEntityNm(newName);
        update(entity);
    }

    @Override
    public VocabularyEntity saveEntityTermsWithCheck(VocabularyEntity vocabEntity, long vocabSk) throws SASDecisionDataServiceException  {
        QVocabularyEntity vocabularyEntityQuery = QVocabularyEntity.vocabularyEntity;
        List<VocabularyEntity> vocabularyEntities = new ArrayList<VocabularyEntity>();
        // The same case-insensitive name check as checkExistInVoc, done inline.
        vocabularyEntities = from(vocabularyEntityQuery)
                .where(vocabularyEntityQuery.vocabulary.vocabSk
                        .eq(vocabSk).and(vocabularyEntityQuery.vocabEntityNm.equalsIgnoreCase(vocabEntity.getVocabEntityNm())))
                .list(vocabularyEntityQuery);
        if (vocabularyEntities.size() > 0)
            throw new SASDecisionDataServiceException(
                    "VocEntity.UniqueError.Message.txt",
                    SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
        //have to check for unique name amongst children
        List<VocabularyTerm> termList = vocabEntity.getVocabularyTerms();
        // Term names are lowered in Java and compared against lowered stored names, so the match
        // ignores case.
        if (termList.size() > 0) {
            QVocabularyTerm vocabTermQuery = QVocabularyTerm.vocabularyTerm;
            QVocabulary vocabQuery = QVocabulary.vocabulary;
            List<String> newTermNames = new ArrayList<String>();
            for (VocabularyTerm newTerm : termList) {
                newTermNames.add(newTerm.getVocabTermNm().toLowerCase());
            }
            // Collects the lowered names of existing terms that belong to any entity in the same
            // vocabulary and collide with a new term name.
            List<String> invalidateTermNames = from(vocabTermQuery,vocabularyEntityQuery,vocabQuery)
                    .where(vocabularyEntityQuery.eq(vocabTermQuery.vocabularyEntity)
                            .and(vocabTermQuery.vocabTermNm.toLowerCase().in(newTermNames))
                            .and(vocabularyEntityQuery.vocabulary.eq(vocabQuery))
                            .and(vocabQuery.vocabSk.eq(vocabSk))).list(vocabTermQuery.vocabTermNm.toLowerCase());
            // Colliding terms are dropped from the entity rather than rejected. For example, if
            // new terms "Age" and "Income" are given and the vocabulary already has "age", only
            // "Income" is saved. termList still holds the original list while the entity gets a
            // fresh one.
            if (invalidateTermNames.size() > 0)
            {
                vocabEntity.setVocabularyTerms(new ArrayList<VocabularyTerm>());
                for (VocabularyTerm term : termList) {
                    if (!invalidateTermNames.contains(term.getVocabTermNm().toLowerCase())) {
                        vocabEntity.getVocabularyTerms().add(term);
                    }
                }
            }
        }
        return save(vocabEntity);
    }

    @Override
    public List<VocabularyEntity> findByEntityNm(long vocSk, String entityNm)
    {
        // Returns every case-insensitive match in the vocabulary, or an empty list if there is
        // none.
        QVocabularyEntity vocabularyEntityQuery = QVocabularyEntity.vocabularyEntity;
        List<VocabularyEntity> vocabularyEntities = new ArrayList<VocabularyEntity>();
        vocabularyEntities = from(vocabularyEntityQuery)
                .where(vocabularyEntityQuery.vocabulary.vocabSk
                        .eq(vocSk).and(vocabularyEntityQuery.vocabEntityNm.equalsIgnoreCase(entityNm)))
                .list(vocabularyEntityQuery);
        return vocabularyEntities;
    }

    @Override
    public List<VocabularyEntity> getEntities(long vocSk, Long start, Long limit, boolean ascending) {
        QVocabularyEntity vocabularyEntityQuery = QVocabularyEntity.vocabularyEntity;
        // Only the name is used for sorting, so entities with equal names have no defined relative
        // order.
        OrderSpecifier<String> order = ascending ? vocabularyEntityQuery.vocabEntityNm.asc() : vocabularyEntityQuery.vocabEntityNm.desc();
        // QueryModifiers takes limit first, then offset. For example, start=20 and limit=10 return
        // the 21st to 30th entities in sorted order.
        QueryModifiers modifiers = new QueryModifiers(limit, start);
        List<VocabularyEntity> entities = from(QVocabularyEntity.vocabularyEntity).where(
            vocabularyEntityQuery.vocabulary.vocabSk.eq(vocSk)).orderBy(order).restrict(modifiers).list(vocabularyEntityQuery);
        return entities;
    }

    @Override
    public long getCount(long vocSk) {
        QVocabularyEntity vocabularyEntityQuery = QVocabularyEntity.vocabularyEntity;
        // Uses the same vocabulary filter as getEntities, so the two can be paired for paging.
        long count = from(QVocabularyEntity.vocabularyEntity).where(vocabularyEntityQuery.vocabulary.vocabSk.eq(vocSk)).count();
        return count;
    }

    @Override
    public List<VocabularyEntity> getVocabEntitiesOrderedByName(Long limit, Long offset, boolean ascendingOrdering) {
        // Unlike getEntities, no vocabulary filter is applied, so this pages over entities from
        // all vocabularies.
        OrderSpecifier<String> order = QVocabularyEntity.vocabularyEntity.vocabEntityNm.asc();
        if (!ascendingOrdering){
            order = QVocabularyEntity.vocabularyEntity.vocabEntityNm.desc();
        }
        QueryModifiers modifiers = new QueryModifiers(limit, offset);
        List<VocabularyEntity> entities = from(QVocabularyEntity.vocabularyEntity).orderBy(order).
                restrict(modifiers).list(QVocabularyEntity.vocabularyEntity);
        return entities;
    }
}
