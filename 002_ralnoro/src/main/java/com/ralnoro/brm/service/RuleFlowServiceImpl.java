/*
 * Stores, lists, moves, copies and deletes rule flows, keeping each flow's folder membership in a
 * FolderObjectAssoc row typed "RULEFLOW" whose object sk is the flow's sk and whose path is the
 * folder path plus that sk. The listing methods build Querydsl queries over QRuleFlow, and the
 * "simple" variants exclude flows that have group terms or nodes in the section codes from
 * getComplexRuleFlowNodes. Writes check names and current folder state first and throw the service
 * exception on conflict. insertRuleFlow and copyRuleFlow save the flow before attaching it to a
 * folder, so the association gets a real sk. All methods share the class-level Spring transaction.
 */
package com.ralnoro.brm.service;

import com.mysema.query.QueryModifiers;
import com.mysema.query.jpa.JPQLSubQuery;
import com.mysema.query.types.OrderSpecifier;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.GroupTermDTO;
import com.ralnoro.brm.dto.POMapper;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleFlowNodeDTO;
import com.ralnoro.brm.dto.RuleFlowNodeLinkDTO;
import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.GroupTerm;
import com.ralnoro.brm.model.QDeployment;
import com.ralnoro.brm.model.QFolderObjectAssoc;
import com.ralnoro.brm.model.QRuleFlow;
import com.ralnoro.brm.model.QRuleFlowNode;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowNode;
import com.ralnoro.brm.model.RuleFlowNodeLink;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.brm.repository.BaseRepository;
import com.ralnoro.brm.repository.FolderObjectAssocRepository;
import com.ralnoro.brm.repository.FolderRepository;
import com.ralnoro.brm.repository.RuleFlowRepository;
import com.ralnoro.brm.repository.VocabularyTermRepository;
import com.ralnoro.dcm.workflow.client.WorkflowFacadeInterface;
import com.ralnoro.dcm.workflow.dto.InstanceInformationDTO;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.rulestudio.util.spring.EnversServiceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.envers.AuditReader;
import org.hibernate.envers.AuditReaderFactory;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.jpa.JpaSystemException;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * The implementation for RuleFlow services in Service layer.
 */
@Repository("ruleFlowService")
@Transactional
public class RuleFlowServiceImpl extends BaseServiceImpl<RuleFlow, Long> implements RuleFlowService {
	/** The logger for logging */
	private static final Logger logger = Logger.getLogger(RuleFlowServiceImpl.class);

    /** The injected repository for ruleflow. */
    @Autowired
    private RuleFlowRepository repository;

    @Autowired
    private FolderRepository folderRepository;
    
    /**
     * Reads single association rows through Querydsl predicates in update(long, RuleFlow) and
     * move, to find a flow's current folder or a folder's own path.
     */
    @Autowired
    private FolderObjectAssocRepository assocRepository;


    /**
     * Used only by copyRuleFlow to re-load vocabulary terms by sk, so copied group terms reference
     * stored terms rather than mapped copies.
     */
    @Autowired
    private VocabularyTermRepository vocabTermRepository;

    /**
     * Gets the repository.
     *
     * @return the repository
     */
    @Override
    public BaseRepository<RuleFlow, Long> getRepository() {
        // deleteWithCheck deletes through this accessor, so it hits the injected rule flow
        // repository.
        return repository;
    }

    /**
     * Gets the ruleflows order by name.
     *
     * @param limit the limit
     * @param offset the offset
     * @param ascendingOrdering the ascending ordering
     * @return the ruleflows order by name
     * @throws SASDecisionDataServiceException the sAS decision data service exception
     */
    @Override
    public List<RuleFlow> getRuleFlowsOrderedByName(final Long limit, final Long offset,
            final boolean ascendingOrdering) throws SASDecisionDataServiceException {
          // Sorts by rule flow name; getOrdering picks ascending or descending.
          OrderSpecifier<String> order = getOrdering(ascendingOrdering);
          QueryModifiers modifiers = new QueryModifiers(limit,offset);
          // No filter is applied: every rule flow is sorted, then paged, so limit 10 with offset
          // 20 returns the 21st to 30th flows by name.
          List<RuleFlow> ruleFlows = from(QRuleFlow.ruleFlow).orderBy(order).restrict(modifiers).list(QRuleFlow.ruleFlow);

          return ruleFlows;
    }


    @Override
    public List<RuleFlow> getSimpleRuleFlowsOrderedByName(final Long limit, final Long offset,
            final boolean ascendingOrdering) throws SASDecisionDataServiceException {

        OrderSpecifier<String> order = getOrdering(ascendingOrdering);

        QueryModifiers modifiers = new QueryModifiers(limit,offset);
        // A flow counts as simple when it has no group terms and its sk is absent from the
        // correlated subquery, which lists a flow's sk only when that flow owns a node with a
        // FINAL, INIT, GROUPEND or GROUPSTART section code.
        List<RuleFlow> ruleFlows = from(QRuleFlow.ruleFlow)
                .where(QRuleFlow.ruleFlow.groupTerms.isEmpty().and(QRuleFlow.ruleFlow.ruleFlowSk.notIn(getComplexRuleFlowNodes().list(QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk))))
                .orderBy(order).restrict(modifiers).list(QRuleFlow.ruleFlow);
        return ruleFlows;

  }

    @Override
    public List<RuleFlow> getRuleFlowsOrderedByModifyDate(final Long limit, final Long offset,
            final boolean ascendingOrdering, final String name) throws SASDecisionDataServiceException {
        // Starts ascending on the modify timestamp and switches to descending only when
        // ascendingOrdering is false.
        OrderSpecifier<Date> order = QRuleFlow.ruleFlow.ruleFlowModDttm.asc();
        if (!ascendingOrdering) {
            order = QRuleFlow.ruleFlow.ruleFlowModDttm.desc();
        }
        QueryModifiers modifiers = new QueryModifiers(limit, offset);
        // Matches the whole name ignoring case, not a pattern, so "Flow1" finds "FLOW1" but not
        // "Flow10"; the date order only decides order among same-named flows.
        List<RuleFlow> ruleFlows = from(QRuleFlow.ruleFlow)
                .where(QRuleFlow.ruleFlow.ruleFlowNm.equalsIgnoreCase(name))
                .orderBy(order)
                .restrict(modifiers).list(QRuleFlow.ruleFlow);
        return ruleFlows;
    }

    @Override
    public List<RuleFlow> getSimpleRuleFlowsOrderedByModifyDate(final Long limit, final Long offset,
            final boolean ascendingOrdering, final String name) throws SASDecisionDataServiceException {

        OrderSpecifier<Date> order = QRuleFlow.ruleFlow.ruleFlowModDttm.asc();
        if (!ascendingOrdering) {
            order = QRuleFlow.ruleFlow.ruleFlowModDttm.desc();
        }
        QueryModifiers modifiers = new QueryModifiers(limit,offset);
        // Querydsl combines the two where calls with AND, so a row must be simple and carry the
        // requested name.
        List<RuleFlow> ruleFlows = from(QRuleFlow.ruleFlow)
                .where(QRuleFlow.ruleFlow.groupTerms.isEmpty().and(QRuleFlow.ruleFlow.ruleFlowSk.notIn(getComplexRuleFlowNodes().list(QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk))))
                .where(QRuleFlow.ruleFlow.ruleFlowNm.equalsIgnoreCase(name))
                .orderBy(order).restrict(modifiers).list(QRuleFlow.ruleFlow);

        return ruleFlows;

  }


    /**
     * Get the ruleflow nodes which will make the ruleflow complex
     *
     * @return the ruleflow nodes query for checking against the ruleflow node table.
     */
    protected JPQLSubQuery getComplexRuleFlowNodes() {
        // Codes are lowercased here and the column is lowercased in the predicate below, so
        // section codes match regardless of case on either side.
        List<String> sectionCodes = new ArrayList<String>();
        sectionCodes.add(RuleFlowNode.SectionCode.FINAL.toString().toLowerCase());
        sectionCodes.add(RuleFlowNode.SectionCode.INIT.toString().toLowerCase());
        sectionCodes.add(RuleFlowNode.SectionCode.GROUPEND.toString().toLowerCase());
        sectionCodes.add(RuleFlowNode.SectionCode.GROUPSTART.toString().toLowerCase());

        // The predicate refers to the outer QRuleFlow.ruleFlow alias, so this subquery only makes
        // sense inside a query rooted on that same alias, as in the two simple listings.
        JPQLSubQuery subQuery = new JPQLSubQuery().from(QRuleFlowNode.ruleFlowNode).where(
                QRuleFlowNode.ruleFlowNode.ruleFlow.ruleFlowSk.eq(QRuleFlow.ruleFlow.ruleFlowSk)
                .and(QRuleFlowNode.ruleFlowNode.nodeSectionCd.toLowerCase().in(sectionCodes)));
        return subQuery;
    }


    /**
     * Shared by the two name-ordered listings; ascending unless the flag is false.
     */
    private OrderSpecifier<String> getOrdering(final boolean ascendingOrdering) {
        OrderSpecifier<String> order= QRuleFlow.ruleFlow.ruleFlowNm.asc();
        if (!ascendingOrdering) {
            order = QRuleFlow.ruleFlow.ruleFlowNm.desc();
        }
        return order;
    }


    /* (non-Javadoc)
     * @see com.ralnoro.brm.service.RuleFlowService#validateRuleFlowNoWorkflow(RuleFlow ruleFlow)
     */
    @Override
    public void validateRuleFlowNoWorkflow(RuleFlow ruleFlow) throws SASDecisionDataServiceException {
        // Both collaborators come from ServiceLocator at call time rather than injection.
        WorkflowFacadeInterface wFF = ServiceLocator.getWorkFlowFacade();
        RuleFlowVersionService rFVS = ServiceLocator.getRuleFlowVersionService();

        // Only the flow's default version is checked against workflow; other versions are not
        // consulted.
        RuleFlowVersion rFV = rFVS.getDefaultRuleFlowVersion(ruleFlow.getRuleFlowSk());

        // The workflow facade takes sks as strings and identifies rule flows by the "BRM_RULEFLOW"
        // type, unlike the "RULEFLOW" type used for folder associations.
        InstanceInformationDTO iIDTO = wFF.getActiveInstanceInformationForObjectVersion(Long.valueOf(ruleFlow.getRuleFlowSk()).toString(),Long.valueOf(rFV.getRuleFlowVersionSk()).toString(),
        "BRM_RULEFLOW");

        // Passes when there is no active instance or its status is exactly "COMPLETED"
        // (case-sensitive compareTo); any other status throws with the flow name as the message
        // argument and code 7.
        if(iIDTO !=null && iIDTO.getStatus().compareTo("COMPLETED") !=0){
            throw new SASDecisionDataServiceException("Ruleflow.DeleteError.WorkflowAssociated.Message.fmt.txt", new String[] {ruleFlow.getRuleFlowNm()}, 7);
        }

    }

    @Override
    public void deleteWithCheck(RuleFlow ruleflow) throws SASDecisionDataServiceException{
        // Runs neither checkDeployed nor validateRuleFlowNoWorkflow; it deletes the entity, then
        // removes its association rows in the same transaction.
        getRepository().delete(ruleflow);

        QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
        // A bulk JPQL delete; matching on both the sk and the "RULEFLOW" type leaves a folder or
        // other object sharing that sk untouched.
        delete(folderObjectAssoc).where(
                folderObjectAssoc.folderObjectSk.eq(Long.valueOf(ruleflow.getRuleFlowSk()))
                .and(folderObjectAssoc.folderObjectTypeCd
                        .eq("RULEFLOW"))).execute();
    }

    @Override
    public void update(RuleFlow ruleFlow){
        // Persists through the rule flow repository; the saved instance is kept only in the local
        // variable.
        ruleFlow = repository.save(ruleFlow);
    }

    /**
     * Update the ruleflow object in the folder
     * throws exception if the same ruleflow is already in the folder for update performance.
     *
     * @param folderId  the folder that is going to be update
     * @throws SASDecisionDataServiceException throws exception if the same rule flow already exists in the folder
     *
     */
    @Override
    public void update(long folderId, RuleFlow ruleFlow) throws SASDecisionDataServiceException{
        // Uses the private overload, which ignores a match on the flow itself, so saving a flow
        // under its unchanged name passes; another flow with the same name in any case throws code
        // 23.
        if(isRuleFlowExists(ruleFlow,folderId)){
            throw new SASDecisionDataServiceException("RuleFlow.UpdateError.Message.txt", 23);
        }

        //check if the object exists
        RuleFlow rf = findBySk(Long.valueOf(ruleFlow.getRuleFlowSk()));
        // A null lookup means the flow was deleted since the caller loaded it.
        if(rf == null){
            throw new SASDecisionDataServiceException("Ruleflow.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
        }

        // A folderId of 0 skips the moved-check, and the flow is saved without checking its
        // folder.
        if(folderId!=0){
            QFolderObjectAssoc folderQuery = QFolderObjectAssoc.folderObjectAssoc;
            FolderObjectAssoc folderObjectAssoc = assocRepository
                    .findOne(folderQuery.folderObjectTypeCd
                            .eq("RULEFLOW")
                            .and(folderQuery.folderObjectSk.eq(Long.valueOf(ruleFlow.getRuleFlowSk()))));
            // Compares the folder recorded now with the one the caller edited in; e.g. caller
            // passes 12 but the association says 15, so the update is refused as moved.
            long realFolderId = folderObjectAssoc.getFolderSk();

            if(folderId!=realFolderId){
                throw new SASDecisionDataServiceException("RuleFlow.UpdateError.HasBeenMoved.Message.txt", 23);
            }
        }
        // The single-argument update does the actual save.
        update(ruleFlow);
    }

    /**
     * move the ruleflow to the target folder, otherwise report error.
     *
     * @param folder the target folder that the ruleflow is going to be moved to
     * @param fromSk the ruleflow to move
     * @param originalPath the original path of the ruleflow
     * @param  userName the user who is currently modify the ruleflow.
     * @throws SASDecisionDataServiceException throws exception if the same ruleflow already exists in the folder
     */
    @Override
    public void move(Folder folder,long fromSk,String originalPath,String userName) throws SASDecisionDataServiceException {

        // Loading first makes a deleted flow report not-found before any path comparison.
        RuleFlow ruleFlow = findBySk(Long.valueOf(fromSk));
        if(ruleFlow == null){
            logger.info("This object has been deleted by another user."+"ruleflowsk:"+fromSk);
            throw new SASDecisionDataServiceException("Ruleflow.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
        }

        FolderService folderService = ServiceLocator.getFolderService();
        // The association's stored path is the current location; comparing it with originalPath
        // (null-safe) detects a move by someone else since the caller read it.
        String folderAssocPath = folderService.getFolderObjectAssoc(fromSk, "RULEFLOW").getFolderObjectPath();
        if(!StringUtils.equals(originalPath, folderAssocPath)){
            throw new SASDecisionDataServiceException("RuleFlow.MoveError.OriginalRuleFlowHasBeenMoved.Message.txt", 23);
        }

        //check if an object with the same name exists in the target folder
        if (isRuleFlowExists(ruleFlow,folder.getFolderSk()))
        {
            throw new SASDecisionDataServiceException("RuleFlow.MoveError.SameNameInTarget.Message.txt", 23);
        }

        String folderPath ;
        // A top-level folder's path is its own sk plus the separator; a nested folder's path comes
        // from its own association row typed "FOLDER". Moving flow 42 into top-level folder 7
        // gives "7", the separator, then "42".
        if (folder.getTopLevelFolderFlg()) {
            folderPath = folder.getFolderSk() + Folder.FOLDER_PATH_SEP;
        } else {
            QFolderObjectAssoc folderQuery = QFolderObjectAssoc.folderObjectAssoc;
            FolderObjectAssoc folderObjectAssoc = assocRepository
                    .findOne(folderQuery.folderObjectTypeCd
                            .eq("FOLDER")
                            .and(folderQuery.folderObjectSk.eq(Long.valueOf(folder.getFolderSk()))));
            folderPath = folderObjectAssoc.getFolderObjectPath() + Folder.FOLDER_PATH_SEP;
        }

        // When the new path equals the stored one the flow is already there and nothing is
        // written; otherwise the modifier name is set, the flow saved and its association updated.
        if(!StringUtils.equals(folderPath+ruleFlow.getRuleFlowSk(), folderAssocPath)){
             ruleFlow.setRuleFlowModUserNm(userName);
             update(ruleFlow);
             QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
             // A bulk update that rewrites only this flow's association, setting both the folder
             // sk and the full path so the two stay consistent.
             update(folderObjectAssoc).where(
                     folderObjectAssoc.folderObjectSk.eq(Long.valueOf(ruleFlow.getRuleFlowSk()))
                     .and(folderObjectAssoc.folderObjectTypeCd
                             .eq("RULEFLOW")))
                     .set(folderObjectAssoc.folderSk, folder.getFolderSk())
                     .set(folderObjectAssoc.folderObjectPath, folderPath+ruleFlow.getRuleFlowSk())
                     .execute();
        }

    }

    /**
     * Insert the ruleflow object under the specified folder,
     * if the rule flow is already exists in the target folder, throw exception
     *
     * @param parentfolderId  the folder that is going to contain the rule flow object
     * @throws SASDecisionDataServiceException throws exception if the same rule flow already exists in the folder
     */

    @Override
    public RuleFlow insertRuleFlow(long parentfolderId, RuleFlow rf) throws SASDecisionDataServiceException {
        // The try covers every step, so a JpaSystemException from saving the flow, the folder
        // append or the version save is translated below.
        try {

            // The name-based check excludes nothing, and matching ignores case, so "Flow" is
            // refused when "FLOW" is already in the folder.
            if(isRuleFlowExists(rf.getRuleFlowNm(),parentfolderId )){
                throw new SASDecisionDataServiceException("RuleFlow.UpdateError.Message.txt", 23);
            }

            FolderService folderService = ServiceLocator.getFolderService();

            // Every new flow gets one INPUT and one OUTPUT node, each linked back to the flow and
            // stamped with the flow's creator and the current time.
            RuleFlowNode inputnode = new RuleFlowNode();
            inputnode.setRuleFlowNodeCreateDttm(new Date());
            inputnode.setRuleFlowNodeCreateUserNm(rf.getRuleFlowCreateUserNm());
            RuleFlowNode outputnode = new RuleFlowNode();
            outputnode.setRuleFlowNodeCreateDttm(new Date());
            outputnode.setRuleFlowNodeCreateUserNm(rf.getRuleFlowCreateUserNm());
            inputnode.setRuleFlow(rf);
            inputnode.setNodeTypeCd("INPUT");
            outputnode.setRuleFlow(rf);
            outputnode.setNodeTypeCd("OUTPUT");
            rf.getRuleFlowNodes().add(inputnode);
            rf.getRuleFlowNodes().add(outputnode);

            // Saving first gives the flow its sk, which the folder association and the version row
            // both need; the saved instance replaces rf.
            rf = save(rf);
            // The folder is loaded with its contents before appending.
            Folder folder = folderService.loadFolderWithContent(parentfolderId);
            //associate ruleflow to folder
            folderService.appendItemToFolder(folder, rf);

            //create the initial 0.0 version of the ruleflow
            RuleFlowVersion rfVer = new RuleFlowVersion();
            // The initial version is 0.0 for the new sk; its creator comes from the current user's
            // display name, not the flow's creator field.
            rfVer.setRuleFlowSk(rf.getRuleFlowSk());
            rfVer.setRuleFlowVersionMajor(0L);
            rfVer.setRuleFlowVersionMinor(0L);
            rfVer.setRuleFlowVersionCreateDttm(new Date());
            rfVer.setRuleFlowVersionCreateUserNm(ServiceLocator.getSASDecisionDataService().getUserDisplayName());
            rfVer = (RuleFlowVersion)ServiceLocator.getRuleFlowVersionService().save(rfVer);

            return rf;
        } catch (JpaSystemException je){
            //Check all the exception cause objects for ConstraintViolation exceptions.
            Throwable ta = je.getCause();
            // Only two levels are inspected: a ConstraintViolationException that is the cause of
            // the cause becomes the constraint message and code.
            if(ta !=null){
                Throwable ta2 = ta.getCause();
                if(ta2 !=null && ta2 instanceof ConstraintViolationException){
                    throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
                }
            }
            // Any other JPA failure is wrapped as is.
            throw new SASDecisionDataServiceException(je);
        }


    }


    /**
     * Copy the ruleflow object to the target folder
     *
     *
     * @param folderId  the target folder that is going to contain the rule flow object
     * @param fromSk the source ruleflow
     * @throws SASDecisionDataServiceException throws exception if the same rule flow already exists in the folder
     */
    @Override
    public RuleFlow copyRuleFlow(long folderId, long fromSk,RuleFlowDTO flowDTO, boolean isSingle) throws SASDecisionDataServiceException {

        try {
            //check whether a rule flow with the same name in the target folder exists
            if(isRuleFlowExists(flowDTO.getRuleFlowNm(),folderId )){
                // The name check ignores case and excludes nothing, since the copy has no sk yet.
                throw new SASDecisionDataServiceException("RuleFlow.CopyError.SameName.Message.txt", 23);
            }
            //step 1: create the copy
            long revisionnumber = EnversServiceUtil.getRevisionNumberForDate( new Date()).longValue();
            FolderService folderService = ServiceLocator.getFolderService();
            // The source is loaded after the name check; a missing source means it was deleted
            // concurrently.
            RuleFlow from = findBySk(Long.valueOf(fromSk));
            if (from == null) {
                logger.info("This object has been deleted by another user."+"ruleflowsk:"+fromSk);
                throw new SASDecisionDataServiceException("Ruleflow.DeleteError.Message.Simple.txt", SASDecisionDataServiceException.OBJECT_NOT_FOUND);
            }

            RuleFlow to = new RuleFlow();
            // Identity, name, nodes, deployments, modify time and group terms are skipped;
            // deployments are not copied at all, and nodes and group terms are rebuilt below.
            BeanUtils.copyProperties(from, to, new String[] {"ruleFlowSk", "ruleFlowNm", "ruleFlowNodes", "deployments", "ruleFlowModDttm", "groupTerms" });
            //now copy certain propertieswhich should come from the destination
            to.setRuleFlowCreateDttm(flowDTO.getRuleFlowCreateDttm());
            to.setRuleFlowCreateUserNm(flowDTO.getRuleFlowCreateUserNm());
            to.setRuleFlowModUserNm(flowDTO.getRuleFlowModUserNm());
            to.setRuleFlowNm(flowDTO.getRuleFlowNm());
            //now copy back out properties should come from one of these source.
            if( isSingle) {
                to.setRuleFlowShortDesc(flowDTO.getRuleFlowShortDesc());
                to.setRuleFiredOutputFlg(flowDTO.getRuleFiredOutputFlg());
            }

            // This first save gives the copy an sk so the target DTO built next refers to the new
            // flow.
            to = save(to);

            RuleFlowDTO ruleFlowDTOTo = DTOMapper.getRuleFlowDTO(to, true, revisionnumber);



            RuleFlowDTO ruleFlowDTOFrom= DTOMapper.getRuleFlowDTO(from, true, revisionnumber);

            List<RuleFlowNodeDTO> ruleFlowNodesDTOFrom= ruleFlowDTOFrom.getRuleFlowNodes();

            // Links for the source are read through the versioned-ruleset service at the revision
            // current now.
            List<RuleFlowNodeLink> ruleFlowNodeLinksFrom = ServiceLocator.getRuleFlowVersionServiceVersionedRulesets().getRuleFlowNodeLinks(fromSk, EnversServiceUtil.getRevisionNumberForDate( new Date()), true);


            List<GroupTermDTO> groupTermDTOs = ruleFlowDTOFrom.getGroupTerms();

            List<RuleFlowNodeDTO> ruleFlowNodesDTOTo = new ArrayList<RuleFlowNodeDTO>();
            List<RuleFlowNodeLinkDTO> ruleFlowNodeLinkDTOsNew = new ArrayList<RuleFlowNodeLinkDTO>();
            HashMap<String,RuleFlowNodeDTO> ruleFlowNodeMap = new HashMap<String, RuleFlowNodeDTO>();
            List<GroupTermDTO> groupTermDTOTOs = new ArrayList<GroupTermDTO>();

            // Each source node is copied minus its sk and links, re-pointed at the target DTO and
            // restamped with the copy's creator; its uuid is kept and used as the map key.
            for(RuleFlowNodeDTO ruleFlowNodeDTOFrom : ruleFlowNodesDTOFrom){
                RuleFlowNodeDTO ruleFlowNodeTo = new RuleFlowNodeDTO();
                BeanUtils.copyProperties(ruleFlowNodeDTOFrom, ruleFlowNodeTo, new String[] {"ruleFlow","ruleFlowNodeSk","ruleFlowNodeLinkTo","ruleFlowNodeLinkFrom"});
                ruleFlowNodeTo.setRuleFlow(ruleFlowDTOTo);
                ruleFlowNodeTo.setRuleFlowNodeCreateDttm(flowDTO.getRuleFlowCreateDttm());
                ruleFlowNodeTo.setRuleFlowNodeCreateUserNm(flowDTO.getRuleFlowCreateUserNm());

                ruleFlowNodesDTOTo.add(ruleFlowNodeTo);
                ruleFlowNodeMap.put(ruleFlowNodeTo.getUuid(),ruleFlowNodeTo);
            }

            // Keys are the copied nodes' uuids; links are matched against them below.
            Set<String> ruleFlowNodeUuids =  ruleFlowNodeMap.keySet();
            for(RuleFlowNodeLink ruleFlowNodeLinkOrigin : ruleFlowNodeLinksFrom){
                String fromuuid = ""+ruleFlowNodeLinkOrigin.getFromRuleFlowNode().getRuleFlowNodeSk();
                String touuid = ""+ruleFlowNodeLinkOrigin.getToRuleFlowNode().getRuleFlowNodeSk();
                // A link is copied only when both endpoint sks, as strings, are among those keys;
                // e.g. a link from node 101 to 102 needs keys "101" and "102".
                if(ruleFlowNodeUuids.contains(fromuuid)&& ruleFlowNodeUuids.contains(touuid)){
                    RuleFlowNodeLinkDTO ruleFlowNodeLinkDTONew = new RuleFlowNodeLinkDTO();

                    BeanUtils.copyProperties(ruleFlowNodeLinkOrigin, ruleFlowNodeLinkDTONew, new String[] {"ruleFlowNodeLinkSk","toRuleFlowNode", "fromRuleFlowNode","ruleFlowNodeLinkModDttm"});
                    // this has to happen after copying all the properties over by bean utils
                    ruleFlowNodeLinkDTONew.setFromRuleFlowNode(ruleFlowNodeMap.get(fromuuid));
                    ruleFlowNodeLinkDTONew.setRuleFlowNodeLinkCreateDttm(flowDTO.getRuleFlowCreateDttm());
                    ruleFlowNodeLinkDTONew.setRuleFlowNodeLinkCreateUserNm(flowDTO.getRuleFlowCreateUserNm());
                    ruleFlowNodeLinkDTONew.setToRuleFlowNode(ruleFlowNodeMap.get(touuid));
                    // The new link's uuid is the source link's sk as a string.
                    ruleFlowNodeLinkDTONew.setUuid(""+ruleFlowNodeLinkOrigin.getRuleFlowNodeLinkSk());

                    ruleFlowNodeLinkDTOsNew.add(ruleFlowNodeLinkDTONew);
                }

            }

            // Group terms are copied minus their sk and attached to the target DTO.
            for(GroupTermDTO groupTermDTO : groupTermDTOs){
                GroupTermDTO groupTermDTOTo = new GroupTermDTO();
                BeanUtils.copyProperties(groupTermDTO, groupTermDTOTo, new String[] {"ruleFlow","groupTermSk"});
                groupTermDTOTo.setRuleFlow(ruleFlowDTOTo);
                groupTermDTOTOs.add(groupTermDTOTo);
            }

            ruleFlowDTOTo.setRuleFlowNodes(ruleFlowNodesDTOTo);
            ruleFlowDTOTo.setRuleFlowLinks(ruleFlowNodeLinkDTOsNew);
            ruleFlowDTOTo.setGroupTerms(groupTermDTOTOs);

            // The rebuilt DTO graph is mapped back into an entity that replaces the first-saved
            // copy.
            to = POMapper.getRuleFlow(ruleFlowDTOTo, true);
            //Reload the vocabulary term of each group term from the repository
            List<GroupTerm> groupTerms = to.getGroupTerms();
            // Each mapped group term gets the vocabulary term loaded by sk from the repository
            // before the second save.
            for(GroupTerm groupTerm:groupTerms){
                logger.debug("Resetting terms again");
                VocabularyTerm term = vocabTermRepository.findOne(Long.valueOf(groupTerm.getVocabularyTerm().getVocabTermSk()));
                logger.debug("Found Term");
                groupTerm.setVocabularyTerm(term);
                logger.debug("Done with reset");
            }
            // The second save stores the copied nodes, links and group terms with the flow; only
            // then is it appended to the target folder.
            to = save(to);
            //step 2: associate ruleflow to folder
            Folder folder = folderService.loadFolderWithContent(folderId);
            //associate
            folderService.appendItemToFolder(folder, to);
            // Unlike insertRuleFlow, no 0.0 version row is created here.
            return to;

        } catch (JpaSystemException je){
            //Check all the exception cause objects for ConstraintViolation exceptions.
            Throwable ta = je.getCause();
            if(ta !=null){
                Throwable ta2 = ta.getCause();
                if(ta2 !=null && ta2 instanceof ConstraintViolationException){
                    throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", SASDecisionDataServiceException.CONSTRAINT_VIOLATION_EXCEPTION);
                }
            }
            throw new SASDecisionDataServiceException(je);
        }


    }

    /**
     * This method retrieves all graphnodes for a latest ruleflow version
      */
    @Override
    public List<RuleFlowNode> getOrderedRuleFlowNodes(long ruleFlowSk) {

      // A new entity manager is created on each call to read the audit revision in effect now,
      // and closed once the revision is read.
      EntityManager entityManager = ServiceLocator.getEntityManagerFactory().createEntityManager();
      Number  revisionNumber;
      try {
          AuditReader reader = AuditReaderFactory.get(entityManager);
          revisionNumber =  reader.getRevisionNumberForDate(new Date(System.currentTimeMillis()));
      } finally {
          entityManager.close();
      }

      // Node ordering is done by the version service for that revision.
      return ServiceLocator.getRuleFlowVersionService().getOrderedNodes(ruleFlowSk,revisionNumber);
    }

    /**
     * Rename the ruleflow object in the folder
     * throws exception if the same ruleflow is already in the folder for update purpose.
     *
     * @param folderId  the folder that is going to update
     * @param ruleflow  the ruleflow to be renamed
     * @param newName   the ruleflow new name
     * @throws SASDecisionDataServiceException throws exception if the same ruleflow already exists in the folder
     *
     */
    @Override
    public void rename(long folderId,RuleFlow ruleflow,String newName) throws SASDecisionDataServiceException{

        // isRuleFlowExists does not exclude the ruleflow itself, and names match
        // case-insensitively, so a rename to its current name or a case variant of it skips the
        // check.
        if(!StringUtils.equalsIgnoreCase(newName, ruleflow.getRuleFlowNm()) && isRuleFlowExists(newName,folderId)){
            throw new SASDecisionDataServiceException("RuleFlow.UpdateError.Message.txt", 23);
        }
        // The name is set on the passed entity, then saved via update.
        ruleflow.setRuleFlowNm(newName);
        update(ruleflow);
    }

    @Override
    public void checkDeployed(RuleFlow ruleflow) throws SASDecisionDataServiceException {
        QDeployment deploymentQuery = QDeployment.deployment;
        // Any deployment referencing the flow blocks deletion.
        List<Deployment> deployments = from(deploymentQuery)
                .where(deploymentQuery.ruleFlow.ruleFlowSk.eq(Long.valueOf(ruleflow.getRuleFlowSk())))
                .list(deploymentQuery);
        if (deployments != null && deployments.size() > 0)
        {
            // The message argument is the flow name taken from the first deployment, which refers
            // to this same flow; code 7.
            throw new SASDecisionDataServiceException("Ruleflow.DeleteError.Message.fmt.txt", new String[] {deployments.get(0).getRuleFlow().getRuleFlowNm()}, 7);
        }
    }

    @Override
    public long getRuleflowSkByNameAndFolderId(
            long forderId ,
            String ruleFlowName)
    throws SASDecisionDataServiceException {
        // Zero is returned when no flow matches.
        long ruleflowSk = 0;

        QRuleFlow ruleflow = QRuleFlow.ruleFlow;
        QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
        // Joins associations and flows on the object sk; the name match here is exact and
        // case-sensitive, unlike isRuleFlowExists.
        List<Long> queryList = from(folderObjectAssoc,ruleflow)
            .where(folderObjectAssoc.folderObjectTypeCd.eq("RULEFLOW")
            .and(folderObjectAssoc.folderSk.eq(new Long(forderId)))
            .and(folderObjectAssoc.folderObjectSk.eq(ruleflow.ruleFlowSk))
            .and(ruleflow.ruleFlowNm.eq(ruleFlowName)))
            .list(ruleflow.ruleFlowSk);
        if(queryList!=null&&queryList.size()>0){
            // With several matches the first listed sk is returned.
            ruleflowSk = queryList.get(0);
        }
        return ruleflowSk;
    }

    @Override
    public boolean isRuleFlowExists(String ruleflowNm, long folderSk) {
        QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
        QRuleFlow ruleflow = QRuleFlow.ruleFlow;
        // Case-insensitive name match within the folder, with no exclusion of any flow.
        List<FolderObjectAssoc> assocs = from(folderObjectAssoc,ruleflow)
                .where(ruleflow.ruleFlowNm.equalsIgnoreCase(ruleflowNm)
                        .and(ruleflow.ruleFlowSk.eq(folderObjectAssoc.folderObjectSk))
                        .and(folderObjectAssoc.folderSk.eq(new Long(folderSk)))
                        .and(folderObjectAssoc.folderObjectTypeCd
                                .eq("RULEFLOW")))
                .list(folderObjectAssoc);
            // True when at least one association matches.
            if(assocs!=null&&assocs.size()>0){
                return true;
            } else {
                return false;
            }
    }


    //check whether the rule flow with the same name exists in the target folder or not except the rule flow itself
    private boolean isRuleFlowExists(RuleFlow rf, long folderSk) {
        // Same join as the public check, but it returns the flows themselves so their sks can be
        // compared.
        QFolderObjectAssoc folderObjectAssoc = QFolderObjectAssoc.folderObjectAssoc;
        QRuleFlow ruleflow = QRuleFlow.ruleFlow;
        List<RuleFlow> ruleflowList = from(folderObjectAssoc,ruleflow)
                .where(ruleflow.ruleFlowNm.equalsIgnoreCase(rf.getRuleFlowNm())
                    .and(ruleflow.ruleFlowSk.eq(folderObjectAssoc.folderObjectSk))
                    .and(folderObjectAssoc.folderSk.eq(new Long(folderSk)))
                .and(folderObjectAssoc.folderObjectTypeCd
                .eq("RULEFLOW")))
            .list(ruleflow);
        if(ruleflowList!=null&&ruleflowList.size()>0 ){
            // Only the first row is examined: true when it is a different flow. With flow 5 "A" in
            // the folder, checking flow 9 named "a" is true; checking flow 5 is false.
            if(ruleflowList.get(0).getRuleFlowSk()!=rf.getRuleFlowSk())
            {
              return true;
            } else {
                 return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Obtains only one deployment associated to a ruleflow.
     *
     */
    @Override
    public Deployment getOneDeploymentPublished(long sk) throws SASDecisionDataServiceException {

        QRuleFlow ruleFlowQuery = QRuleFlow.ruleFlow;
        QDeployment deploymentQuery = QDeployment.deployment;
        OrderSpecifier<Date> order = QDeployment.deployment.deplmtCreateDttm.desc();
        // Deployments of this flow with a non-null version name, newest creation time first.
        List<Deployment> resultlist = from(ruleFlowQuery,deploymentQuery)
                .where(ruleFlowQuery.ruleFlowSk.eq(Long.valueOf(sk))
                        .and(ruleFlowQuery.eq(deploymentQuery.ruleFlow)
                                .and(deploymentQuery.deplmtVersionNm.isNotNull()))).orderBy(order)
                                .list(deploymentQuery);

        for(Deployment deployment : resultlist){
            //get one that is deployed
           if(!StringUtils.isEmpty(deployment.getDeplmtVersionNm())){
              return deployment;
           }
        }

        return null;
    }

    @Override
    public List<Deployment> getLastDeployments() throws SASDecisionDataServiceException {

        QRuleFlow ruleFlowQuery = QRuleFlow.ruleFlow;
        QDeployment deploymentQuery = QDeployment.deployment;

        OrderSpecifier<Date> order = QDeployment.deployment.deplmtCreateDttm.desc();
        // Returns every deployment with a non-null version name across all flows, newest first; no
        // per-flow grouping happens here.
        List<Deployment> resultlist = from(ruleFlowQuery,deploymentQuery)
                .where(ruleFlowQuery.eq(deploymentQuery.ruleFlow)
                        .and(deploymentQuery.deplmtVersionNm.isNotNull())).orderBy(order)
                        .list(deploymentQuery);
        return resultlist;

    }
}
