package com.ralnoro.brm.service.remote;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.model.Vocabulary;
import com.ralnoro.brm.model.VocabularyEntity;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.rest.VocabularyController;
import com.ralnoro.brm.rest.api.BDNTerm;
import com.ralnoro.brm.sasui.api.Summary;
import com.ralnoro.brm.service.FolderConfigService;
import com.ralnoro.brm.service.FolderService;
import com.ralnoro.brm.service.RuleSetService;
import com.ralnoro.brm.service.RulesetVersionService;
import com.ralnoro.brm.service.SASDecisionDataService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.brm.service.VocabService;
import com.ralnoro.brm.service.VocabTermService;
import com.ralnoro.brm.service.VocabularyEntityService;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.dcm.services.common.util.RestUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;

public class SasBrmServiceImpl extends BaseMetadataController implements SasBrmService {
    static final Logger log = Logger.getLogger(SasBrmServiceImpl.class);

    @Autowired private RuleSetService ruleSetService;
    @Autowired private RulesetVersionService ruleSetVersionService;
    @Autowired private VocabTermService vocabTermService;
    @Autowired private VocabService vocabService;
    @Autowired private VocabularyEntityService vocabEntityService;
    @Autowired private SASDecisionDataService sASDecisionDataService;
    @Autowired private FolderService folderService;
    @Autowired private FolderConfigService folderConfigService;

    @Override
    public ResourceCollection<Summary> getVocabulariesSummary(Long start, Long limit, final boolean ascendingOrdering, Map<String, String> params, String name)
        throws SASDecisionDataServiceException {
        boolean shouldFilter = false;
        try {
            // Filtering applies only when authorization is on and the caller is not a
            // folder-config admin. Otherwise the database pages the rows directly.
            shouldFilter = folderConfigService.isAuthorizationEnabled() && !folderConfigService.isCurrentUserFolderConfigAdmin();
        } catch (Exception e) {
            throw new SASDecisionDataServiceException(e);
        }
        // The original start and limit are kept because the filtered branch overwrites start and
        // limit with 0 and the full count. The response still reports the window that was asked
        // for.
        Long originalLimit = limit;
        Long originalStart = start;
        int count = 0;
        List<Vocabulary> vocModels = null;
        if (!shouldFilter) {
            // With a name given, results are ordered by modify date. Without one, they are ordered
            // by name.
            if (null != name) {
                vocModels = vocabService.getVocabularyOrderedByModifyDate(originalLimit, originalStart, ascendingOrdering, name);
            } else {
                vocModels = vocabService.getVocabularyOrderedByName(originalLimit, originalStart, ascendingOrdering);
            }
            // The unfiltered total comes from a separate count query, not from the size of the
            // returned page.
            count = this.getVocabularyCount().intValue();
        } else {
            //when need authorization, fetch all records from DB, then filter and then get the records within the required range [start, limit]
            limit = vocabService.count();
            start = 0L;
            if (null != name) {
                vocModels = vocabService.getVocabularyOrderedByModifyDate(limit, start, ascendingOrdering, name);
            } else {
                vocModels = vocabService.getVocabularyOrderedByName(limit, start, ascendingOrdering);
            }
            try {
                vocModels = folderConfigService.filterVocabularies(vocModels);
                // In the filtered path the total is the number of visible vocabularies, not the
                // table count. Paging links then match what this user can see.
                count = vocModels.size();
            } catch (Exception e) {
                throw new SASDecisionDataServiceException(e);
            }

            // Clamps the requested window to the filtered list. Example: 25 visible, start 20,
            // limit 10 gives subList(20, 25), which is 5 items. Start 30 gives an empty list. The
            // result is a subList view of the filtered list.
            if (originalLimit + originalStart.intValue() <= count) {
                vocModels = vocModels.subList(originalStart.intValue(), originalLimit.intValue() + originalStart.intValue());
            } else if (originalStart < count) {
                vocModels = vocModels.subList(originalStart.intValue(), count);
            } else {
                vocModels = vocModels.subList(0, 0);
            }
        }
        log.debug("Start to get the locations.");
        Map<String, String> folderPaths = new HashMap<String, String>(); //<id, path>
        Map<String, String> parentFolders = new HashMap<String, String>(); //<id, parentId>
        populatedFolderPaths(folderPaths, parentFolders, FolderObjectAssoc.FolderObjectType.VOCABULARY.toString());
        log.debug("Getting the locations end.");
        ResourceCollection<Summary> resources = null;
        List<Summary> vocRes = new ArrayList<>();
        // When no vocabulary is visible, the method returns null rather than an empty collection.
        if (count > 0) {
            for (Vocabulary voc : vocModels) {
                Summary summary = new Summary();
                summary.setObjectType("Vocabulary");
                summary.setId(voc.getVocabSk());
                summary.setName(voc.getVocabNm());
                summary.setDescription(null == voc.getVocabShortDesc() ? "" : voc.getVocabShortDesc());
                summary.setModifiedBy(voc.getVocabModUserNm());
                if (null != voc.getVocabModDttm()) {
                    summary.setModifiedTimeStamp(voc.getVocabModDttm().getTime());
                }
                summary.setCreatedBy(voc.getVocabCreateUserNm());
                if (null != voc.getVocabCreateDttm()) {
                    summary.setCreationTimeStamp(voc.getVocabCreateDttm().getTime());
                }
                // Folder paths are keyed by the id as a string. A vocabulary missing from the map
                // gets a null location.
                summary.setLocation(folderPaths.get(voc.getVocabSk() + ""));
                vocRes.add(summary);
            }
            // Uses the requested start and limit together with the total count. The pagination
            // links are built from these values.
            resources = new ResourceCollection<>(vocRes, originalStart, originalLimit.intValue(), (long)count, null, VocabularyController.TERM_MEDIA_TYPES);
            String baseUri = "/terms";
            RestUtils.addPaginationLinks(baseUri, resources, "application/vnd.sas.collection", params);
        }
        return resources;
    }

    @Override
    public ResourceCollection<BDNTerm> getEntities(Long start, Long limit, boolean ascendingOrdering, Map<String, String> params) throws SASDecisionDataServiceException {
        boolean shouldFilter = false;
        try {
            shouldFilter = folderConfigService.isAuthorizationEnabled() && !folderConfigService.isCurrentUserFolderConfigAdmin();
        } catch (Exception e) {
            throw new SASDecisionDataServiceException(e);
        }
        // Starts as an empty list so the filtered branch can addAll into it.
        List<com.ralnoro.brm.model.VocabularyEntity> entities = new ArrayList<com.ralnoro.brm.model.VocabularyEntity>();
        int count = 0;
        if (!shouldFilter) {
            entities = vocabEntityService.getVocabEntitiesOrderedByName(limit, start, ascendingOrdering);
            count = vocabEntityService.count().intValue();
        } else {
            //when need authorization, fetch all records from DB, then filter and then get the records within the required range [start, limit]
            List<Vocabulary> vocModels =  vocabService.getVocabularyOrderedByName(vocabService.count(), 0L, ascendingOrdering);
            try {
                vocModels = folderConfigService.filterVocabularies(vocModels);
            } catch (Exception e) {
                throw new SASDecisionDataServiceException(e);
            }
            // In the filtered path, ascendingOrdering orders vocabularies by name. Entities follow
            // vocabulary by vocabulary, in each vocabulary's own collection order, not sorted by
            // entity name.
            for (Vocabulary voc: vocModels) {
                entities.addAll(voc.getVocabularyEntities());
            }
            count = entities.size();
            // Same window clamp as for vocabularies. A start at or past the count yields an empty
            // page.
            if (limit.intValue() + start.intValue() <= count) {
                entities = entities.subList(start.intValue(), limit.intValue() + start.intValue());
            } else if (start.intValue() < count) {
                entities = entities.subList(start.intValue(), count);
            } else {
                entities = entities.subList(0, 0);
            }
        }
        
        List<BDNTerm> entityRes = new ArrayList<>();
        for (com.ralnoro.brm.model.VocabularyEntity term : entities) {
            entityRes.add(convertEntity(term, false));
        }
        // Unlike the vocabulary summary, this always returns a collection, even an empty one.
        ResourceCollection<BDNTerm> resources = new ResourceCollection<>(entityRes, start, limit.intValue(), (long)count, null, VocabularyController.TERM_MEDIA_TYPES);
        String baseUri = "/terms";
        RestUtils.addPaginationLinks(baseUri, resources, "application/vnd.sas.collection", params);
        return resources;
    }

    @Override
    public ResourceCollection<BDNTerm> getTerms(Long start, Long limit, boolean ascendingOrdering, Map<String, String> params) throws SASDecisionDataServiceException {
        boolean shouldFilter = false;
        try {
            shouldFilter = folderConfigService.isAuthorizationEnabled() && !folderConfigService.isCurrentUserFolderConfigAdmin();
        } catch (Exception e) {
            throw new SASDecisionDataServiceException(e);
        }
        List<com.ralnoro.brm.model.VocabularyTerm> terms = new ArrayList<com.ralnoro.brm.model.VocabularyTerm>();
        int count = 0;
        if (!shouldFilter) {
            terms = vocabTermService.getVocabTermsOrderedByName(limit, start, ascendingOrdering);
            count = vocabTermService.count().intValue();
        } else {
            //when need authorization, fetch all records from DB, then filter and then get the records within the required range [start, limit]
            List<Vocabulary> vocModels =  vocabService.getVocabularyOrderedByName(vocabService.count(), 0L, ascendingOrdering);
            try {
                vocModels = folderConfigService.filterVocabularies(vocModels);
            } catch (Exception e) {
                throw new SASDecisionDataServiceException(e);
            }
            // Terms are gathered vocabulary by vocabulary, then entity by entity. Only the
            // vocabulary order follows ascendingOrdering.
            for (Vocabulary voc: vocModels) {
                for (com.ralnoro.brm.model.VocabularyEntity ve: voc.getVocabularyEntities()) {
                    terms.addAll(ve.getVocabularyTerms());
                }
            }
            count = terms.size();
            // Window clamp over the filtered terms, the same as for entities.
            if (limit.intValue() + start.intValue() <= count) {
                terms = terms.subList(start.intValue(), limit.intValue() + start.intValue());
            } else if (start.intValue() < count) {
                terms = terms.subList(start.intValue(), count);
            } else {
                terms = terms.subList(0, 0);
            }
        }
        List<BDNTerm> termRes = new ArrayList<>();
        for (com.ralnoro.brm.model.VocabularyTerm term : terms) {
            termRes.add(convertTerm(term));
        }
        ResourceCollection<BDNTerm> resources = new ResourceCollection<>(termRes, start, limit.intValue(), (long)count, null, VocabularyController.TERM_MEDIA_TYPES);
        String baseUri = "/terms";
        RestUtils.addPaginationLinks(baseUri, resources, "application/vnd.sas.collection", params);
        return resources;
    }

    @Override
    public BDNTerm updateVocabulary(BDNTerm term) throws SASDecisionDataServiceException {
        validateInputVoc(term);
        Vocabulary existingVoc = vocabService.findBySk(term.getId());
        if (null == existingVoc) {
            throw new SASDecisionDataServiceException("Vocabulary.DeleteError.Message.Simple.txt", 9);
        }
        checkPermissionsOnVacabulary(existingVoc);
        Vocabulary vocNew = new Vocabulary();
        // Copies the stored vocabulary into a new object, and the incoming term is converted onto
        // that copy. The copy is shallow: nested objects are shared with existingVoc.
        BeanUtils.copyProperties(existingVoc, vocNew);
        Vocabulary voc = convertBDNTerm(term, true, vocNew);
        voc.setVocabModUserNm(this.sASDecisionDataService.getUserDisplayName());
        vocabService.update(0L, voc);
        return convertVocabulary(voc, false);
    }

    @Override
    public BDNTerm updateEntity(BDNTerm term) throws SASDecisionDataServiceException {
        validateInputEntity(term);
        VocabularyEntity vocabEntity = vocabEntityService.findBySk(term.getId());
        checkPermissionsOnVacabEntity(vocabEntity);

        Long vocabSk = term.getParentId();
        Vocabulary parent = vocabService.findBySk(vocabSk);
        if (parent == null) {
            throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] {
                vocabSk + ""
            }, 9);
        }
        // The move checks run only when the entity changes vocabulary. A move is refused if any of
        // its terms is used by a rule set, or if a term of the same name already exists in the
        // target vocabulary.
        if (vocabSk.longValue() != vocabEntity.getVocabulary().getVocabSk()) {
            List<VocabularyTerm> terms = vocabEntity.getVocabularyTerms();
            for (VocabularyTerm aterm: terms) {
                if (vocabTermService.isUsedByRuleset(aterm.getVocabTermSk())) {
                    throw new SASDecisionDataServiceException("VocEntity.MoveError.InRuleset.Message.txt", 23);
                } else if (vocabTermService.existInVocab(vocabSk, aterm.getVocabTermNm())) {
                    throw new SASDecisionDataServiceException("VocEntity.MoveError.SameNameInTarget.Message.txt", 23);
                }
            }
        }

        VocabularyEntity updateObj = new VocabularyEntity();
        BeanUtils.copyProperties(vocabEntity, updateObj);
        updateObj = convertBDNTerm(term, true, updateObj);
        updateObj.setVocabEntityModUserNm(this.sASDecisionDataService.getUserDisplayName());
        // The parent looked up from parentId is set after conversion, so it replaces any
        // vocabulary the conversion left on the object.
        updateObj.setVocabulary(parent);

        try {
            updateObj = vocabEntityService.updateWithCheck(updateObj, vocabSk);
        } catch (HibernateOptimisticLockingFailureException oe) {
            throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
        } catch (org.springframework.dao.DataIntegrityViolationException je) {
            Throwable ta = je.getCause();
            if (ta != null && ta instanceof org.hibernate.exception.ConstraintViolationException) {
                final String constraintName = ((org.hibernate.exception.ConstraintViolationException)ta).getConstraintName();
                if (constraintName != null && constraintName.contains("VOCAB_VOCAB_ENTITY_NM_UX")) {
                    throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", 7);
                } else
                    throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
            } else {
                throw new SASDecisionDataServiceException(je);
            }
        }
        BDNTerm entity = convertEntity(updateObj, false);
        return entity;
    }

    @Override
    public BDNTerm updateVocabTerm(BDNTerm term) throws SASDecisionDataServiceException {
        validateInputTerm(term);
        if (vocabService.isReservedWord(term.getName())) {
            throw new SASDecisionDataServiceException("VocTerm.ReservedWordError.Message.fmt.txt", new String[] {term.getName()}, 23);
        }
        VocabularyTerm currentTerm = vocabTermService.findBySk(term.getId());
        checkPermissionsOnVacabTerm(currentTerm);
        Long entitySk = term.getParentId();
        VocabularyEntity parent = vocabEntityService.findBySk(entitySk);
        if (parent == null) {
            throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] {
                entitySk + ""
            }, 9);
        }

        // When the id matches no stored term, the method returns null instead of throwing.
        if (currentTerm == null) {
            return null;
        }
        // The move checks run only when the term changes entity. Term names are unique per
        // vocabulary, so the collision check uses the target entity's vocabulary.
        if (entitySk.longValue() != currentTerm.getVocabularyEntity().getVocabEntitySk()) {
            if (vocabTermService.isUsedByRuleset(term.getId())) {
                throw new SASDecisionDataServiceException("VocTerm.MoveError.InRuleset.Message.txt", 23);
            } else {
                if (vocabTermService.existInVocab(parent.getVocabulary().getVocabSk(), currentTerm.getVocabTermNm())) {
                    throw new SASDecisionDataServiceException("VocTerm.MoveError.SameNameInTarget.Message.txt", 23);
                }
            }
        }

        VocabularyTerm existTerm = vocabTermService.findTerm(parent.getVocabulary().getVocabSk(), term.getName());
        // A term with the same name in the vocabulary is accepted only when it is this term
        // itself, which allows renames that keep the name.
        if (existTerm != null && existTerm.getPk().longValue() != term.getId()) {
            SasBrmServiceImpl.log.info("Vocabulary Term Name should be unique in one vocabulary.");
            throw new SASDecisionDataServiceException("VocTerm.UniqueError.Message.txt", 7);
        }
        VocabularyTerm vocabTerm = new VocabularyTerm();
        BeanUtils.copyProperties(currentTerm, vocabTerm);

        vocabTerm = convertBDNTerm(term, true, vocabTerm);
        // A parent term key of 0 is stored as null, so 0 and null both mean no parent term.
        if (vocabTerm.getVocabTermParentTermSk() != null) {
            if (vocabTerm.getVocabTermParentTermSk() == 0L) {
                vocabTerm.setVocabTermParentTermSk(null);
            }
        }

        vocabTerm.setVocabTermModUserNm(this.sASDecisionDataService.getUserDisplayName());
        // As with entities, the parent entity found from parentId replaces whatever the conversion
        // set.
        vocabTerm.setVocabularyEntity(parent);
        try {
            vocabTerm = vocabTermService.updateWichCheck(vocabTerm);
        } catch (HibernateOptimisticLockingFailureException oe) {
            SasBrmServiceImpl.log.info(oe);
            throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
        } catch (org.springframework.dao.DataIntegrityViolationException je) {
            Throwable ta = je.getCause();
            if (ta != null && ta instanceof org.hibernate.exception.ConstraintViolationException) {
                SasBrmServiceImpl.log.info(ta);
                throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
            } else {
                SasBrmServiceImpl.log.error(je);
                throw new SASDecisionDataServiceException(je);
            }
        }
        return convertTerm(vocabTerm);
    }

    @Override
    public BDNTerm createVocabulary(BDNTerm term) throws SASDecisionDataServiceException {
        validateInputVoc(term);
        Folder folder = new Folder();
        folder.setFolderCreateUserNm(this.sASDecisionDataService.getUserDisplayName());
        // The default folder is resolved before saving. The vocabulary is appended only after
        // saveWithCheck returns, so a failed save never touches the folder.
        folder = this.folderService.getRestDefaultFolder(folder);
        Vocabulary voc = convertBDNTerm(term, false, new Vocabulary());
        // A create user or create date sent by the client is kept. The modifying user is always
        // the current user.
        if(StringUtils.isEmpty(voc.getVocabCreateUserNm())) {
            voc.setVocabCreateUserNm(this.sASDecisionDataService.getUserDisplayName());
        }
        voc.setVocabModUserNm(this.sASDecisionDataService.getUserDisplayName());
        if (voc.getVocabCreateDttm() == null) {
            voc.setVocabCreateDttm(new Date());
        }
        Vocabulary createdVoc = vocabService.saveWithCheck(voc);
        this.folderService.appendItemToFolder(folder, createdVoc);
        return convertVocabulary(createdVoc, false);
    }

    @Override
    public BDNTerm createEntity(BDNTerm term) throws SASDecisionDataServiceException {
        validateInputEntity(term);
        VocabularyEntity vocabEntity = convertBDNTerm(term, false, new VocabularyEntity());
        Vocabulary voc = vocabService.findBySk(term.getParentId());
        if (voc == null) {
            throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] {
                term.getParentId() + ""
            }, 9);
        }
        checkPermissionsOnVacabulary(voc);
        vocabEntity.setVocabulary(voc);
        if (StringUtils.isEmpty(vocabEntity.getVocabEntityCreateUserNm())) {
            vocabEntity.setVocabEntityCreateUserNm(this.sASDecisionDataService.getUserDisplayName());
        }
        vocabEntity.setVocabEntityModUserNm(this.sASDecisionDataService.getUserDisplayName());
        if (vocabEntity.getVocabEntityCreateDttm() == null) {
            vocabEntity.setVocabEntityCreateDttm(new Date());
        }

        try {
            vocabEntity = vocabEntityService.saveWithCheck(vocabEntity, voc.getVocabSk());
        } catch (HibernateOptimisticLockingFailureException oe) {
            SasBrmServiceImpl.log.info(oe);
            throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
        } catch (org.springframework.dao.DataIntegrityViolationException je) {
            Throwable ta = je.getCause();
            if (ta != null && ta instanceof org.hibernate.exception.ConstraintViolationException) {
                final String constraintName = ((org.hibernate.exception.ConstraintViolationException)ta).getConstraintName();
                if (constraintName != null && constraintName.contains("VOCAB_VOCAB_ENTITY_NM_UX")) {
                    throw new SASDecisionDataServiceException("VocEntity.UniqueError.Message.txt", 7);
                }
                SasBrmServiceImpl.log.info(ta);
                throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
            } else {
                SasBrmServiceImpl.log.error(je);
                throw new SASDecisionDataServiceException(je);
            }
        }

        term = convertEntity(vocabEntity, false);
        return term;
    }    

    @Override
    public BDNTerm createVocabTerm(BDNTerm term) throws SASDecisionDataServiceException {
        validateInputTerm(term);
        if (vocabService.isReservedWord(term.getName())) {
            throw new SASDecisionDataServiceException("VocTerm.ReservedWordError.Message.fmt.txt", new String[] {term.getName()}, 23);
        }

        VocabularyEntity parent = vocabEntityService.findBySk(term.getParentId());
        if (parent == null) {
            throw new SASDecisionDataServiceException("Object.NotExist.Message.Simple.fmt.txt", new String[] {
                term.getParentId() + ""
            }, 9);
        }
        checkPermissionsOnVacabEntity(parent);
        // Uniqueness is checked across the whole vocabulary of the parent entity, not only within
        // the entity.
        boolean existTerm = vocabTermService.existInVocab(parent.getVocabulary().getVocabSk(), term.getName());
        if (existTerm) {
            SasBrmServiceImpl.log.info("Vocabulary Term Name should be unique in one vocabulary.");
            throw new SASDecisionDataServiceException("VocTerm.UniqueError.Message.txt", 7);
        }
        VocabularyTerm vocabTerm = new VocabularyTerm();
        convertBDNTerm(term, false, vocabTerm);
        vocabTerm.setVocabularyEntity(parent);
        if (vocabTerm.getVocabTermParentTermSk() != null) {
            if (vocabTerm.getVocabTermParentTermSk() == 0L) {
                vocabTerm.setVocabTermParentTermSk(null);
            }
        }
        // For terms the rule is reversed: the create user is always the current user, and the
        // modifying user is filled in only when empty.
        vocabTerm.setVocabTermCreateUserNm(this.sASDecisionDataService.getUserDisplayName());
        if(StringUtils.isEmpty(vocabTerm.getVocabTermModUserNm())) {
            vocabTerm.setVocabTermModUserNm(this.sASDecisionDataService.getUserDisplayName());
        }
        if (vocabTerm.getVocabTermCreateDttm() == null) {
            vocabTerm.setVocabTermCreateDttm(new Date());
        }
        try {
            // Any constraint violation on save gets the generic constraint message, with no
            // per-constraint mapping.
            vocabTerm = vocabTermService.save(vocabTerm);
        } catch (HibernateOptimisticLockingFailureException oe) {
            SasBrmServiceImpl.log.info(oe);
            throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
        } catch (org.springframework.dao.DataIntegrityViolationException je) {
            Throwable ta = je.getCause();
            if (ta != null && ta instanceof org.hibernate.exception.ConstraintViolationException) {
                SasBrmServiceImpl.log.info(ta);
                throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
            } else {
                SasBrmServiceImpl.log.error(je);
                throw new SASDecisionDataServiceException(je);
            }
        }
        return convertTerm(vocabTerm);
    }
    
    @Override
    public com.ralnoro.brm.rest.api.RuleSet getRuleSet(Long ruleSetId) throws SASDecisionDataServiceException {                
        RuleSet rs = ruleSetService.getRuleSet(ruleSetId);    
        checkPermissionsOnRuleSet(rs);
        // The returned rule set carries the modification time of its default version, not that of
        // the rule set row.
        RuleSetVersion current = ruleSetVersionService.getDefaultRulesetVersion(ruleSetId, false);
        rs.setRuleSetModDttm(current.getRuleSetVersionModDttm());
        return convertRuleSet(rs);
    }

    /**
     * A null rule set passes without a check. Otherwise folderConfigService.filter returns null
     * when the caller may not see the rule set, which raises error 17 naming its id.
     */
    private void checkPermissionsOnRuleSet(RuleSet rs) {
        if(rs != null){
            try {
                // The id is captured first because rs is reassigned to the filter result, which
                // may be null.
                final long rsId = rs.getRuleSetSk();
                rs = folderConfigService.filter(rs);
                if (rs == null) {
                    throw new SASDecisionDataServiceException("Ruleset.Rest.Permission.Error.fmt.txt",
                            new String[] {String.valueOf(rsId)},
                            17);
                }
            } catch (RemoteException e){
                SasBrmServiceImpl.log.error(e);
                throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
            } catch (com.ralnoro.services.ServiceException ex){
                SasBrmServiceImpl.log.error(ex);
                throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
            }
        }
    }

}
