package com.ralnoro.brm.service;
import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.InputInBatchDTO;
import com.ralnoro.brm.dto.LookupDTO;
import com.ralnoro.brm.dto.ResultInBatchDTO;
import com.ralnoro.brm.dto.RuleFiredInfoDTO;
import com.ralnoro.brm.dto.RuleFlowDTO;
import com.ralnoro.brm.dto.RuleFlowNodeDTO;
import com.ralnoro.brm.dto.RuleFlowNodeLinkDTO;
import com.ralnoro.brm.dto.RuleFlowTestCaseDTO;
import com.ralnoro.brm.dto.RuleForHoriDTO;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.model.Lookup;
import com.ralnoro.brm.model.LookupLoad;
import com.ralnoro.brm.model.LookupValue;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.brm.util.Messages;
import com.ralnoro.dcm.versions.dto.VersionDTO;
import com.ralnoro.rulestudio.service.ServiceLocator;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.web.context.ServletContextAware;

public class SASDecisionDataServiceImpl implements SASDecisionDataService, ServletContextAware {

	protected static final Logger logger = Logger.getLogger(SASDecisionDataServiceImpl.class);

	@Autowired
	private UserSessionFactory userSessionFactory;

	@Override
	@SuppressWarnings("rawtypes")
	public List<RuleFiredInfoDTO> getFiredRuleDetails(RuleFlowTestCaseDTO testCase, String recordSequenceKey)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		List<RuleFiredInfoDTO> ruleDetails = new ArrayList<RuleFiredInfoDTO>();
		RuleFlowTestHandle ruleFlowTestHandle = null;
		List<Map<String, String>> firedRulesDS = null;

		String versionLiterary = Messages.getMessage("Version.txt");
		String currentLiterary = Messages.getMessage("RuleFlow.Version.Current.Message.txt");
		// The "Current" marker gets the localized current-version label. Any other value is shown
		// as "Version <value>".
		String rfVersion = "Current".equals(testCase.getRuleFlowversion()) ? currentLiterary + " " + versionLiterary
				: versionLiterary + " " + testCase.getRuleFlowversion();
		long rfSk = testCase.getRuleFlow().getRuleFlowSk();
		long rfVSk = testCase.getRuleFlowVersionSk();
		RuleFlowDTO ruleflow = null;
		Date rfModDttm = null;
		// A rule flow version key of 0 means the current version, so the live rule flow and its
		// own modification date are used.
		if (rfVSk == 0L)// current version
		{
			ruleflow = this.getRuleFlowById(rfSk);
			rfModDttm = ruleflow.getRuleFlowModDttm();
		} else {
			RuleFlowVersion rfV = ServiceLocator.getRuleFlowVersionService().getVersion(rfSk, rfVSk);
			ruleflow = DTOMapper.getRuleFlowDTOByIdAndTargetVersion(rfSk, rfV);
			rfModDttm = rfV.getModifiedDate();
		}
		// Results are only valid if the rule flow was last modified no later than the test run. A
		// newer flow fails with code 53 and the version label built above.
		if (rfModDttm.after(testCase.getRuleFlowTestRunDttm())) {
			throw (new SASDecisionDataServiceException("RuleFlow.Test.InvalidResult.Message.fmt.txt",
					new String[] { rfVersion }, 53));
		}
		// walk the rule flow from the input node to the output node
		RuleFlowNodeDTO inputNode = null;
		for (RuleFlowNodeDTO node : ruleflow.getRuleFlowNodes()) {
			if (node.getNodeTypeCd().equals("INPUT")) {
				inputNode = node;
				break;
			}
		}

		RuleFlowNodeLinkDTO inputLink = null;

		for (RuleFlowNodeLinkDTO link : ruleflow.getRuleFlowLinks()) {
			// The loop does not break, so when several links leave the input node, the last one in
			// the list is followed.
			if ((null != inputNode) && (link.getFromRuleFlowNode().getRuleFlowNodeSk() == inputNode.getRuleFlowNodeSk())) {
				inputLink = link;
			}
		}

		List<RuleFlowNodeDTO> allNodes = new ArrayList<RuleFlowNodeDTO>();

		// Follows one outgoing link per node from the input node until it reaches the OUTPUT node.
		// Every node passed on the way, but neither end, is collected in flow order into allNodes.
		while (null != inputNode) {
			inputNode = inputLink.getToRuleFlowNode();
			if (inputNode.getNodeTypeCd().equals("OUTPUT")) {
				inputNode = null;
				break;
			} else {
				allNodes.add(inputNode);
			}
			for (RuleFlowNodeLinkDTO link : ruleflow.getRuleFlowLinks()) {
				if ((null != inputNode) && (link.getFromRuleFlowNode().getRuleFlowNodeSk() == inputNode.getRuleFlowNodeSk())) {
					inputLink = link;
				}
			}
		}

		try {
			ruleFlowTestHandle = new RuleFlowTestHandle(rfSk, null, null, testCase, 0L);
			ruleFlowTestHandle.initializeWorkspaceWithoutXML();
			String testLibName = ruleFlowTestHandle.genTestLibName(testCase.getRuleFlow().getRuleFlowNm());
			// check test library validity
			checkTestLib(ruleflow.getRuleFlowSk(), ruleFlowTestHandle, testLibName);
			ruleFlowTestHandle.initBrmLib(userSessionFactory.getLocalUser());
			firedRulesDS = ruleFlowTestHandle.getFiredRulesForOutputRecord(recordSequenceKey);
			if (firedRulesDS != null) {
				// This map is shared by every node. A miss caches every rule scanned up to the
				// match, so later rows for those rules are found without rescanning the rule set.
				Map<Long, RuleForHoriDTO> ruleMap = new HashMap<Long, RuleForHoriDTO>();
				for (RuleFlowNodeDTO node : allNodes) {
					Long rulesetSk = 0L;
					Long rulesetVersionSk = null;
					String detailExpr = null;
					boolean isFound = false;
					List<RuleForHoriDTO> firedRules = new ArrayList<RuleForHoriDTO>();
					RuleSetForHoriDTO ruleSet = null;
					for (Map row1 : firedRulesDS) {
						rulesetSk = Long.valueOf((String) row1.get("RULE_SET_SK"));
						if (node.getNodeObjectSk().equals(rulesetSk)) {
							// The rule set is loaded only once per node, on the first fired row
							// whose RULE_SET_SK equals the node's object key.
							if (null == ruleSet) {
								rulesetVersionSk = node.getNodeObjectVersionSk();
								// A node version key of 0 means the latest active version, which
								// is requested by passing null.
								if (rulesetVersionSk.longValue() == 0L) {
									/* latest currently active version; use current main version */
									ruleSet = getRuleSetForHoriByIdAndVersion(rulesetSk, null);
								} else {
									ruleSet = getRuleSetForHoriByIdAndVersion(rulesetSk, rulesetVersionSk);
								}
								// the rule set must exist and be older than the test run
								if (ruleSet == null
										|| (!ruleSet.getRuleSetVersionModDttm().before(testCase.getRuleFlowTestRunDttm()))) {
									throw (new SASDecisionDataServiceException(
											"RuleFlow.Test.InvalidResult.Message.fmt.txt", new String[] { rfVersion }, 53));
								}
							}
							isFound = true;
							Long ruleSk = Long.valueOf((String) row1.get("RULE_SK"));
							RuleForHoriDTO rule = null;
							List<RuleForHoriDTO> rules = ruleSet.getRulesforHori();

							if (!ruleMap.containsKey(ruleSk)) {
								for (RuleForHoriDTO r : rules) {
									Long rSk = r.getRuleSk();
									ruleMap.put(rSk, r);
									if (rSk.equals(ruleSk)) {
										rule = r;
										break;
									}
								}
							} else {
								rule = ruleMap.get(ruleSk);
							}
							firedRules.add(rule);
						}
					}
					// Nodes with no fired rows contribute nothing to the result.
					if (!isFound) {
						continue;
					}

					if (rulesetVersionSk == null) {
						throw (new SASDecisionDataServiceException("RuleFlow.Test.InvalidResult.Message.fmt.txt",
								new String[] { rfVersion }, 53));
					}

					String rsVerTxt = null;
					if (rulesetVersionSk.longValue() == 0) {
						// always latest active version
						rsVerTxt = Messages.getMessage("RuleSet.Version.Latest.Message.txt");
					} else {
						RuleSetVersion relatedRSVer = ServiceLocator.getRuleSetVersionsService().findBySk(
								rulesetVersionSk);
						VersionDTO relatedVersion = DTOMapper.getRuleSetVersionDTO(relatedRSVer, false);
						if (relatedVersion != null) {
							rsVerTxt = relatedVersion.id;
						}
					}

					ruleSet.getRulesforHori();
					// sort by design sequence number
					Collections.sort(firedRules, new Comparator<RuleForHoriDTO>() {
						@Override
						public int compare(RuleForHoriDTO r1, RuleForHoriDTO r2) {
							return r1.getRuleDesignSeqNo().compareTo(r2.getRuleDesignSeqNo());
						}
					});

					for (RuleForHoriDTO rule : firedRules) {
						if (ruleSet != null && rule != null) {
							List<String> ruleExprs = generateRuleExpression(rule, ruleSet);
							// Index 0 of the generated expression is used as the condition and
							// index 1 as the action. For example, "<conditional name> <condition>,
							// then <action>".
							detailExpr = rule.getConditionalName() + " " + ruleExprs.get(0) + ", then "
									+ ruleExprs.get(1);
						}

						RuleFiredInfoDTO ruleDetail = new RuleFiredInfoDTO();
						ruleDetail.setRecordSequenceKey(recordSequenceKey);
						ruleDetail.setRuleName(rule.getRuleNm());
						ruleDetail.setRuleSetName(ruleSet.getRuleSetNm());
						ruleDetail.setRuleSk(rule.getRuleSk());
						ruleDetail.setRuleSetSk(rulesetSk);
						ruleDetail.setRuleSetVersionSk(rulesetVersionSk);
						ruleDetail.setRuleExpression(detailExpr);
						ruleDetail.setRuleSetVersionTxt(rsVerTxt);
						ruleDetails.add(ruleDetail);
					}

				}
			}
		} catch (SASDecisionDataServiceException e) {
			logger.warn(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			// The test workspace is released whether the lookup succeeded or failed.
			if (ruleFlowTestHandle != null) {
				ruleFlowTestHandle.releaseWorkspace();
			}
			long end = System.currentTimeMillis();
			// Elapsed time is logged in milliseconds, with whole seconds from integer division
			// (2500 ms gives 2).
			logger.debug(".........getFiredRuleDetails........| Time:" + (end - start) + " |second:" + (end - start)
					/ 1000);
		}
		return ruleDetails;
	}

	/**
	 * Update Rule Details.
	 * 
	 * @param ruleDetail the fired rule details to fill in
	 */
	private void updateRuleDetail(RuleFiredInfoDTO ruleDetail) {
		RuleSetForHoriDTO ruleSet = null;
		// get rule name/ruleset name
		long rsVerSk = ruleDetail.getRuleSetVersionSk();
		if (rsVerSk == 0L) {
			// latest
			ruleSet = getRuleSetForHoriByIdAndVersion(ruleDetail.getRuleSetSk(), null);
			ruleDetail.setRuleSetVersionTxt(Messages.getMessage("RuleSet.Version.Latest.Message.txt"));
		} else {
			ruleSet = getRuleSetForHoriByIdAndVersion(ruleDetail.getRuleSetSk(), rsVerSk);
			RuleSetVersion relatedRSVer = ServiceLocator.getRuleSetVersionsService().findBySk(rsVerSk);
			VersionDTO relatedVersion = DTOMapper.getRuleSetVersionDTO(relatedRSVer, false);
			if (relatedVersion == null) {
				// When the stored version key does not map to a version, this falls back to the
				// rule set's current version. A current key of 0 leaves it null.
				relatedVersion = ruleSet.getCurrentVersionSk() != 0L ? DTOMapper
						.getRuleSetVersionDTO(ServiceLocator.getRuleSetVersionsService().findBySk(
								ruleSet.getCurrentVersionSk()), false) : null;
			}
			ruleDetail.setRuleSetVersionTxt(relatedVersion.id);
		}

		List<RuleForHoriDTO> rules = ruleSet.getRulesforHori();
		for (RuleForHoriDTO rule : rules) {
			if (rule.getRuleSk() == ruleDetail.getRuleSk()) {
				List<String> ruleExprs = generateRuleExpression(rule, ruleSet);
				// Unlike the fired-rule listing, this expression always starts with "If".
				String detailExpr = "If " + ruleExprs.get(0) + ", then " + ruleExprs.get(1);
				ruleDetail.setRuleExpression(detailExpr);
				break;
			}
		}

	}

	@Override
	public LookupDTO insertCopiedLookup(long folderSk, LookupDTO lookupDTO, long fromSK)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			// Permission on both the target folder and the source lookup is checked before
			// anything is read or written.
			checkPermissionsOnFolder(folderSk);
			checkPermissionsOnLookup(fromSK);

			LookupService lookupService = ServiceLocator.getLookupService();

			// The new name is checked for duplicates before the source is loaded.
			lookupService.duplicateNameCheck(lookupDTO.getLookupNm());

			Lookup fromLookup = lookupService.findBySk(fromSK);
			// A missing source is reported with code 9.
			if (fromLookup == null) {
				logger.warn("This object has been deleted by another user.lookupSk:" + fromSK);
				throw new SASDecisionDataServiceException("Lookup.DeleteError.Message.Simple.txt", 9);
			}
			// A source with no loads, or an empty first load, yields null and inserts nothing.
			if (fromLookup.getLookupLoads() == null || fromLookup.getLookupLoads().size() <= 0) {
				return null;
			}

			// Only the values of the first load are copied.
			List<LookupValue> fromLookupValues = ((LookupLoad) fromLookup.getLookupLoads().get(0)).getLookupValues();
			if (fromLookupValues == null || fromLookupValues.size() <= 0) {
				return null;
			}

			List<LookupValue> toLookupValues = new ArrayList<LookupValue>();

			for (int i = 0; i < fromLookupValues.size(); i++) {
				// Only the key name and value are carried over into fresh value objects, so the
				// copy does not share the source's value entities.
				LookupValue toLookupValue = new LookupValue();
				LookupValue fromLookupValue = fromLookupValues.get(i);
				toLookupValue.setLookupKeyNameTxt(fromLookupValue.getLookupKeyNameTxt());
				toLookupValue.setLookupValue(fromLookupValue.getLookupValue());
				toLookupValues.add(toLookupValue);

			}

			// The copy is attributed to the current user as both creator and last modifier.
			lookupDTO.setLookupCreateUserNm(getUserDisplayName());
			lookupDTO.setLookupModUserNm(getUserDisplayName());

			Lookup lookup = lookupService.insertLookup(lookupDTO, toLookupValues, folderSk);

			LookupDTO lDto = new LookupDTO();
			// Loads are excluded from the returned DTO and the load result message is cleared.
			BeanUtils.copyProperties(lookup, lDto, new String[] { "lookupLoads" });
			lDto.setLoadsResultMsg(null);

			return lDto;
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........copyLookup........| Time:" + (end - start) + " |second:" + (end - start) / 1000);
		}
	}

	@Override
	public List<ResultInBatchDTO> duplicateLookups(long folderSk, List<InputInBatchDTO> lookupsMeta)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			try {
				checkPermissionsOnFolder(folderSk);
				LookupService lookupService = ServiceLocator.getLookupService();

				Iterator<InputInBatchDTO> entryItr = lookupsMeta.iterator();
				List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
				while (entryItr.hasNext()) {
					InputInBatchDTO lookupEntry = entryItr.next();
					String origPath = lookupEntry.getPath();
					long fromSk = lookupEntry.getId();
					long newId = 0;
					String newName = (String) lookupEntry.getData();
					int errorCode = 0;
					String failureReason = null;
					try {
						checkPermissionsOnLookup(fromSk);
						Lookup toLooup = lookupService.copyLookup(fromSk, newName, folderSk);
						newId = toLooup.getLookupSk();
						newName = toLooup.getLookupNm();
						errorCode = 0;
					} catch (SASDecisionDataServiceException ex) {
						// Code 97 aborts the whole batch. Every other failure is recorded for this
						// item only, and the loop goes on.
						if (ex.getErrorcode() == 97) {
							throw ex;
						}
						failureReason = ex.getMessage();
						errorCode = ex.getErrorcode();
						logger.error(ex);

					} catch (Exception ex) {
						failureReason = ex.getMessage();
						// Unexpected exceptions are reported with return code -1.
						errorCode = -1;
						logger.error(ex);
					} finally {

						// A result is added for every input item. On failure the outcome id stays
						// 0 and the name stays the requested one.
						ResultInBatchDTO sr = new ResultInBatchDTO();
						sr.setOriginalId(fromSk);
						sr.setOriginalPath(origPath);
						sr.setOutcomeId(newId);
						sr.setOutcomeName(newName);
						sr.setReturnCode(errorCode);
						sr.setMessage(failureReason);
						result.add(sr);
					}// end of try/finally
				}
				return result;
			}// end of try
			catch (SASDecisionDataServiceException se) {
				throw se;
			} catch (Exception e) {
				logger.error(e);
				throw new SASDecisionDataServiceException(e);
			}
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........duplicateLooups........| Time:" + (end - start) + " |second:" + (end - start)
					/ 1000);
		}
	}

	@Override
	public List<ResultInBatchDTO> moveLookups(List<InputInBatchDTO> lookupMetaList, long newFolderSk)
			throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {
			try {
				checkPermissionsOnFolder(newFolderSk);
				LookupService lookupService = ServiceLocator.getLookupService();
				List<ResultInBatchDTO> result = new ArrayList<ResultInBatchDTO>();
				for (InputInBatchDTO lookupMeta : lookupMetaList) {
					int errorCode = 0;
					String failureReason = null;
					long sourceReferSK = lookupMeta.getId();
					String oriFolderPathSk = lookupMeta.getSkPath();
					try {
						checkPermissionsOnLookup(sourceReferSK);

						lookupService.update(newFolderSk, sourceReferSK, oriFolderPathSk);

					} catch (org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException oe) {
						failureReason = Messages.getMessage("General.ModifyError.Message.txt");
						errorCode = 3;
						logger.info(oe);

						// Continuing from a catch block still runs the finally block, so an item
						// that fails with a stale version (code 3) or a constraint violation (code
						// 7) still gets its result entry before the loop moves on.
						continue; // do the next one
					} catch (org.springframework.dao.DataIntegrityViolationException je) {
						Throwable ta = je.getCause();
						// Only a constraint violation cause maps to code 7. Any other integrity
						// failure is recorded as -1 with its raw message.
						if (ta != null && ta instanceof ConstraintViolationException) {
							failureReason = Messages.getMessage("Constraint.Error.Message.txt");
							errorCode = 7;
							logger.info(ta);
							continue; // do the next one
						} else {
							failureReason = je.getMessage();
							errorCode = -1;
							logger.info(je);
						}
					} catch (SASDecisionDataServiceException ex) {
						// As with duplication, code 97 stops the batch instead of being recorded
						// per item.
						if (ex.getErrorcode() == 97) {
							throw ex;
						}
						failureReason = ex.getMessage();
						errorCode = ex.getErrorcode();
						logger.error(ex);

					} catch (Exception e) {
						failureReason = e.getMessage();
						errorCode = -1;
						logger.error(e);
					} finally {

						ResultInBatchDTO sr = new ResultInBatchDTO();
						sr.setOriginalId(sourceReferSK);
						sr.setOriginalPath(lookupMeta.getPath());
						// A move keeps the lookup's key, so the outcome id equals the original id.
						sr.setOutcomeId(lookupMeta.getId());
						sr.setReturnCode(errorCode);
						sr.setMessage(failureReason);
						result.add(sr);
					}
				}

				return result;
			} catch (SASDecisionDataServiceException se) {
				logger.error(se);
				throw se;
			} catch (Exception e) {
				logger.error(e);
				throw new SASDecisionDataServiceException(e);
			}
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........moveLookup........| Time:" + (end - start) + " |second:" + (end - start) / 1000);
		}
	}

	@Override
	public void renameLookup(long lookupSK, String newName) throws SASDecisionDataServiceException {
		long start = System.currentTimeMillis();
		try {

			LookupService lookupService = ServiceLocator.getLookupService();
			Lookup lookup = lookupService.findBySk(lookupSK);

			// Existence is checked before permissions, so a deleted lookup fails with code 9
			// rather than a permission error.
			if (lookup == null) {
				logger.info("This object has been deleted by another user.lookupSK:" + lookupSK);
				throw new SASDecisionDataServiceException("Lookup.DeleteError.Message.Simple.txt", 9);
			}

			checkPermissionsOnLookup(lookupSK);

			validateLookup(newName, "");

			// Modifier and modification time are set on the entity before rename persists it.
			lookup.setLookupModUserNm(this.getUserDisplayName());
			lookup.setLookupModDttm(new Date());

			lookupService.rename(lookup, newName);
		} catch (org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException oe) {
			logger.info(oe);
			throw new SASDecisionDataServiceException("General.ModifyError.Message.txt", 3);
		} catch (org.springframework.dao.DataIntegrityViolationException je) {
			Throwable ta = je.getCause();
			if (ta != null && ta instanceof ConstraintViolationException) {
				logger.info(ta);
				throw new SASDecisionDataServiceException("Constraint.Error.Message.txt", 7);
			} else {
				logger.error(je);
				throw new SASDecisionDataServiceException(je);
			}
		} catch (SASDecisionDataServiceException se) {
			throw se;
		} catch (Exception e) {
			logger.error(e);
			throw new SASDecisionDataServiceException(e);
		} finally {
			long end = System.currentTimeMillis();
			logger.debug(".........renameLookup........| Time:" + (end - start) + " |second:" + (end - start) / 1000);
		}
	}

}
