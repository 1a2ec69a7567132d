/*
 * Records snapshots of a business rule flow. Each snapshot holds the flow's code, cut into ordered
 * chunks of at most 500 characters, and its mapped terms, tagged "C" or "N" by data type. extract
 * looks up earlier snapshots under the flow's name and compares their stored terms with the terms
 * of the requested version's input, output and rules-fired data sets. With no earlier snapshot it
 * saves one record per group of versions whose data set keys match. With a matching snapshot it
 * rewrites that record's version and code; otherwise it inserts a new record for the version. All
 * reads and writes go through the injected ExtractedRuleFlowService.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.model.ExtractedCodePKID;
import com.ralnoro.brm.model.ExtractedMappedTerm;
import com.ralnoro.brm.model.ExtractedMappedTermPKID;
import com.ralnoro.brm.model.ExtractedRuleFlow;
import com.ralnoro.brm.model.ExtractedRuleFlowCode;
import com.ralnoro.brm.model.VocabularyTerm;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.businessruleflow.BusinessRuleFlowInterface;
import com.ralnoro.services.information.metadata.businessruleflow.DataSetInterface;
import com.ralnoro.services.information.metadata.businessruleflow.TermInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class BusinessRuleFlowExtractServiceImpl implements 	BusinessRuleFlowExtractService {

	/**
	 * Every lookup, save and update in this class goes through this service, so it must be
	 * injected before extract is called.
	 */
	@Autowired
	private ExtractedRuleFlowService extractedRuleFlowService;

	public BusinessRuleFlowExtractServiceImpl() {}

	
	/**
	 * A null flow, or one whose content does not exist, is rejected with ServiceException before
	 * any lookup is made.
	 */
	public void extract(BusinessRuleFlowInterface businessRuleFlow, String version) throws RemoteException, ServiceException  {

		if (businessRuleFlow == null)
			throw new ServiceException("The businessRuleFlow is null");

		if (businessRuleFlow.contentExists() == false)
			throw new ServiceException("Contents doesn't exists for the businessRuleFlow <" + businessRuleFlow.getName() +">");

		String rfNm = businessRuleFlow.getName();

		// insert stays true unless a stored snapshot matches; init stays true only while the name
		// lookup has returned no records.
		boolean insert = true;

		boolean init = true;
		
		ExtractedRuleFlow rfToBeUpdated = null;
		
		List<ExtractedRuleFlow> ruleFlows = extractedRuleFlowService.findByBusinessRuleFlowNm(rfNm);	
		
		List<DataSetInterface> inputDataSets = businessRuleFlow.getInputsForVersion(version);
		List<DataSetInterface> outputDataSets = businessRuleFlow.getOutputsForVersion(version);
		List<DataSetInterface> firedOutputDataSets = businessRuleFlow.getRulesFiredOutput(version);
		
		// Both lists gather inputs, outputs and rules-fired outputs in that order; a term that
		// sits in two data sets appears twice in newMappedTerms.
		List<DataSetInterface> allDataSets = new ArrayList<DataSetInterface>(0);
		allDataSets.addAll(inputDataSets);
		allDataSets.addAll(outputDataSets);
		allDataSets.addAll(firedOutputDataSets);

		List<TermInterface> newMappedTerms = new ArrayList<TermInterface>(0);

		for (DataSetInterface dataSet : inputDataSets)
			newMappedTerms.addAll(dataSet.getTerms());
			
		for (DataSetInterface dataSet : outputDataSets)
			newMappedTerms.addAll(dataSet.getTerms());
		
		for (DataSetInterface dataSet : firedOutputDataSets)
			newMappedTerms.addAll(dataSet.getTerms());
				
		for (ExtractedRuleFlow extractedRuleFlow : ruleFlows) {
			
			init = false;
			
			List<ExtractedMappedTerm> extractedMappedTerms = extractedRuleFlow.getExtractedMappedTerms();
			
			// A stored snapshot matches only when both checks pass: same term names with the same
			// C/N type codes, and every current term found under the same data set id. The first
			// match wins and the loop stops there.
			if (isChanged(extractedMappedTerms, newMappedTerms) == false)
				if (isDataTypeChanged(extractedMappedTerms, allDataSets) == false) {
					insert = false;
					rfToBeUpdated = extractedRuleFlow;
					break;
				}
		}
		
		// There are three outcomes. With no stored record at all, the version argument is not used
		// and every distinct version is saved. If records exist but none match, a new record is
		// added for this version. Otherwise the matching record is refreshed in place.
		if (init)
			insertExtractedRuleFlow(businessRuleFlow);
		else
			if (insert)
				insertExtractedRuleFlow(businessRuleFlow, version);
			else
				updateExtractedRuleFlow(businessRuleFlow, version, rfToBeUpdated);
			
	}

	/**
	 * Checks data set placement, not types: each current term needs a stored term with the same
	 * name and a data set id equal ignoring case, and the total current term count must equal the
	 * stored count. The first unmatched term returns true before the count check is reached.
	 */
	private boolean isDataTypeChanged(List<ExtractedMappedTerm> extractedMappedTerms,
			List<DataSetInterface> allDataSets) {
		
		int termSize = 0;
		boolean hit = false;
		
		for (DataSetInterface dataSet : allDataSets){
			
			termSize += dataSet.getTerms().size();
			
			String dataId = dataSet.getId();
			List<TermInterface> terms = dataSet.getTerms();
			
			for (TermInterface term : terms){
				
				String termName = term.getName();
				
				hit = false;
				for (ExtractedMappedTerm extractedTerm : extractedMappedTerms){
					if (extractedTerm.getID().getTermNm().equals(termName) && dataId.equalsIgnoreCase(extractedTerm.getID().getDataSetId())){
						hit = true;
						break;
					}
				}
				
				if (hit == false)
					return true;
				
			}
		}
		
		if (termSize != extractedMappedTerms.size())
			return true;
		
		return false;
	}

	/**
	 * Keeps the record's id and mapped terms, sets the new version and rebuilds its code chunks.
	 * The chunk list is cleared first so that no chunk from the older code is carried into the
	 * rebuilt list.
	 */
	private void updateExtractedRuleFlow(BusinessRuleFlowInterface businessRuleFlow, String version, ExtractedRuleFlow rfToBeUpdated) throws ServiceException, RemoteException {
		
		rfToBeUpdated.setVersion(version);
		
		List<ExtractedRuleFlowCode> extractedRuleFlowCodes = rfToBeUpdated.getExtractedRuleFLowCodes();
		extractedRuleFlowCodes.clear();
		
		String code = businessRuleFlow.getCode(version);
		// Each chunk is at most SPLIT_LENGTH characters. While a full window remains, a chunk ends
		// just after the last semicolon in the window, else the last comma, else the last space,
		// else at the hard limit. Example with 1200 characters and the first window's last ';' at
		// offset 420: chunk 1 is 0–421; if window 421–921 has no separator it is cut there; chunk
		// 3 is the tail 921–1200. Empty code yields no chunks.
		final int SPLIT_LENGTH = 500; 
		int length = code.length();
		int beginIndex = 0;
		for (int i = 1; beginIndex < length; i++) {
			int endIndex = beginIndex + SPLIT_LENGTH;
			String partialCode = "";
			
			// The tail is taken whole only when the window runs past the end. A remainder of
			// exactly SPLIT_LENGTH still goes through the separator search and may leave a short
			// final chunk.
			if (endIndex > length) {
				endIndex = length;
				partialCode = code.substring(beginIndex, endIndex);
				beginIndex = beginIndex + SPLIT_LENGTH;
			}
			else {
				String tempString = code.substring(beginIndex, endIndex);
				int indexSemi = tempString.lastIndexOf(";");
				int indexComma = tempString.lastIndexOf(",");
				int indexSpace = tempString.lastIndexOf(" ");
				
				// Split after the last ; in the chunk
				if (indexSemi != -1) {
					// The +1 keeps the separator at the end of this chunk, and beginIndex resumes
					// right after it, so the chunks joined in order rebuild the code exactly.
					partialCode = code.substring(beginIndex, beginIndex+indexSemi+1);
					beginIndex = beginIndex+indexSemi+1;					
				} else { // Split after the last , in the chunk
					if (indexComma != -1) {
						partialCode = code.substring(beginIndex, beginIndex+indexComma+1);
						beginIndex = beginIndex+indexComma+1;						
					} else { // Split after the last space in the chunk
						if (indexSpace != -1) {
							partialCode = code.substring(beginIndex, beginIndex+indexSpace+1);
							beginIndex = beginIndex+indexSpace+1;						
						} else { // Otherwise just splits
							partialCode = code.substring(beginIndex, endIndex);
							beginIndex = beginIndex + SPLIT_LENGTH;							
						}
					}
				}
			}

			ExtractedRuleFlowCode extractedRuleFlowCode = new ExtractedRuleFlowCode();			
			extractedRuleFlowCode.setCode(partialCode);

			ExtractedCodePKID id = new ExtractedCodePKID();
			id.setExtractRuleFlowFid(rfToBeUpdated.getExtractRuleFlowId());
			// Order numbers start at 1 and rise by one per chunk; together with the rule flow id
			// they form the chunk key.
			id.setOrderNo(i);

			extractedRuleFlowCode.setID(id);
			extractedRuleFlowCodes.add(extractedRuleFlowCode);
		}
		
		extractedRuleFlowService.update(rfToBeUpdated);
	}

	/**
	 * Compares stored and current terms by name only. The sizes must be equal, and each stored
	 * name must occur among the current terms. Every current term with that name must be of string
	 * or datagrid type where the stored code is "C", and of any other type where it is "N".
	 * Example: stored "amount" with "N" against a current string-typed "amount" returns true.
	 */
	private boolean isChanged(List<ExtractedMappedTerm> extractedMappedTerms, List<TermInterface> newMappedTerms){
		
		if (extractedMappedTerms.size() != newMappedTerms.size())
			return true;
		
		for (ExtractedMappedTerm term : extractedMappedTerms){
			
			String termName = term.getID().getTermNm();
			String type = term.getTypeCd();
		
			boolean hit = false;
			
			for (TermInterface newMappedTerm : newMappedTerms){
				if (newMappedTerm.getName().equals(termName)){
					hit = true;
					if (newMappedTerm.getDataType().equalsIgnoreCase(VocabularyTerm.DATA_TYPE_STRING) || newMappedTerm.getDataType().equalsIgnoreCase(VocabularyTerm.DATA_TYPE_DATAGRID)){
						if (type.equals("C") == false)
							return true;
					} else if (type.equals("N") == false)
							return true;	
				}
			}
			
			if (hit== false)
				return true;

		}
		
		return false;
		
	}
	
	/**
	 * Creates one record for the version with its name, version and creation time. It then adds
	 * the code chunks and one mapped term per term of the inputs, outputs and rules-fired outputs.
	 */
	private void insertExtractedRuleFlow(BusinessRuleFlowInterface businessRuleFlow, String version) throws RemoteException, ServiceException {
		
		ExtractedRuleFlow extractedRuleFlow = new ExtractedRuleFlow();
		extractedRuleFlow.setRuleFlowNm(businessRuleFlow.getName());
		extractedRuleFlow.setVersion(version);
		extractedRuleFlow.setCreateDttm(new java.util.Date());
		
		List<ExtractedMappedTerm> extractedMappedTerms = extractedRuleFlow.getExtractedMappedTerms();
		List<ExtractedRuleFlowCode> extractedRuleFlowCodes = extractedRuleFlow.getExtractedRuleFLowCodes();

		// The record is saved first, so that the chunk and term keys built below can read a rule
		// flow id from the object that save returns.
		extractedRuleFlow = extractedRuleFlowService.save(extractedRuleFlow);
		
		String code = businessRuleFlow.getCode(version);
		final int SPLIT_LENGTH = 500; 
		int length = code.length();
		int beginIndex = 0;
		for (int i = 1; beginIndex < length; i++) {
			int endIndex = beginIndex + SPLIT_LENGTH;
			String partialCode = "";
			
			if (endIndex > length) {
				endIndex = length;
				partialCode = code.substring(beginIndex, endIndex);
				beginIndex = beginIndex + SPLIT_LENGTH;
			}
			else {
				String tempString = code.substring(beginIndex, endIndex);
				int indexSemi = tempString.lastIndexOf(";");
				int indexComma = tempString.lastIndexOf(",");
				int indexSpace = tempString.lastIndexOf(" ");
				
				// Split after the last ; in the chunk
				if (indexSemi != -1) {
					partialCode = code.substring(beginIndex, beginIndex+indexSemi+1);
					beginIndex = beginIndex+indexSemi+1;					
				} else { // Split after the last , in the chunk
					if (indexComma != -1) {
						partialCode = code.substring(beginIndex, beginIndex+indexComma+1);
						beginIndex = beginIndex+indexComma+1;						
					} else { // Split after the last space in the chunk
						if (indexSpace != -1) {
							partialCode = code.substring(beginIndex, beginIndex+indexSpace+1);
							beginIndex = beginIndex+indexSpace+1;						
						} else { // Otherwise just splits
							partialCode = code.substring(beginIndex, endIndex);
							beginIndex = beginIndex + SPLIT_LENGTH;							
						}
					}
				}
			}
			
			ExtractedRuleFlowCode extractedRuleFlowCode = new ExtractedRuleFlowCode();			
			extractedRuleFlowCode.setCode(partialCode);

			ExtractedCodePKID id = new ExtractedCodePKID();
			id.setExtractRuleFlowFid(extractedRuleFlow.getExtractRuleFlowId());
			id.setOrderNo(i);

			extractedRuleFlowCode.setID(id);
			extractedRuleFlowCodes.add(extractedRuleFlowCode);
		}

		// Each term key combines the data set id, the rule flow id and the term name. The type
		// code is "C" for string or datagrid types and "N" for everything else, the same rule that
		// isChanged and getKeys apply.
		List<DataSetInterface> inputDataSets = businessRuleFlow.getInputsForVersion(version);

		for (DataSetInterface dataSet : inputDataSets){

			for (TermInterface term : dataSet.getTerms()){

				ExtractedMappedTerm extractedMappedTerm = new ExtractedMappedTerm();
				ExtractedMappedTermPKID id = new ExtractedMappedTermPKID();
				id.setDataSetId(dataSet.getId());
				id.setExtractRuleFlowId(extractedRuleFlow.getExtractRuleFlowId());
				id.setTermNm(term.getName());
				extractedMappedTerm.setID(id);

				if (term.getDataType().equalsIgnoreCase(VocabularyTerm.DATA_TYPE_STRING) || term.getDataType().equalsIgnoreCase(VocabularyTerm.DATA_TYPE_DATAGRID))
					extractedMappedTerm.setTypeCd("C");
				else
					extractedMappedTerm.setTypeCd("N");

				extractedMappedTerms.add(extractedMappedTerm);
			}
		}
		
		List<DataSetInterface> outputDataSets = businessRuleFlow.getOutputsForVersion(version);

		for (DataSetInterface dataSet : outputDataSets){

			for (TermInterface term : dataSet.getTerms()){

				ExtractedMappedTerm extractedMappedTerm = new ExtractedMappedTerm();
				ExtractedMappedTermPKID id = new ExtractedMappedTermPKID();
				id.setDataSetId(dataSet.getId());
				id.setExtractRuleFlowId(extractedRuleFlow.getExtractRuleFlowId());
				id.setTermNm(term.getName());
				extractedMappedTerm.setID(id);

				if (term.getDataType().equalsIgnoreCase(VocabularyTerm.DATA_TYPE_STRING) || term.getDataType().equalsIgnoreCase(VocabularyTerm.DATA_TYPE_DATAGRID))
					extractedMappedTerm.setTypeCd("C");
				else
					extractedMappedTerm.setTypeCd("N");

				extractedMappedTerms.add(extractedMappedTerm);

			}
		}

		List<DataSetInterface> firedOutputDataSets = businessRuleFlow.getRulesFiredOutput(version);

		for (DataSetInterface dataSet : firedOutputDataSets){

			for (TermInterface term : dataSet.getTerms()){

				ExtractedMappedTerm extractedMappedTerm = new ExtractedMappedTerm();
				ExtractedMappedTermPKID id = new ExtractedMappedTermPKID();
				id.setDataSetId(dataSet.getId());
				id.setExtractRuleFlowId(extractedRuleFlow.getExtractRuleFlowId());
				id.setTermNm(term.getName());
				extractedMappedTerm.setID(id);
				if (term.getDataType().equalsIgnoreCase(VocabularyTerm.DATA_TYPE_STRING) || term.getDataType().equalsIgnoreCase(VocabularyTerm.DATA_TYPE_DATAGRID))
					extractedMappedTerm.setTypeCd("C");
				else
					extractedMappedTerm.setTypeCd("N");

				extractedMappedTerms.add(extractedMappedTerm);

			}
		}
		
		// A second write stores the chunks and terms that were added after the first save.
		extractedRuleFlowService.update(extractedRuleFlow);

	}
	
	/**
	 * Handles the first extraction of a flow: one record per distinct version group, or a
	 * ServiceException when the flow reports no versions.
	 */
	private void insertExtractedRuleFlow(BusinessRuleFlowInterface businessRuleFlow) throws ServiceException, RemoteException {
		
		
		List <String> uniqueVersions = getUniqueVersions(businessRuleFlow);
		
		if (uniqueVersions.size() == 0)
			throw new ServiceException("There are no versions for the businessRuleFlow <" + businessRuleFlow.getName() +">");
		
		for (String version : uniqueVersions)
			insertExtractedRuleFlow(businessRuleFlow, version);
	}
	
	/**
	 * Groups versions whose data set keys match and keeps the last-listed member of each group, at
	 * that group's first position. Example: for v1, v2, v3 where v1 and v2 have equal keys, the
	 * list starts [v1], v1 replaces itself, v2 replaces v1, and v3 matches nothing, giving [v2,
	 * v3]. Each comparison makes up to six data set lookups on the flow.
	 */
	private List<String> getUniqueVersions(BusinessRuleFlowInterface businessRuleFlow) throws ServiceException, RemoteException {
		
		List <String> uniqueVersions = new ArrayList<String>();
		
		List<String> versions = businessRuleFlow.getVersions();
		
		if (versions.size() != 0)
			uniqueVersions.add(versions.get(0));
		
		for (String version1 : versions){
			
			boolean insert = true;
			
			for (String version2 : uniqueVersions){
				
				if (compare(businessRuleFlow, version1, version2)){
					int position = uniqueVersions.indexOf(version2);
					uniqueVersions.set(position, version1);
					insert = false;
					break;
				}
				
			}
			
			if (insert)
				uniqueVersions.add(version1);
		}
		
		return uniqueVersions;
	}
	
	/**
	 * Two versions are equal only if their outputs, rules-fired outputs and inputs all match. It
	 * returns at the first mismatch, skipping the remaining lookups.
	 */
	private boolean compare(BusinessRuleFlowInterface businessRuleFlow, String version1, String version2) throws ServiceException, RemoteException {
		
		List<DataSetInterface> outputs1 = businessRuleFlow.getOutputsForVersion(version1);
		List<DataSetInterface> outputs2 = businessRuleFlow.getOutputsForVersion(version2);
		
		if (compare(outputs1, outputs2) == false)
			return false;
		
		List<DataSetInterface> rulesFiredOutputs1 = businessRuleFlow.getRulesFiredOutput(version1);
		List<DataSetInterface> rulesFiredOutputs2 = businessRuleFlow.getRulesFiredOutput(version2);
		
		if (compare(rulesFiredOutputs1, rulesFiredOutputs2) == false)
			return false;                  		
		
		List<DataSetInterface> inputs1 = businessRuleFlow.getInputsForVersion(version1);
		List<DataSetInterface> inputs2 = businessRuleFlow.getInputsForVersion(version2);
		
		if (compare(inputs1, inputs2) == false)
			return false;
		
		return true;
	}

	/**
	 * The data set counts must match, and then the key sets; being sets, they ignore order and
	 * duplicate keys.
	 */
	private boolean compare(List<DataSetInterface> dataSets1, List<DataSetInterface> dataSets2) {
		
		if (dataSets1.size() != dataSets2.size())
			return false;
		
		Set<String> keys1 = getKeys(dataSets1);
		Set<String> keys2 = getKeys(dataSets2);
				
		return keys1.equals(keys2);
	}

	/**
	 * Each key is the data set id, "_", the term id and a C or N type suffix; for example, data
	 * set "D1" with string term "T7" gives "D1_T7C". These keys use term ids, while the stored
	 * mapped terms use term names.
	 */
	private Set<String> getKeys(List<DataSetInterface> dataSets) {
		
		Set<String> set = new HashSet<String>();
		
		for (DataSetInterface dataSet : dataSets){
			
			String dataSetId = dataSet.getId();
			
			for (TermInterface term : dataSet.getTerms()){
				
				String termId = term.getId();
				String type = term.getDataType();
				
				if (type.equalsIgnoreCase(VocabularyTerm.DATA_TYPE_STRING) || type.equalsIgnoreCase(VocabularyTerm.DATA_TYPE_DATAGRID))
					set.add(dataSetId + "_" + termId + "C");
				else
					set.add(dataSetId + "_" + termId + "N");
			}
			
		}
		
		return set;
	}
}
