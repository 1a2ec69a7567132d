package com.ralnoro.brm.ciplugin.ejb;

import com.ralnoro.ci.services.common.admin.LockedObjectVO;
import com.ralnoro.ci.services.common.admin.UserSessionVO;
import com.ralnoro.ci.services.common.bctx.BusinessContextVO;
import com.ralnoro.ci.services.common.config.ConfigurationService;
import com.ralnoro.ci.services.common.error.CIException;
import com.ralnoro.ci.services.common.persistence.entity.BusinessContextRecord;
import com.ralnoro.ci.services.common.plugins.BasePlugin;
import com.ralnoro.ci.services.common.plugins.CIPlugin;
import com.ralnoro.ci.services.common.session.SessionAware;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.validation.client.SASProduct;
import com.ralnoro.svcs.validation.client.SystemValidationServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * BRM Plugin
 */
public class BRMFlexPlugin extends BasePlugin implements SessionAware, CIPlugin{

	/**
	 * logger
	 */
	private static Logger logger = Logger.getLogger(BRMFlexPlugin.class);

	/**
	 * Name of the BRM Component
	 */
	public static String BRM_COMPONENT_NAME = "Business Rules Manager Web 2.1";

	/**
	 * validationService
	 */
	private SystemValidationServiceInterface validationService;


	/**
	 * getValidationService
	 */
	public SystemValidationServiceInterface getValidationService() {
		return validationService;
	}

	/**
	 * setValidationService
	 */
	public void setValidationService(
			SystemValidationServiceInterface validationService) {
		this.validationService = validationService;
	}

	/**
	 * getCapabilities
	 */
	public List<String> getCapabilities(UserContextInterface userContext) {
		// this method does not depend on the userContext, so just call the
		// no-argument method
		return getCapabilities();
	}

	/**
	 * getCapabilities
	 */
	public List<String> getCapabilities() {
		// This method will check for a valid Business Rules Manager license, and
		// will return a different list of capabilities if you have it than if
		// you don't.

		try {
			// validationService must be set before this runs; if it is null, this call throws a
			// NullPointerException, which the CIException handler does not catch.
			SASProduct prodObj = validationService.getProductInformation("814");
			boolean valid = prodObj.isLicensed();
			if (!valid) {
				Date expireDate = prodObj.getExpireDate();
				// The expiry message is logged only when the product is unlicensed and its expiry
				// date is in the past. A null or future date gets the generic message instead.
				if (expireDate != null
						&& expireDate.before(Calendar.getInstance().getTime())) {
					logger.warn("Business Rules Manager license expired on " + expireDate);
				} else {
					logger.warn("Business Rules Manager is NOT licensed!");
				}

				// if license not valid, return an empty list of capabilities
				return new ArrayList<String>();
			} else {
				// Capabilities come from configuration keyed by BRM_COMPONENT_NAME, so changing
				// that public, non-final string changes which entry is read.
				logger.info("Business Rules Manager is properly licensed.");			
				// return the configured list of capabilities for the BRM component
				
				List<String> list = new ConfigurationService().getCapabilities(BRM_COMPONENT_NAME);
				
				return list;
			}
		} catch (CIException ce) {
			// if the license check failed, report it, and return
			// an empty capabilities list
			logger.error("Error during Business Rules Manager License Check.", ce);
			// A failed lookup is treated like a missing license: the caller gets an empty,
			// modifiable list instead of an exception.
			return new ArrayList<String>();
		}
	}


	/**
	 * getAboutInfo
	 */
	public String getAboutInfo() {
		// Callers must accept null about-info.
		return null;
	}

	/**
	 * businessContextSelected
	 */
	public void businessContextSelected(String localSessId,
			BusinessContextRecord bcr, BusinessContextVO vo) {
	}

	/**
	 * sessionCreated
	 */
	public void sessionCreated() {
	}

	/**
	 * sessionDestroyed
	 */
	public void sessionDestroyed() {
	}

	/**
	 * getLockedObjects
	 */
	public List<LockedObjectVO> getLockedObjects() throws CIException {
		// This plugin never holds locks, so the shared immutable empty list is returned.
		return Collections.emptyList();
	}

	/**
	 * releaseLockedObjects
	 */
	public void releaseLockedObjects(List<LockedObjectVO> locks)
			throws CIException {
	}

	/**
	 * getReleaseWarnings
	 */
	public List<String> getReleaseWarnings(List<LockedObjectVO> locks)
			throws CIException {
		return Collections.emptyList();
	}

	/**
	 * getAllUserSessions
	 */
	public Map<String, UserSessionVO> getAllUserSessions(
			List<String> filterIds) throws CIException {
		// No sessions are tracked here, so filterIds is ignored.
		return Collections.emptyMap();
	}
}
