package com.ralnoro.brm.service.remote;

import com.ralnoro.brm.model.Deployment;
import com.ralnoro.brm.model.Folder;
import com.ralnoro.brm.model.FolderObjectAssoc;
import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleSet;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.rest.RuleSetController;
import com.ralnoro.brm.sasui.api.Summary;
import com.ralnoro.brm.service.FolderConfigService;
import com.ralnoro.brm.service.FolderService;
import com.ralnoro.brm.service.RuleFlowService;
import com.ralnoro.brm.service.RuleFlowVersionService;
import com.ralnoro.brm.service.RuleSetService;
import com.ralnoro.brm.service.RulesetVersionService;
import com.ralnoro.brm.service.SASDecisionDataServiceException;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.dcm.services.common.util.RestUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Builds paged Summary collections for rule flows and rule sets. When folder authorization is
 * enabled and the user is not a folder-config admin, the full list is fetched, filtered, and then
 * paged in memory.
 */
public class SasBrmServiceImpl extends BaseMetadataController implements SasBrmService{

	static final Logger log = Logger.getLogger(SasBrmServiceImpl.class);

	@Autowired
	private RuleFlowService ruleFlowService;
	@Autowired
	private RuleSetService ruleSetService;
	@Autowired
	private RulesetVersionService ruleSetVersionService;
	@Autowired
	private RuleFlowVersionService ruleFlowVersionService;
	@Autowired
	private FolderService folderService;
	@Autowired
	private FolderConfigService folderConfigService;

	@Override
	public ResourceCollection<Summary> getRuleFlowsSummary(
			String order, Long limit, Long offset, String name) throws SASDecisionDataServiceException{
		Long originalLimit = limit;
		Long originalStart=offset;
		boolean shouldFilter = false;

		try {
			// Any failure while checking authorization aborts the request rather than falling back
			// to unfiltered results.
			shouldFilter = folderConfigService.isAuthorizationEnabled()  
					&& !folderConfigService.isCurrentUserFolderConfigAdmin();
		} catch (Exception e) {
			throw new SASDecisionDataServiceException(e);
		}

		// Paging is moved after filtering. Paging in the query first would return short or uneven
		// pages once hidden items were removed.
		if(shouldFilter){
			limit = null;
			offset = null;
		}

		boolean ascendingSort = true;
		// If the order is null or "", then treat it as default order which is ascending
		if (order != null && order.equalsIgnoreCase("descending")) {
			ascendingSort = false;
		}
		List<RuleFlow> flows = null ;
		log.debug("start to get ruleflows.");
		// A name argument switches the ordering from name to modify date.
		if(null != name){
			flows = ruleFlowService.getSimpleRuleFlowsOrderedByModifyDate(limit, offset,
					ascendingSort, name);
		}else{
			flows = ruleFlowService.getSimpleRuleFlowsOrderedByName(limit, offset,
					ascendingSort);
		}
		log.debug("Getting ruleflows is completed.");

		if(shouldFilter){
			try {
				log.debug("start to fiter the ruleflows.");
				flows = folderConfigService.filterRuleFlows(flows);
				log.debug("Fitering ruleflows is completed.");
			} catch (Exception e) {
				throw new SASDecisionDataServiceException(e);
			}
			if(originalLimit != null && originalStart ==null){
				if(originalLimit.intValue() < flows.size()){
					flows = flows.subList(0, originalLimit.intValue());
				}
			}else if(originalLimit != null && originalStart != null){
				// For example, with offset 25, limit 10 and 30 visible flows, endIndex is 35, so
				// the page is subList(25, 30) with 5 items.
				int endIndex = originalLimit.intValue()+originalStart.intValue();
				if(endIndex > flows.size()){
					// an offset past the end yields an empty page
					flows = flows.subList(Math.min(originalStart.intValue(), flows.size()), flows.size());
				}else{
					flows = flows.subList(originalStart.intValue(), originalLimit.intValue()+originalStart.intValue());
				}
			}
		}


		log.debug("Start to get the locations.");
		Map<String, String> folderPaths = new HashMap<String, String>();
		Map<String, String> parentFolders = new HashMap<String, String>();
		populatedFolderPaths(folderPaths, parentFolders, 
				FolderObjectAssoc.FolderObjectType.RULEFLOW.toString());
		log.debug("Getting the locations end.");

		log.debug("start to get the latest version.");
		Map<String, Deployment> latestDeployments = new HashMap<String, Deployment>();

		List<Deployment> deployments = ruleFlowService.getLastDeployments();
		// Keeps, per rule flow, the deployment with the newest create time. On equal times the
		// first one seen stays, because before() is strict. Keys are the stringified surrogate key
		// so they match the lookup below.
		for (Deployment deployment : deployments) {
			Deployment version = latestDeployments.get(""+deployment.getRuleFlow().getRuleFlowSk());
			if(version != null){
				if (version.getDeplmtCreateDttm().before(deployment.getDeplmtCreateDttm())) {
					latestDeployments.put(""+deployment.getRuleFlow().getRuleFlowSk(), deployment);
				}
			}else{
				latestDeployments.put(""+deployment.getRuleFlow().getRuleFlowSk(), deployment);
			}

		}

		log.debug("Getting the latest version end.");

		List<Summary> ruleFlowRes = new ArrayList<Summary>();
		log.debug("start to prepare the response body.");

		// A failure here is only logged, so the listing is still returned.
		try {
			ruleFlowVersionService.updateVersionsWithNullLegacyVersionFlg();
		} catch (Exception ex) {
			log.warn("update legacy version fla faied:" + ex);
		}
		for (RuleFlow flow : flows) {
			Summary rfSummary = new Summary();
			rfSummary.setObjectType("RuleFlow");
			rfSummary.setCreatedBy(flow.getRuleFlowCreateUserNm());
			if (flow.getRuleFlowCreateDttm() != null) {
				rfSummary.setCreationTimeStamp(flow.getRuleFlowCreateDttm().getTime());
			}
			rfSummary.setDescription(flow.getRuleFlowShortDesc());
			rfSummary.setId(flow.getRuleFlowSk());
			rfSummary.setName(flow.getRuleFlowNm());
			if (flow.getRuleFlowModDttm() != null) {
				rfSummary.setModifiedTimeStamp(flow.getRuleFlowModDttm().getTime());
			}
			rfSummary.setModifiedBy(flow.getRuleFlowModUserNm());
			Deployment rfVersion = latestDeployments.get(""+flow.getRuleFlowSk());
			if(rfVersion != null){
				rfSummary.setLastestVersion(rfVersion.getDeplmtVersionNm());
			}
			// Location maps are keyed by folder-object key, looked up here with the flow's pk.
			rfSummary.setLocation(folderPaths.get(flow.getPk().toString()));
			rfSummary.setParentFolderId(parentFolders.get(flow.getPk().toString()));
			ruleFlowRes.add(rfSummary);
		}
		log.debug("Preparing the response body is completed.");
		// With no limit supplied, the collection reports limit 0 and start 0.
		Integer _limit = 0;
		if(originalLimit != null){
			_limit = originalLimit.intValue();
		}
		if(originalStart ==null){
			originalStart = 0L;
		}

		// The total comes from ruleFlowService.count(), the count of all rule flows, even when the
		// page was filtered.
		ResourceCollection<Summary> resources =
				new ResourceCollection<Summary>(
						ruleFlowRes,
						originalStart,
						_limit,
						Long.valueOf(ruleFlowService.count().longValue()),
						null,
						"application/vnd.sas.businessrules.flow.summary+json");

		String baseUri = "/ruleFlows";
		RestUtils.addPaginationLinks(baseUri, resources, "application/vnd.sas.collection", null);	
		return resources;

	}

	/**
	 * Fills both maps keyed by folder-object key. The object path is split on "/", and the last
	 * segment is left out of the displayed path. For example, "3/7/42" gives "/<name of 3>/<name
	 * of 7>" and parent id "7". A path with fewer than two segments throws at the parent lookup.
	 * An id missing from folderNames appends "null".
	 */
	private void populatedFolderPaths(Map<String, String> folderPaths, Map<String, String> parentFolderIds, 
			String objectType) {
		List<FolderObjectAssoc> folderObjectAssocs = folderService.getFolderObjectAssocs(objectType);
		List<Folder> folders = folderService.findAll();
		Map<String, String> folderNames = new HashMap<String, String>();
		for (Folder folder : folders) {
			folderNames.put(""+folder.getFolderSk(), folder.getFolderNm());
		}
		for (FolderObjectAssoc folderObjectAssoc : folderObjectAssocs) {
			String path = folderObjectAssoc.getFolderObjectPath();
			String[] folderIds = path.split("/");
			StringBuffer _path = new StringBuffer();
			_path.append("/");
			// Stops before the last segment; the separator is skipped after the last folder name.
			for(int i = 0;i< folderIds.length-1;i++){
				_path.append(folderNames.get(folderIds[i]));
				if(i != folderIds.length-2){
					_path.append("/");
				}
			}
			folderPaths.put(""+folderObjectAssoc.getFolderObjectSk(), _path.toString());
			parentFolderIds.put(""+folderObjectAssoc.getFolderObjectSk(), folderIds[folderIds.length-2]);
		}
	}

	@Override
	public ResourceCollection<Summary> getRuleSetsSummary(Long start,
			Integer limit, boolean ascendingOrdering, Map<String, String> params){

		boolean shouldFilter = false;
		try {
			shouldFilter = folderConfigService.isAuthorizationEnabled()  
					&& !folderConfigService.isCurrentUserFolderConfigAdmin();
		} catch (Exception e) {
			throw new SASDecisionDataServiceException(e);
		}
		Integer originalLimit = limit;
		Long originalStart=start;

		List<RuleSet> ruleSetModels = new ArrayList<RuleSet>();
		int count = 0;
		// Unfiltered case: the service pages the query, and count is the total of all rule sets.
		if(!shouldFilter){
			log.debug("start to get rulesets paging.");
			ruleSetModels = ruleSetService
					.getRuleSetsOrderedByName(originalStart , originalLimit,
							ascendingOrdering, params);
			count = getRuleSetCount().intValue();
			log.debug("Getting rulesets paging is completed.");
		}else{
			log.debug("start to get rulesets.");
			// Filtered case: fetches every rule set from 0, filters, and counts the visible ones
			// before slicing.
			limit = ruleSetService.count().intValue();
			start = 0l;
			ruleSetModels = ruleSetService
					.getRuleSetsOrderedByName(start , limit,
							ascendingOrdering, params);
			log.debug("Getting rulesets is completed.");
			try {
				log.debug("start to fiter rulesets.");
				ruleSetModels = folderConfigService.filterRuleSets(ruleSetModels);
				log.debug("Fitering rulesets is completed.");
				count = ruleSetModels.size();
			} catch (Exception e) {
				throw new SASDecisionDataServiceException(e);
			}

			// originalStart and originalLimit are unboxed here, so both must be non-null on this
			// path. For example, with start 20, limit 10 and 25 visible, the page is subList(20,
			// 25). With start 30 it is empty.
			if(originalLimit.intValue() + originalStart.intValue() <= ruleSetModels.size()){
				ruleSetModels = ruleSetModels.subList(originalStart.intValue(), originalLimit.intValue() + originalStart.intValue());
			}else{
				if(originalStart.intValue() < ruleSetModels.size()){
					ruleSetModels = ruleSetModels.subList(originalStart.intValue(), ruleSetModels.size() );
				}else{
					ruleSetModels = ruleSetModels.subList(0,0);
				}

			}
		}

		log.debug("Start to get the locations.");
		Map<String, String> folderPaths = new HashMap<String, String>();
		Map<String, String> parentFolders = new HashMap<String, String>();
		populatedFolderPaths(folderPaths, parentFolders, FolderObjectAssoc.FolderObjectType.RULESET.toString());
		log.debug("Getting the locations end.");


		log.debug("start to get the latest version.");
		Map<String, RuleSetVersion> latestRuleSetVersions = new HashMap<String, RuleSetVersion>();

		List<RuleSetVersion> ruleSetVersions = ruleSetVersionService.findAll();
		// Same newest-by-create-time selection as for deployments, per rule set.
		for (RuleSetVersion ruleSetVersion : ruleSetVersions) {
			RuleSetVersion version = latestRuleSetVersions.get(""+ruleSetVersion.getRuleSet().getRuleSetSk());
			if(version != null){
				if (version.getRuleSetVersionCreateDttm().before(ruleSetVersion.getRuleSetVersionCreateDttm())) {
					latestRuleSetVersions.put(""+ruleSetVersion.getRuleSet().getRuleSetSk(), ruleSetVersion);
				}
			}else{
				latestRuleSetVersions.put(""+ruleSetVersion.getRuleSet().getRuleSetSk(), ruleSetVersion);
			}

		}

		log.debug("Getting the latest version end.");

		List<Summary> ruleSetRes = new ArrayList<Summary>();

		log.debug("start to prepare the response.");
		for (RuleSet rs : ruleSetModels) {
			Summary summary = new Summary();
			summary.setObjectType("RuleSet");
			summary.setId(rs.getRuleSetSk());
			summary.setName(rs.getRuleSetNm());
			if (rs.getRuleSetVersionShortDesc() != null) {
				summary.setDescription(rs.getRuleSetVersionShortDesc());
			}
			summary.setCreatedBy(rs.getRuleSetCreateUserNm());
			if (rs.getRuleSetCreateDttm() != null) {
				summary.setCreationTimeStamp(rs.getRuleSetCreateDttm().getTime());
			}
			summary.setModifiedBy(rs.getRuleSetModUserNm());
			if (rs.getRuleSetModDttm() != null) {
				summary.setModifiedTimeStamp(rs.getRuleSetModDttm().getTime());
			}
			log.debug("start to get the latest version.");
			RuleSetVersion version = latestRuleSetVersions.get(""+rs.getRuleSetSk());
			if(version != null){
				// The version is shown as "major.minor".
				summary.setLastestVersion(version.getRulesetVersionMajor() + "." + version.getRulesetVersionMinor());
			}
			// Rule set locations are looked up by the rule set's own key.
			summary.setLocation(folderPaths.get(""+rs.getRuleSetSk()));
			ruleSetRes.add(summary);
		}

		log.debug("Preparing the response is completed.");

		ResourceCollection<Summary> resources =
				new ResourceCollection<Summary>(
						ruleSetRes,
						originalStart,
						originalLimit,
						Long.valueOf(count),
						null,
						RuleSetController.RULESET_MEDIA_TYPES);

		String baseUri = "/ruleSets";
		RestUtils.addPaginationLinks(baseUri, resources, "application/vnd.sas.collection", null);	
		return resources;

	}

}
