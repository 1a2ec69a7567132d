/*
 * Adapts rule flow versions to a workflow component's object-information interface.
 * canProvideForType accepts only the BRM_RULEFLOW type string. getObjectInformation parses the
 * object and version ids as longs, loads the rule flow and its version through the autowired
 * RuleFlowVersionService, and fills an ObjectInformationDTO. getObjectInformationList repeats that
 * lookup for each input entry. A version that is not found yields a DTO whose name fields hold a
 * not-found message instead of an exception.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.RuleFlow;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.dcm.workflow.dto.ObjectInformationDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class BRMWorkFlowServiceImpl implements BRMWorkflowService{
	
	private static final String BRM_RULEFLOW_TYPE_ID = "BRM_RULEFLOW";
	
	@Autowired
	private RuleFlowVersionService ruleFlowService;
	
	/** The Constant logger. */
	protected static final Logger logger = Logger
			.getLogger(BRMWorkFlowServiceImpl.class);
	
	private static ResourceBundle bundle = ResourceBundle
			.getBundle("com.ralnoro.brm.service.PropertyBundle");
	
	/*
	 * returns a boolean that indicates if the objectType parameter maps to BRM_RULEFLOW
	 */
	@Override
	public Boolean canProvideForType(String objectType) {
		if(objectType == null){
			return false;
		}
		else {
			// compareTo returns 0 only for an identical string, so the match is case-sensitive.
			return objectType.compareTo(BRM_RULEFLOW_TYPE_ID)==0;
		}
	}

	/*
	 * For the given objectId and versionId, will retrieve the RuleFlowVersion record and build an appropriate
	 * ObjectInformationDTO object to be returned
	 */
	@Override
	public ObjectInformationDTO getObjectInformation(String objectId,
			String versionId, String objectType) {
		try {
			// A non-numeric id throws NumberFormatException here, which the catch below rethrows
			// as a RuntimeException.
			Long ruleFlowSk = Long.parseLong(objectId);
			Long ruleFlowVersionSk = Long.parseLong(versionId);
			RuleFlow flow = ruleFlowService.getRuleFlowBySKandRFlowVersion(ruleFlowSk, ruleFlowVersionSk);
			RuleFlowVersion rfVersion = ruleFlowService.findBySk(ruleFlowVersionSk);
			if(rfVersion !=null){
				ObjectInformationDTO dto = new ObjectInformationDTO();
				dto.setObjectId(objectId);
				String versionName;
				// A finalized version is named "major.minor", so major 2 and minor 5 give "2.5".
				// Any other version gets the localized current-version message.
				if(rfVersion.getFinalizedFlg())
					versionName = Long.valueOf(rfVersion.getRuleFlowVersionMajor()).toString()+"."+Long.valueOf(rfVersion.getRuleFlowVersionMinor());
				else
					versionName = Messages.getMessage("RuleFlow.Version.Current.Message.txt");

				dto.setObjectName(flow.getRuleFlowNm());
				dto.setVersionId(versionId);
				dto.setVersionName(versionName);
				dto.setObjectType(objectType);
				return dto;
			}
			else{
				ObjectInformationDTO dto = new ObjectInformationDTO();
				dto.setObjectId(objectId);
				dto.setVersionId(versionId);
				dto.setObjectName(Messages.getMessage("WorkflowService.RuleflowNotFound.Error.txt"));
				dto.setVersionName(Messages.getMessage("WorkflowService.RuleflowNotFound.Error.txt"));
				dto.setObjectType(objectType);
				return dto;
			}
		} catch(Exception e) {
			// Any exception from the lookups, not only a parse failure, is wrapped with this
			// message and kept as the cause.
			throw new RuntimeException("Unable to parse into Long the object id of [" + objectId + "]", e);
		}
	}
	
	
	/*
	 * For each entry of the given objectInfoList, will retrieve the RuleFlowVersion record and build an appropriate
	 * List<ObjectInformationDTO> object to be returned
	 */
	@Override
	public List<ObjectInformationDTO> getObjectInformationList(List<ObjectInformationDTO> objectInfoList, String objectType) {
		List<ObjectInformationDTO> resultList = new ArrayList<ObjectInformationDTO>();
		// Results keep the input order, and one failing entry aborts the whole list through the
		// RuntimeException above.
		for(ObjectInformationDTO inputInfo : objectInfoList){
			ObjectInformationDTO objectInfo = getObjectInformation(inputInfo.getObjectId(), inputInfo.getVersionId(), objectType);
			resultList.add(objectInfo);
		}
		return resultList;
	}

	
}
