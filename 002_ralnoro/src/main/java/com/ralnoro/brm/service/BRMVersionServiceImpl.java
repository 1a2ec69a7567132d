/*
 * Implements the version provider for rule sets and rule flows, dispatching each call on an object
 * type string that must equal exactly "Ruleset" or "Ruleflow". Each method fetches its version
 * service from ServiceLocator per call and converts between stored versions and VersionDTO through
 * DTOMapper. Saving turns a DataIntegrityViolationException into DCMVersionsException(1), while
 * the read methods swallow failures and return null.
 */
package com.ralnoro.brm.service;

import com.ralnoro.brm.dto.DTOMapper;
import com.ralnoro.brm.dto.RuleSetForHoriDTO;
import com.ralnoro.brm.model.RuleFlowVersion;
import com.ralnoro.brm.model.RuleSetVersion;
import com.ralnoro.dcm.versions.dto.VersionDTO;
import com.ralnoro.dcm.versions.exception.DCMVersionsException;
import com.ralnoro.rulestudio.service.ServiceLocator;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.dao.DataIntegrityViolationException;

public class BRMVersionServiceImpl implements BRMVersionService {
	protected static final Logger logger = Logger.getLogger(BRMVersionServiceImpl.class);


	public VersionDTO saveVersion(VersionDTO versionDTO ) throws DCMVersionsException {
		RulesetVersionService rulesetVersionService = ServiceLocator.getRuleSetVersionsService();
		try {
			// A compareTo result of zero means exact, case-sensitive equality; a null objectType
			// throws a NullPointerException here that the catch below does not handle.
			if (versionDTO.objectType.compareTo("Ruleset")==0) {

				RuleSetVersion version = null;

			    // An edited version is loaded by versionSk and updated in place; otherwise a new
			    // version is copied from the savedAsset custom attribute.
			    if(versionDTO.edited) {
					version = rulesetVersionService.findBySk(((Number) versionDTO.versionSk).longValue());

					version.mergeVersionDTO(versionDTO);

					rulesetVersionService.save(version);

				} else {
					long maxMajorVersion = rulesetVersionService.getMaxRulesetVersionMajorVersionNo(((Number) versionDTO.objectSK).longValue());

					// The major number is the text of id before its first dot, so id must contain
					// a dot; for id "3.1" and a stored maximum major of 4, 4 > 3 throws and the
					// caller receives DCMVersionsException(1).
					if (maxMajorVersion > Long.valueOf(versionDTO.id.substring(0,	versionDTO.id.indexOf('.')))) {
						throw( new DataIntegrityViolationException("version out of sync") );
					}

					RuleSetForHoriDTO savedAsset = new RuleSetForHoriDTO();
					BeanUtils.copyProperties(versionDTO.customAttributes.get("savedAsset"), savedAsset);
					version = rulesetVersionService.copyRuleSetVersion(savedAsset);

					version.mergeVersionDTO(versionDTO);
					version = rulesetVersionService.save(version);				 

				}
				// Kept because versionDTO is replaced by a freshly mapped DTO, which would
				// otherwise lose the flag.
				boolean edited = versionDTO.edited;

				versionDTO = DTOMapper.getRuleSetVersionDTO(version,false);

				versionDTO.customAttributes.put("savedAsset", DTOMapper.getRuleSetForHoriDTO(version));
				versionDTO.edited = edited;
			} else
				if (versionDTO.objectType.compareTo("Ruleflow")==0) {

					RuleFlowVersionService rfVS = ServiceLocator.getRuleFlowVersionService();

					RuleFlowVersion version = null;

				    // Both branches build the entity straight from the DTO; only the new-version
				    // branch replaces the DTO with the mapped saved result.
				    if(versionDTO.edited) {
						version = new RuleFlowVersion(versionDTO);

						rfVS.update(version);

					} else {
							version = new RuleFlowVersion(versionDTO);
							
							RuleFlowVersion v = rfVS.save(version);
							versionDTO = DTOMapper.getRuleFlowVersionDTO(v);
					}
				} else
			{
				// Unknown types fall through, and the input DTO is returned unchanged.
				logger.error("unknown object type sent to SASDecisionDataService.saveVersion");
			}
			return versionDTO;
		} catch ( DataIntegrityViolationException e ) {
			throw new DCMVersionsException(1);
		}

	}


	public List<VersionDTO> getVersions(Object objectSk, String objectType) {
		List<VersionDTO> versions = null;
		try {
			if (objectType.compareTo("Ruleset")==0) {
				versions = 	DTOMapper.getAllVersionsForRuleset((Number)objectSk, null);
			} else if (objectType.compareTo("Ruleflow")==0) {
				versions = 	DTOMapper.getAllVersionsForRuleflow((Number)objectSk);
			}

		} catch (Throwable e) {
			logger.error(e);
		}

		return versions;
	}


	public VersionDTO getVersion(Object versionSk, String objectType) {
		VersionDTO retVer = null;
		try {
			if (objectType.compareTo("Ruleset")==0) {
				RuleSetVersion rsV = ServiceLocator.getRuleSetVersionsService().findBySk(((Number)versionSk).longValue());
				retVer = DTOMapper.getRuleSetVersionDTO(rsV,false);

				if (retVer==null || rsV == null) System.out.println("null rs version");
			} else if (objectType.compareTo("Ruleflow") == 0) {
				RuleFlowVersion rfV = ServiceLocator.getRuleFlowVersionService().findBySk(((Number)versionSk).longValue());

				retVer = DTOMapper.getRuleFlowVersionDTO(rfV);
			} 
			return retVer;

		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public Boolean canProvideForType(String objectType) {
	    boolean canHandle = false;

	    try {
	        canHandle = (objectType.compareTo("Ruleset")==0 || objectType.compareTo("Ruleflow")==0);
	    }
	    catch (Exception e) {
	        logger.error(e);
	    }

	    return canHandle;
	}




}
