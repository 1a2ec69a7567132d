/*
 * Manages rule set records through JPA and Querydsl. It covers lookup, creation and rename with a
 * per-folder, case-insensitive name check, and updates guarded by the rule set's current folder.
 * It also handles copying, deletion that is refused while a rule flow references the rule set,
 * paged and filtered listing, term searches in native SQL, and batch moves between folders. Folder
 * placement is kept in separate folder-object association rows typed "RULESET", so name checks
 * join rule sets to those rows and most writes touch both. Batch moves collect a result object per
 * item instead of aborting the whole batch on an item failure.
 */
package com.ralnoro.brm.service;

import com.mysema.query.QueryModifiers;
import com.mysema.query.jpa.JPQLQuery;
import com.mysema.query.types.OrderSpecifier;
import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.QFolderObjectAssoc;
import com.ralnoro.brm.model.QRule;
import com.ralnoro.brm.model.QRuleFlowNode;
import com.ralnoro.brm.model.QRuleSet;
import com.ralnoro.brm.model.QRuleSetVersion;
import com.ralnoro.brm.model.Rule;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.FolderObjectAssocRepository;
import com.ralnoro.brm.repository.FolderRepository;
import com.ralnoro.brm.repository.RuleSetRepository;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("ruleSetService")
@Transactional
public class RuleSetServiceImpl extends BaseServiceImpl<RuleSet, Long> implements RuleSetService {

    private final static Logger logger = Logger.getLogger(RuleSetServiceImpl.class);

    /**
     * Used only for native SQL that the Querydsl helpers here do not express: nested subqueries,
     * unions and the rule flow node history table.
     */
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Rule set repository, also handed out through getRepository, which saveWithCheck,
     * deleteWithCheck, update and moveRuleSet use for their writes.
     */
    @Autowired
    private RuleSetRepository repository;

    @Autowired
    private FolderRepository folderRepository;

    @Autowired
    private FolderObjectAssocRepository assocRepository;

    /**
     * Consulted by checkPermissionsOnRuleSet, which treats a null result from filter as a missing
     * permission.
     */
    @Autowired
    private FolderConfigService folderConfigService;

    @Override
    public RuleSet getRuleSet(Long rsId) {
        // Converts a missing row into the not-found service exception, so callers of this method
        // never receive null.
        RuleSet rs = super.findBySk(rsId);
        if (null == rs) {
            logger.warn("This object does not exist.rulesetSk:" + rsId);
            throw new SASDecisionDataServiceException("Ruleset.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
        }
        return rs;
    }

    @Override
    public List<RuleSet> findByRuleSetNm(String ruleSetNm) {
        // Matches the name exactly and across all folders, so several rule sets can come back,
        // because names are only kept unique within one folder.
        return repository.findByRuleSetNm(ruleSetNm);
    }

    @Override
    public BaseRepository<RuleSet, Long> getRepository() {
        return repository;
    }

    /**
     * Only checks the name and saves the rule set row. It creates no folder association itself;
     * copyRuleSet adds the rule set to the folder after this returns.
     */
    @Override
    public RuleSet saveWithCheck(long folderid, RuleSet rs) throws SASDecisionDataServiceException {
        // 1. check if the rule set name is duplicated
        doUniqueCheck(folderid, rs.getRuleSetNm());
        // 2. If there's no duplicated rule set name, then save the rule set
        rs = getRepository().save(rs);
        return rs;

    }

    /**
     * Rejects a name already used by any rule set in the folder, ignoring case, so "Pricing"
     * conflicts with an existing "PRICING". No rule set is excluded from the match, so this suits
     * new names; updates of an existing rule set use checkRulesetNameUniqueness instead.
     */
    private void doUniqueCheck(long folderid, String rsName) throws SASDecisionDataServiceException {
        QRuleSet ruleSetQuery = QRuleSet.ruleSet;
        QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
        List<RuleSet> rulesets = new ArrayList<>();
        // Joins the two entities through the where clause (association object key equals rule set
        // key) rather than a mapped relation. Only RULESET association rows in the given folder
        // take part.
        rulesets =
                from(ruleSetQuery, folderObjectAssoc)
                        .where(ruleSetQuery.ruleSetNm.equalsIgnoreCase(rsName)
                                .and(folderObjectAssoc.folderObjectTypeCd.eq("RULESET"))
                                .and(folderObjectAssoc.folderSk.eq(folderid))
                                .and(folderObjectAssoc.folderObjectSk.eq(ruleSetQuery.ruleSetSk))).list(ruleSetQuery);
        if (rulesets.size() > 0) {
            throw new SASDecisionDataServiceException("RuleSet.CreateError.Message.fmt.txt", new String[] { rsName },
                    SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
        }
    }

    @Override
    public void rename(long folderId, RuleSet ruleset, String newName) throws SASDecisionDataServiceException {
        // The check runs before the name is changed, so a rejected name leaves the entity
        // untouched.
        doUniqueCheck(folderId, newName);
        ruleset.setRuleSetNm(newName);
        update(ruleset);
    }

    @Override
    public void deleteWithCheck(RuleSet rs) throws SASDecisionDataServiceException {

        // check if the given ruleset is used in Rule Flow.
        doUsedInRuleFlowCheck(rs.getRuleSetSk(), rs.getRuleSetNm());

        // The rule flow check above comes first, so a rule set that is still referenced is never
        // removed. Its versions and its folder association are then deleted in the same
        // transaction as the row.
        getRepository().delete(rs);

        ServiceLocator.getRuleSetVersionsService().deleteVersionsForRuleset(rs.getRuleSetSk());

        // delete the folder association of the ruleset
        delete(QFolderObjectAssoc.folderObjectAssoc)
                .where(QFolderObjectAssoc.folderObjectAssoc.folderObjectSk.eq(rs.getRuleSetSk())
                        .and(QFolderObjectAssoc.folderObjectAssoc.folderObjectTypeCd.eq("RULESET")))
                .execute();
    }

    /**
     * Applies three guards in order before saving. The rule set must exist, the caller's folder id
     * must still match its stored folder (code 23 otherwise), and that folder must exist (code 7
     * otherwise). The name is then checked, allowing the rule set's own current name.
     */
    @Override
    public RuleSet update(long folderid, RuleSet rs) throws SASDecisionDataServiceException {
        if (findBySk(rs.getRuleSetSk()) == null) {
            throw new SASDecisionDataServiceException("Ruleset.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
        }
        // Check folderId
        QFolderObjectAssoc folderQuery = QFolderObjectAssoc.folderObjectAssoc;
        // Looks up where the rule set currently lives through its single RULESET association row.
        FolderObjectAssoc folderObjectAssoc =
                assocRepository.findOne(folderQuery.folderObjectTypeCd.eq("RULESET").and(
                        folderQuery.folderObjectSk.eq(rs.getRuleSetSk())));
        long realFolderId = folderObjectAssoc.getFolderSk();
        // The folder id comes from the caller's view. If the rule set was moved elsewhere in the
        // meantime, the ids differ and the update is refused rather than applied in the wrong
        // place.
        if (folderid != realFolderId) {
            throw new SASDecisionDataServiceException("RuleSet.UpdateError.HasBeenMoved.Message.txt", 23);
        }
        Folder folder = folderRepository.findOne(folderid);
        if (folder == null) {
            throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", 7);
        }

        checkRulesetNameUniqueness(folderid, rs.getRuleSetNm(), rs.getRuleSetSk());

        rs = getRepository().save(rs);
        return rs;
    }

    /**
     * Runs the same folder-scoped, case-insensitive match as doUniqueCheck but ignores a hit on
     * the rule set being saved. Example: if folder 3 holds rule set 10 "Pricing", saving rule set
     * 10 as "pricing" passes, while rule set 11 named "Pricing" throws.
     */
    @Override
    public void checkRulesetNameUniqueness(long folderid, String ruleSetName, long ruleSetSk)
            throws SASDecisionDataServiceException {
        List<RuleSet> rulesets = new ArrayList<>();
        rulesets =
                from(QRuleSet.ruleSet, QFolderObjectAssoc.folderObjectAssoc)
                        .where(QRuleSet.ruleSet.ruleSetNm.equalsIgnoreCase(ruleSetName)
                                .and(QFolderObjectAssoc.folderObjectAssoc.folderObjectTypeCd.eq("RULESET"))
                                .and(QFolderObjectAssoc.folderObjectAssoc.folderSk.eq(folderid))
                                .and(QFolderObjectAssoc.folderObjectAssoc.folderObjectSk
                                        .eq(QRuleSet.ruleSet.ruleSetSk))).list(QRuleSet.ruleSet);
        if (rulesets.size() > 0) {
            for (RuleSet rs : rulesets) {
                // Any matching rule set other than the one being saved is a conflict.
                if (rs.getRuleSetSk() != ruleSetSk) {
                    throw new SASDecisionDataServiceException("RuleSet.CreateError.Message.fmt.txt",
                            new String[] { ruleSetName }, SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
                }
            }
        }
    }

    /**
     * Builds a new rule set from the source's properties and takes the name, users and optionally
     * the short description from the DTO. It saves the copy with the name check against the target
     * folder, then appends it to that folder. Rules are not among the copied properties.
     */
    @Override
    public RuleSet copyRuleSet(long folderId, long fromSk, RuleSetForHoriDTO ruleSetDTO, boolean readDTO)
            throws SASDecisionDataServiceException {
        RuleSet from = findBySk(fromSk);
        if (null == from) {
            throw new SASDecisionDataServiceException("Ruleset.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
        }

        RuleSet to = new RuleSet();
        // The key, name, rules collection and modification time are excluded, so the copy does not
        // carry the source's key or rules and gets its name only from the DTO.
        BeanUtils.copyProperties(from, to, new String[] { "ruleSetSk", "ruleSetNm", "rules", "ruleSetModDttm" });

        to.setRuleSetNm(ruleSetDTO.getRuleSetNm());
        if (readDTO) {
            to.setRuleSetVersionShortDesc(ruleSetDTO.getRuleSetVersionShortDesc());
        }
        Date createDate;
        // A creation time supplied by the caller is kept; otherwise the copy is stamped with the
        // current time.
        if (ruleSetDTO.getRuleSetVersionCreateDttm() != null) {
            createDate = ruleSetDTO.getRuleSetVersionCreateDttm();
        } else {
            createDate = new Date();
        }
        to.setRuleSetCreateDttm(createDate);
        to.setRuleSetCreateUserNm(ruleSetDTO.getRuleSetVersionCreateUserNm());
        to.setRuleSetModUserNm(ruleSetDTO.getRuleSetVersionModUserNm());
        // A duplicate name throws here, before the folder append, so a rejected copy is never
        // added to the folder.
        to = saveWithCheck(folderId, to);

        FolderService folderService = ServiceLocator.getFolderService();
        Folder folder = folderService.loadFolderWithContent(folderId);
        // The folder is loaded with its content before the append, as
        // FolderService.appendItemToFolder receives the loaded folder.
        folderService.appendItemToFolder(folder, to);

        return to;
    }

    /**
     * Refuses with code 7 when the rule set is referenced in either of two ways. The first is a
     * RULESET node in a current rule flow. The second is a finalized rule flow version whose
     * history records this rule set as a node.
     */
    @Override
    public void doUsedInRuleFlowCheck(Long rulesetSk, String rulesetName) throws SASDecisionDataServiceException {
        QRuleFlowNode ruleFlowNodeQuery = QRuleFlowNode.ruleFlowNode;
        List<RuleFlowNode> ruleFlowNodes =
                from(ruleFlowNodeQuery)
                        .where(ruleFlowNodeQuery.nodeTypeCd.eq("RULESET").and(
                                ruleFlowNodeQuery.nodeObjectSk.eq(rulesetSk))).list(ruleFlowNodeQuery);
        // The first check covers current rule flow nodes pointing at this rule set.
        if (ruleFlowNodes != null && ruleFlowNodes.size() > 0) {
            throw new SASDecisionDataServiceException("Ruleset.DeleteError.Message.fmt.txt",
                    new String[] { rulesetName }, 7);
        }

        // Picks finalized rule flow versions of any flow whose node history ever held this rule
        // set as a RULESET node, skipping history rows whose envers_chg_type_cd is 2. The rule set
        // key is bound as a parameter.
        String queryString =
                "select distinct * from " + "dcm_rule_flow_version rfv where " + "rfv.rule_flow_sk in "
                        + "(select rule_flow_sk from dcm_rule_flow_node_hst " + "where node_type_cd = 'RULESET' "
                        + "and node_object_sk = :ruleSetSk " + "and envers_chg_type_cd<>2) "
                        + "and rfv.finalized_flg='Y'";
        Query query = entityManager.createNativeQuery(queryString, RuleFlowVersion.class);
        query.setParameter("ruleSetSk", rulesetSk);
        List<RuleFlowVersion> versionList = query.getResultList();
        // Each candidate version is checked at its own history key, so only versions that really
        // contain this rule set block the deletion; the first hit throws.
        for (RuleFlowVersion rfv : versionList) {
            List<RuleFlowNode> nodeList =
                    ServiceLocator.getRuleFlowVersionService().getRuleFlowNodesByRuleFlowSKandHstSKandRuleSetSk(
                            rfv.getRuleFlowSk(), rfv.getEnversHstSk(), rulesetSk);

            if (nodeList.size() > 0) {
                throw new SASDecisionDataServiceException("Ruleset.DeleteError.Message.fmt.txt",
                        new String[] { rulesetName }, 7);
            }

        }
    }

    /**
     * Returns raw rows of 12 columns. They are the rule set key, rule set name, version text
     * "major.minor", vocabulary name, folder path, creating user, creation time, modifying user,
     * modification time, term key, term name and rule set version key.
     */
    @Override
    public List<Object[]> searchRuleSetVersionsByTerm(String termName, String condition)
            throws SASDecisionDataServiceException {
        String queryString = "";

        // LIKE wildcards in the input are escaped with '|', which each query declares as its
        // escape character. The value is uppercased to match upper(t.vocab_term_nm) and given a
        // trailing '%' so it matches by prefix. Example: "rate_1" becomes "RATE|_1%", matching
        // names that start with the literal "RATE_1".
        termName = termName.replace("_", "|_").replace("%", "|%").toUpperCase() + "%";

        // "Condition" matches only terms used as the left-hand operand of a rule condition.
        if ("Condition".equals(condition)) {

            // The inner query lists distinct (rule set version, term) pairs. The outer join adds
            // the version, the rule set, the vocabulary and the rule set's RULESET folder
            // association for its path.
            queryString =
                    "select rsv.rule_set_sk, rs.rule_set_nm rule_set_nm,"
                            + " rsv.rule_set_version_major_no || '.' || rsv.rule_set_version_minor_no,"
                            + " voc.vocab_nm, fs.folder_object_path,"
                            + " rsv.rule_set_versn_create_user_nm, rsv.rule_set_version_create_dttm,"
                            + " rsv.rule_set_version_mod_user_nm, rsv.rule_set_version_mod_dttm,"
                            + " r.vocab_term_sk, r.vocab_term_nm, rsv.rule_set_version_sk"
                            + " from dcm_rule_set_version rsv, dcm_rule_set rs, dcm_vocabulary voc, dcm_folder_object_assoc fs,"
                            + "(select distinct(rule.rule_set_version_sk) rule_set_version_sk, t.vocab_term_sk vocab_term_sk, t.vocab_term_nm vocab_term_nm "
                            + "from dcm_rule rule, dcm_rule_condition rc, dcm_rule_cond_x_vocab_term rt, dcm_vocabulary_term t "
                            + "where rule.rule_sk = rc.rule_sk"
                            + " and rc.rule_cond_sk =rt.rule_cond_sk and rt.vocab_term_sk = t.vocab_term_sk"
                            + " and upper(t.vocab_term_nm) like :termName escape '|' and rt.lhs_operand_flg = 'Y') r "
                            + "where r.rule_set_version_sk = rsv.rule_set_version_sk and rsv.rule_set_sk = rs.rule_set_sk "
                            + "and rsv.vocab_sk = voc.vocab_sk "
                            + "and fs.folder_object_sk = rsv.rule_set_sk and fs.folder_object_type_cd = 'RULESET'";
        } else if ("Action".equals(condition)) {
            // "Action" has the same shape as the condition query but goes through rule actions and
            // left-hand action operands.
            queryString =
                    "select rsv.rule_set_sk, rs.rule_set_nm rule_set_nm,"
                            + " rsv.rule_set_version_major_no || '.' || rsv.rule_set_version_minor_no,"
                            + " voc.vocab_nm, fs.folder_object_path,"
                            + " rsv.rule_set_versn_create_user_nm, rsv.rule_set_version_create_dttm,"
                            + " rsv.rule_set_version_mod_user_nm, rsv.rule_set_version_mod_dttm,"
                            + " r.vocab_term_sk, r.vocab_term_nm, rsv.rule_set_version_sk"
                            + " from dcm_rule_set_version rsv, dcm_rule_set rs, dcm_vocabulary voc, dcm_folder_object_assoc fs, "
                            + "(select distinct(rule.rule_set_version_sk) rule_set_version_sk, t.vocab_term_sk vocab_term_sk, t.vocab_term_nm vocab_term_nm  "
                            + "from dcm_rule rule, dcm_rule_action ra, dcm_rule_action_x_vocab_term rt, "
                            + "dcm_vocabulary_term t where rule.rule_sk = ra.rule_sk"
                            + " and ra.rule_action_sk =rt.rule_action_sk and rt.vocab_term_sk = t.vocab_term_sk"
                            + " and upper(t.vocab_term_nm) like :termName  escape '|' and rt.lhs_operand_flg = 'Y') r "
                            + "where r.rule_set_version_sk = rsv.rule_set_version_sk "
                            + "and rs.rule_set_sk = rsv.rule_set_sk "
                            + "and rsv.vocab_sk = voc.vocab_sk "
                            + "and fs.folder_object_sk = rsv.rule_set_sk "
                            + "and fs.folder_object_type_cd = 'RULESET'";
        } else if ("Expression".equals(condition)) {
            // "Expression" unions condition and action terms that appear as non-left-hand operands
            // (lhs_operand_flg = 'N'), then maps rules to rule set versions.
            queryString =
                    "select rsv.rule_set_sk, rs.rule_set_nm rule_set_nm,"
                            + " rsv.rule_set_version_major_no || '.' || rsv.rule_set_version_minor_no,"
                            + " voc.vocab_nm, fs.folder_object_path,"
                            + " rsv.rule_set_versn_create_user_nm, rsv.rule_set_version_create_dttm,"
                            + " rsv.rule_set_version_mod_user_nm, rsv.rule_set_version_mod_dttm,"
                            + " r.vocab_term_sk, r.vocab_term_nm, rsv.rule_set_version_sk"
                            + " from dcm_rule_set_version rsv, dcm_rule_set rs, dcm_vocabulary voc, dcm_folder_object_assoc fs,"
                            + "(select distinct(rule.rule_set_version_sk) rule_set_version_sk, rac.vocab_term_sk vocab_term_sk, rac.vocab_term_nm vocab_term_nm "
                            + "from dcm_rule rule, (select distinct(ac.rule_sk) rule_sk, ac.vocab_term_sk vocab_term_sk, ac.vocab_term_nm vocab_term_nm "
                            + "from (select rc.rule_sk rule_sk, t.vocab_term_sk vocab_term_sk, t.vocab_term_nm vocab_term_nm "
                            + "from dcm_rule_condition rc, dcm_rule_cond_x_vocab_term rt,dcm_vocabulary_term t "
                            + "where rc.rule_cond_sk = rt.rule_cond_sk"
                            + " and  rt.vocab_term_sk = t.vocab_term_sk "
                            + "and upper(t.vocab_term_nm) like :termName  escape '|' and rt.lhs_operand_flg = 'N' "
                            + "union "
                            + "select ra.rule_sk rule_sk, t.vocab_term_sk vocab_term_sk, t.vocab_term_nm vocab_term_nm "
                            + "from dcm_rule_action ra, dcm_rule_action_x_vocab_term rt, dcm_vocabulary_term t "
                            + "where ra.rule_action_sk =rt.rule_action_sk "
                            + "and rt.vocab_term_sk = t.vocab_term_sk and upper(t.vocab_term_nm) like :termName  escape '|' and rt.lhs_operand_flg = 'N') ac"
                            + ") rac where rule.rule_sk = rac.rule_sk ) r "
                            + "where r.rule_set_version_sk = rsv.rule_set_version_sk "
                            + "and rs.rule_set_sk = rsv.rule_set_sk "
                            + "and rsv.vocab_sk = voc.vocab_sk "
                            + "and fs.folder_object_sk = rsv.rule_set_sk "
                            + "and fs.folder_object_type_cd = 'RULESET'";
        } else if ("Any".equals(condition)) {
            // "Any" uses the same union as "Expression" but without the operand flag filter, so
            // terms on either side of conditions and actions match.
            queryString =
                    "select rsv.rule_set_sk, rs.rule_set_nm rule_set_nm,"
                            + " rsv.rule_set_version_major_no || '.' || rsv.rule_set_version_minor_no,"
                            + " voc.vocab_nm, fs.folder_object_path,"
                            + " rsv.rule_set_versn_create_user_nm, rsv.rule_set_version_create_dttm,"
                            + " rsv.rule_set_version_mod_user_nm, rsv.rule_set_version_mod_dttm,"
                            + " r.vocab_term_sk, r.vocab_term_nm, rsv.rule_set_version_sk"
                            + " from dcm_rule_set_version rsv, dcm_rule_set rs, dcm_vocabulary voc, dcm_folder_object_assoc fs, "
                            + "(select distinct(rule.rule_set_version_sk) rule_set_version_sk, rac.vocab_term_sk vocab_term_sk, rac.vocab_term_nm vocab_term_nm "
                            + "from dcm_rule rule, (select distinct(ac.rule_sk) rule_sk, ac.vocab_term_sk vocab_term_sk, ac.vocab_term_nm vocab_term_nm "
                            + "from (select rc.rule_sk rule_sk, t.vocab_term_sk vocab_term_sk, t.vocab_term_nm vocab_term_nm "
                            + "from dcm_rule_condition rc, dcm_rule_cond_x_vocab_term rt,dcm_vocabulary_term t "
                            + "where rc.rule_cond_sk = rt.rule_cond_sk and "
                            + " rt.vocab_term_sk = t.vocab_term_sk and upper(t.vocab_term_nm) like :termName escape '|' "
                            + "union "
                            + "select ra.rule_sk rule_sk, t.vocab_term_sk vocab_term_sk, t.vocab_term_nm vocab_term_nm  "
                            + "from dcm_rule_action ra, dcm_rule_action_x_vocab_term rt, dcm_vocabulary_term t "
                            + "where ra.rule_action_sk =rt.rule_action_sk and rt.vocab_term_sk = t.vocab_term_sk "
                            + "and upper(t.vocab_term_nm) like :termName  escape '|') ac ) "
                            + "rac where rule.rule_sk = rac.rule_sk ) r "
                            + "where r.rule_set_version_sk = rsv.rule_set_version_sk "
                            + "and rs.rule_set_sk = rsv.rule_set_sk " + "and rsv.vocab_sk = voc.vocab_sk "
                            + "and fs.folder_object_sk = rsv.rule_set_sk "
                            + "and fs.folder_object_type_cd = 'RULESET'";
        }

        // No result class is given, so each row comes back as an Object[] in the select-list order
        // above.
        Query query = entityManager.createNativeQuery(queryString);
        query.setParameter("termName", termName);
        List<Object[]> queryList = query.getResultList();
        return queryList;
    }

    /**
     * Unknown keys are simply absent from the result, and duplicate keys yield one rule set each.
     * Callers must map results by key rather than by position.
     */
    @Override
    public List<RuleSet> findBySks(Long[] sks) {
        QRuleSet ruleSetQuery = QRuleSet.ruleSet;
        List<RuleSet> rulesets = new ArrayList<>();
        rulesets =
                from(ruleSetQuery).where(ruleSetQuery.ruleSetSk.in(sks))
                        .list(ruleSetQuery);
        return rulesets;
    }

    /**
     * Returns the RULESET association rows for the given keys; these hold each rule set's current
     * folder and path.
     */
    private List<FolderObjectAssoc> getRuleSetAssoc(Long[] sks) {
        QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
        List<FolderObjectAssoc> rulesetAssocs =
                from(folderObjectAssoc).where(
                        folderObjectAssoc.folderObjectSk.in(sks).and(
                                folderObjectAssoc.folderObjectTypeCd.eq(FolderObjectAssoc.FolderObjectType.RULESET.name()))).list(
                        folderObjectAssoc);
        return rulesetAssocs;
    }

    /**
     * Resolves the rule sets and computes the target folder's path. It then sorts each input into
     * one of three outcomes: found stale, already in place, or to be moved. Movers are renamed
     * with a "Move" suffix on clashes and moved one by one. Failures become per-item results with
     * a code and message instead of exceptions; only a missing target folder aborts the whole
     * batch.
     */
    @Override
    public List<ResultInBatchDTO> moveRuleSets(List<InputInBatchDTO> sourceRuleSets,
                                               long folderid, String userName) {
        // Locate RuleSet by SK
        List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
        String targetFolderPath = null;
        // XXX create an resultDTO list to notify the source ruleset which is not found or not update
        // successfully
        Folder folder = folderRepository.findOne(folderid);
        // A missing target folder aborts the whole batch with code 7 before any item is touched.
        if (folder == null) {
            throw new SASDecisionDataServiceException("Folder.DeleteError.Message.Simple.txt", 7);
        }
        Long[] rulesetSks = new Long[sourceRuleSets.size()];
        Map<Long, InputInBatchDTO> origSkNameMap = new HashMap<Long, InputInBatchDTO>();
        Map<Long, RuleSet> rsMap = new HashMap<Long, RuleSet>();

        int k = 0;
        // Maps each input id to its DTO for building results later. If an id appears twice, the
        // later DTO wins.
        for (InputInBatchDTO input : sourceRuleSets) {
            rulesetSks[k] = input.getId();
            origSkNameMap.put(input.getId(), input);
            k++;
        }

        List<RuleSet> rulesets = findBySks(rulesetSks);
        // Keyed by getPk and later looked up by the input ids.
        for (RuleSet rs : rulesets) {
            rsMap.put(rs.getPk(), rs);
        }
        // test if all ruleset found
        for (int i = 0; i < rulesetSks.length; i++) {
            if (rsMap.get(rulesetSks[i]) == null) {
                String message = Messages.getMessage("Ruleset.DeleteError.Message.Simple.txt");
                InputInBatchDTO input = origSkNameMap.get(rulesetSks[i]);
                ResultInBatchDTO sr = constructBatchReturn(input, message, 9);
                result.add(sr);
            }
        }

        // Locate the original folder. Check if the original folder is changed.
        List<Long> movedRuleSet = new ArrayList<Long>();
        // A top-level folder's path is its own key plus the separator. A nested folder uses its
        // own association path plus the separator. Either way, a rule set with key 42 ends up with
        // the target path followed by "42".
        if (folder.getTopLevelFolderFlg()) {
            targetFolderPath = folder.getFolderSk() + Folder.FOLDER_PATH_SEP;
        } else {
            QFolderObjectAssoc folderQuery = QFolderObjectAssoc.folderObjectAssoc;
            FolderObjectAssoc folderObjectAssoc =
                    assocRepository.findOne(folderQuery.folderObjectTypeCd.eq(FolderObjectAssoc.FolderObjectType.FOLDER.name()).and(
                            folderQuery.folderObjectSk.eq(folder.getFolderSk())));
            targetFolderPath = folderObjectAssoc.getFolderObjectPath() + Folder.FOLDER_PATH_SEP;
        }
        List<FolderObjectAssoc> rsAssocs = getRuleSetAssoc(rulesetSks);

        for (FolderObjectAssoc rsAssoc : rsAssocs) {
            long rulesetSk = rsAssoc.getFolderObjectSk();
            InputInBatchDTO input = origSkNameMap.get(rulesetSk);

            // The caller's skPath is the path it last saw. If the stored path differs, the rule
            // set was moved meanwhile and is reported with code 23 and left alone. A null skPath
            // skips this check.
            if (input.getSkPath() != null && !input.getSkPath().equals(rsAssoc.getFolderObjectPath())) {
                String message = Messages.getMessage("RuleSet.MoveError.OriginalRuleFlowHasBeenMoved.Message.txt");
                ResultInBatchDTO sr = constructBatchReturn(input, message, 23);
                result.add(sr);
                System.out.println("error: has been moved:" + (String) input.getData());
            } else {
                // A stored path equal to the target path plus the rule set key means the rule set
                // already sits in the target folder. It is reported as success (code 0) without
                // any write.
                if (!StringUtils.equals(rsAssoc.getFolderObjectPath(), targetFolderPath + rsAssoc.getFolderObjectSk())) {
                    movedRuleSet.add(rulesetSk);
                    System.out.println("correct: can moved:" + (String) input.getData());
                } else {
                    // location in same folder, do nothing, it's same as ok.
                    ResultInBatchDTO sr = constructBatchReturn(input, null, 0);
                    result.add(sr);
                    System.out.println("correct: not need moved:" + (String) input.getData());
                }
            }
        }

        // update RuleSet

        List<RuleSet> mRulesets = new ArrayList<RuleSet>();
        for (Long rsid : movedRuleSet) {
            if (rsMap.get(rsid) != null)
                mRulesets.add(rsMap.get(rsid));
        }

        // Holds the lowercased names in the target folder. Each successful rename is added, so two
        // rule sets with the same name in one batch get distinct names.
        List<String> existenceName = getRuleSetNamesWithinFolder(folderid);
        for (long rsid : movedRuleSet) {
            RuleSet rs = rsMap.get(rsid);
            if (rs != null) {
                InputInBatchDTO input = origSkNameMap.get(rsid);
                String failureReason = null;
                int errorCode = 0;
                try {
                    // Names longer than 100 characters after suffixing are rejected with code 23
                    // instead of being saved.
                    String newName = getNewName(rs.getRuleSetNm(), existenceName, "Move", 0);
                    if (newName.length() > 100) {
                        failureReason = Messages.getMessage("RuleSet.MoveError.SameNameInTarget.Message.txt");
                        errorCode = 23;
                    } else {
                        rs.setRuleSetNm(newName);
                        rs.setRuleSetModUserNm(userName);
                        // Stored lowercased because getNewName compares lowercased names.
                        existenceName.add(newName.toLowerCase());
                        // The DTO data now carries the final name, which constructBatchReturn
                        // reports as the outcome name.
                        input.setData(newName);
                        moveRuleSet(rs, folderid, targetFolderPath);
                    }
                } catch (HibernateOptimisticLockingFailureException oe) {
                    failureReason = Messages.getMessage("General.ModifyError.Message.txt");
                    errorCode = 3;
                } catch (DataIntegrityViolationException je) {
                    /* Check if caused by a constraint violation before throwing another JPA exception */
                    Throwable ta = je.getCause();
                    // The continue still runs the finally block, so a constraint violation is
                    // recorded with code 7 like every other outcome.
                    if (ta != null && (ta instanceof ConstraintViolationException)) {
                        failureReason = Messages.getMessage("Constraint.Error.Message.txt");
                        errorCode = 7;
                        continue;
                    }
                    failureReason = je.getMessage();
                    errorCode = -1;
                } catch (SASDecisionDataServiceException ex) {
                    failureReason = ex.getMessage();
                    errorCode = ex.getErrorcode();
                } catch (Exception ex) {
                    failureReason = ex.getMessage();
                    errorCode = -1;
                } finally {
                    // Adds exactly one result for each rule set that reached this loop. Success
                    // carries a null message and code 0.
                    ResultInBatchDTO sr = constructBatchReturn(input, failureReason, errorCode);
                    result.add(sr);
                }
            }
        }
        // Logs whether the number of results equals the number of inputs.
        logger.info("source count== result count ?" + (sourceRuleSets.size() == result.size()));
        return result;
    }

    /**
     * The input id is used as both original and outcome id, since a move keeps the rule set's key.
     * The outcome name is the DTO data cast to String.
     */
    private ResultInBatchDTO constructBatchReturn(InputInBatchDTO input, String message, int errorCode) {
        ResultInBatchDTO sr = new ResultInBatchDTO();
        sr.setOriginalId(input.getId());
        sr.setOriginalPath(input.getPath());
        sr.setOutcomeId(input.getId());
        sr.setOutcomeName((String) input.getData());
        sr.setReturnCode(errorCode);
        sr.setMessage(message);
        return sr;
    }

    /**
     * Checks permission before any write, so a denied rule set is neither saved nor relocated. It
     * saves the renamed rule set and then rewrites its RULESET association to the new folder key
     * and the path target path plus the rule set key.
     */
    public void moveRuleSet(RuleSet rs, long folderid, String targetFolderPath)
            throws SASDecisionDataServiceException {
        // XXX check if user has permission on the ruleset itself.
        checkPermissionsOnRuleSet(rs);
        rs = getRepository().save(rs);

        QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
        // This runs as a bulk JPQL update, which by JPA rules does not refresh FolderObjectAssoc
        // entities already loaded in the persistence context.
        update(folderObjectAssoc)
                .where(folderObjectAssoc.folderObjectSk.eq(rs.getRuleSetSk()).and(
                        folderObjectAssoc.folderObjectTypeCd.eq(FolderObjectAssoc.FolderObjectType.RULESET.name()))).set(
                        folderObjectAssoc.folderSk, folderid).set(folderObjectAssoc.folderObjectPath,
                                targetFolderPath + rs.getRuleSetSk()).execute();
    }

    /**
     * Tries the plain name first, then name + "_" + n + suffix for n = 1, 2, … until the
     * lowercased candidate is not in existenceName. The returned name keeps the original casing.
     * Example: "Pricing" with ["pricing", "pricing_1move"] returns "Pricing_2Move".
     */
    private String getNewName(String rsName, List<String> existenceName, String suffix, int count) {
        String newName = rsName;
        if (count > 0) newName = rsName + "_" + count + suffix;
        newName = newName.toLowerCase();
        if (existenceName.contains(newName)) {
            count++;
            return getNewName(rsName, existenceName, suffix, count);
        } else if (count == 0) {
            return rsName;
        } else {
            return rsName + "_" + count + suffix;
        }
    }

    /**
     * Names are lowercased in the query itself, so the contains check in getNewName is
     * case-insensitive.
     */
    private List<String> getRuleSetNamesWithinFolder(long folderSk) {
        QRuleSet ruleset = QRuleSet.ruleSet;
        QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
        List<String> rulesetNames =
                from(ruleset, folderObjectAssoc)
                        .where(folderObjectAssoc.folderSk.eq(folderSk).and(
                                folderObjectAssoc.folderObjectTypeCd.eq(FolderObjectAssoc.FolderObjectType.RULESET.name())).and(
                                ruleset.ruleSetSk.eq(folderObjectAssoc.folderObjectSk))).list(
                                ruleset.ruleSetNm.toLowerCase());
        return rulesetNames;

    }

    /**
     * Returns the first version in the list whose finalized flag is false, or null when every
     * version is finalized or the list is empty.
     */
    private RuleSetVersion getUnlockedVersion(RuleSet rs) {
        List<RuleSetVersion> rsVersions = rs.getRuleSetVersions();
        for (RuleSetVersion v : rsVersions) {
            if (!v.getFinalizedFlg()) {
                return v;
            }
        }
        return null;
    }

    @Override
    public List<RuleSetVersion> getRevisions(Long ruleSetId, Long start, Integer limit)
            throws SASDecisionDataServiceException {
        // QueryModifiers takes the limit first and the offset second; versions are returned newest
        // first by creation time.
        QueryModifiers modifiers = new QueryModifiers(limit.longValue(), start);
        List<RuleSetVersion> versions =
                from(QRuleSetVersion.ruleSetVersion).where(
                        QRuleSetVersion.ruleSetVersion.ruleSet.ruleSetSk.eq(ruleSetId)).orderBy(
                        QRuleSetVersion.ruleSetVersion.ruleSetVersionCreateDttm.desc()).restrict(modifiers).list(
                        QRuleSetVersion.ruleSetVersion);
        return versions;
    }

    /**
     * Supports the params keys "name", "vocabularyName", "termNameReference" and
     * "termReferenceType". All given filters are ANDed, and sorting and paging come last. The term
     * filter first finds matching rule sets with native SQL, then restricts the main query to
     * them.
     */
    @Override
    public List<RuleSet> getRuleSetsOrderedByName(Long start, Integer limit, boolean ascendingOrdering,
            Map<String, String> params) throws SASDecisionDataServiceException {

        // these 2 parameter should be used together.
        // if termReferenceType is not null,termNameReference can not be null.
        String termNameReference = params.get("termNameReference");
        String termReferenceType = params.get("termReferenceType");
        // A reference type without a term name cannot be applied, so the request is rejected.
        if (null != termReferenceType && null == termNameReference) {
            throw new SASDecisionDataServiceException("Ruleset.Parameter.Validation.TypeDependence.txt");
        }

        OrderSpecifier<String> order = getOrdering(ascendingOrdering);
        QueryModifiers modifiers = new QueryModifiers(limit.longValue(), start);
        JPQLQuery query = from(QRuleSet.ruleSet);
        // This name filter is an exact, case-sensitive match, unlike the case-insensitive
        // uniqueness checks.
        if (null != params.get("name")) {
            query = query.where(QRuleSet.ruleSet.ruleSetNm.eq(params.get("name")));
        }
        if (null != params.get("vocabularyName")) {
            query = query.where(QRuleSet.ruleSet.vocabulary.vocabNm.eq(params.get("vocabularyName")));
        }
        if (null != termNameReference) {
            // searched ruleset sks which contains the given term.
            String queryString = "";
            // "condition" and "action" limit the term search to that side. Any other type, or
            // none, searches both through an OR of the two subquery chains. The term name must
            // match exactly; no LIKE is used.
            if (null != termReferenceType && termReferenceType.equals("condition")) {
                queryString =
                        "select * from DCM_RULE_SET rs where rs.RULE_SET_SK in "
                                + "(select RULE_SET_SK from DCM_RULE_SET_VERSION where RULE_SET_VERSION_SK in "
                                + "(select RULE_SET_VERSION_SK from DCM_RULE where RULE_SK in"
                                + "(select RULE_SK from DCM_RULE_CONDITION where RULE_COND_SK in"
                                + "(select RULE_COND_SK from DCM_RULE_COND_X_VOCAB_TERM where VOCAB_TERM_SK in "
                                + "(select VOCAB_TERM_SK from DCM_VOCABULARY_TERM where VOCAB_TERM_NM=:termNm)" + "))))";
            } else if (null != termReferenceType && termReferenceType.equals("action")) {
                queryString =
                        "select * from DCM_RULE_SET rs where rs.RULE_SET_SK in "
                                + "(select RULE_SET_SK from DCM_RULE_SET_VERSION where RULE_SET_VERSION_SK in "
                                + "(select RULE_SET_VERSION_SK from DCM_RULE where RULE_SK in"
                                + "(select RULE_SK from DCM_RULE_ACTION where RULE_ACTION_SK in"
                                + "(select RULE_ACTION_SK from DCM_RULE_ACTION_X_VOCAB_TERM where VOCAB_TERM_SK in "
                                + "(select VOCAB_TERM_SK from DCM_VOCABULARY_TERM where VOCAB_TERM_NM=:termNm)" + "))))";
            } else {
                queryString =
                        "select * from DCM_RULE_SET rs where rs.RULE_SET_SK in "
                                + "(select RULE_SET_SK from DCM_RULE_SET_VERSION where RULE_SET_VERSION_SK in "
                                + "(select RULE_SET_VERSION_SK from DCM_RULE where RULE_SK in"
                                + "(select RULE_SK from DCM_RULE_CONDITION where RULE_COND_SK in"
                                + "(select RULE_COND_SK from DCM_RULE_COND_X_VOCAB_TERM where VOCAB_TERM_SK in"
                                + "(select VOCAB_TERM_SK from DCM_VOCABULARY_TERM where VOCAB_TERM_NM=:termNm)" + "))"
                                + "or  RULE_SK in"
                                + "(select RULE_SK from DCM_RULE_ACTION where RULE_ACTION_SK in"
                                + "(select RULE_ACTION_SK from DCM_RULE_ACTION_X_VOCAB_TERM where VOCAB_TERM_SK in"
                                + "(select VOCAB_TERM_SK from DCM_VOCABULARY_TERM where VOCAB_TERM_NM=:termNm)" + "))))";
            }
            Query subQuery = entityManager.createNativeQuery(queryString, RuleSet.class);

            subQuery.setParameter("termNm", termNameReference);
            List<RuleSet> rsList = subQuery.getResultList();
            // With no rule set referencing the term, the empty list is returned at once, skipping
            // the main query, the IN clause and paging.
            if (rsList.size() <= 0) {
                return rsList;
            }
            query = query.where(QRuleSet.ruleSet.in(rsList));
        }
        List<RuleSet> ruleSets = query.orderBy(order).restrict(modifiers).list(QRuleSet.ruleSet);
        return ruleSets;
    }

    /**
     * Orders by rule set name, ascending unless descending is requested.
     */
    private OrderSpecifier<String> getOrdering(boolean ascendingOrdering) {
        OrderSpecifier<String> order = QRuleSet.ruleSet.ruleSetNm.asc();
        if (!ascendingOrdering) {
            order = QRuleSet.ruleSet.ruleSetNm.desc();
        }
        return order;
    }

    @Override
    public boolean containsTerm(long ruleSetSk) throws SASDecisionDataServiceException {

        // Gathers the rules of every version of the rule set through a subquery on its version
        // keys.
        List<Rule> rules =
                from(QRule.rule).where(
                        QRule.rule.ruleSetVersion.ruleSetVersionSk.in(from(QRuleSetVersion.ruleSetVersion).where(
                                QRuleSetVersion.ruleSetVersion.ruleSet.ruleSetSk.eq(ruleSetSk)).list(
                                QRuleSetVersion.ruleSetVersion.ruleSetVersionSk))).list(QRule.rule);
        // Only the case of exactly one rule with no actions and no conditions returns false. Zero
        // rules, or two empty rules, return true.
        if (rules.size() == 1) {
            Rule r = rules.get(0);
            if (r.getRuleActions().size() == 0 && r.getRuleConditions().size() == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Get the required rule ids in correct ruleExecutionSeqNo order
     * 
     * @param ruleSetVersionId
     * @return ruleId list in excution order
     * @throws SASDecisionDataServiceException
     */
    @Override
    public List<Long> getRuleExcutionOrder(Long ruleSetVersionId) throws SASDecisionDataServiceException {

        // Sorted ascending by ruleExecutionSeqNo; as in SQL, rules with equal numbers come back in
        // no fixed order.
        List<Long> ids =
                from(QRule.rule).where(QRule.rule.ruleSetVersion.ruleSetVersionSk.eq(ruleSetVersionId)).orderBy(
                        QRule.rule.ruleExecutionSeqNo.asc()).list(QRule.rule.ruleSk);
        return ids;
    }

    /**
     * A null rule set passes without a check. The key is read before filter replaces rs, so the
     * permission error can name it. Remote and service exceptions are logged and rethrown as
     * generic service exceptions.
     */
    private void checkPermissionsOnRuleSet(RuleSet rs) {
        if (rs != null) {
            try {
                long rsId = rs.getRuleSetSk();
                rs = (RuleSet) folderConfigService.filter(rs);
                if (rs == null) {
                    throw new SASDecisionDataServiceException("Ruleset.Rest.Permission.Error.fmt.txt", new String[] {
                            String.valueOf(rsId) }, SASDecisionDataServiceException.NO_PERMISSION);
                }
            } catch (RemoteException e) {
                logger.error(e);
                throw new SASDecisionDataServiceException("Remote.Exception.Error.fmt.txt");
            } catch (ServiceException ex) {
                logger.error(ex);
                throw new SASDecisionDataServiceException("Service.Exception.Error.fmt.txt");
            }
        }
    }
}
