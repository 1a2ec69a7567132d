/*
 * Registers this application with the DCM plugin interface: it reports a fixed application name
 * and, on each call, a new PluginInformationVO carrying an id, a license check type and a
 * one-element product number list.
 */
package com.ralnoro.brm.dcm.plugin;

import com.ralnoro.dcm.services.common.plugins.DcmPlugin;
import com.ralnoro.dcm.services.common.plugins.PluginInformationVO;

import java.util.ArrayList;

public class BRMFlexPlugin implements DcmPlugin {
	
	/**
	 * Not final, so reassigning it changes what getApplicationName returns.
	 */
	public static String BRM_COMPONENT_NAME = "Business Rules Manager Web 3.3";


	@Override
	public String getApplicationName() {
		return BRM_COMPONENT_NAME;
	}

	@Override
	public PluginInformationVO getProductInformation() {
		PluginInformationVO info = new PluginInformationVO();
		info.id = "com.ralnoro.ci.brm";
		info.licenseCheckType = "any";		
		info.productNums = new ArrayList<String>();
		info.productNums.add("814");
        info.localizedName = "BRM Change ME";
		return info;
	}

}
