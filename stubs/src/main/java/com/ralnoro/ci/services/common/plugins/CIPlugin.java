/* Stand-in for the platform's plugin contract: capabilities, about text, context selection and lock/session administration. */
package com.ralnoro.ci.services.common.plugins;

import com.ralnoro.ci.services.common.admin.LockedObjectVO;
import com.ralnoro.ci.services.common.admin.UserSessionVO;
import com.ralnoro.ci.services.common.bctx.BusinessContextVO;
import com.ralnoro.ci.services.common.error.CIException;
import com.ralnoro.ci.services.common.persistence.entity.BusinessContextRecord;

import java.util.List;
import java.util.Map;

public interface CIPlugin {

    List<String> getCapabilities();

    String getAboutInfo();

    void businessContextSelected(String localSessId, BusinessContextRecord bcr, BusinessContextVO vo);

    List<LockedObjectVO> getLockedObjects() throws CIException;

    void releaseLockedObjects(List<LockedObjectVO> locks) throws CIException;

    List<String> getReleaseWarnings(List<LockedObjectVO> locks) throws CIException;

    Map<String, UserSessionVO> getAllUserSessions(List<String> filterIds) throws CIException;
}
