/* Stand-in for the platform's plugin product information (public fields, filled in by the plugin). */
package com.ralnoro.dcm.services.common.plugins;

import java.io.Serializable;
import java.util.List;

public class PluginInformationVO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String licenseCheckType;
    public List<String> productNums;
    public String localizedName;
}
