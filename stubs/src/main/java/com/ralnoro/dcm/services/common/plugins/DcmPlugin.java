/* Stand-in for the platform's DCM plugin contract: an application name and its product/licence information. */
package com.ralnoro.dcm.services.common.plugins;

public interface DcmPlugin {

    String getApplicationName();

    PluginInformationVO getProductInformation();
}
