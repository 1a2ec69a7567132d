/* Stand-in for the platform's workspace server client: submits SAS code and reads back the session's SAS log. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.saslog.client.types.LogLineItemList;
import com.ralnoro.svcs.saslog.client.types.LogListSegment;
import com.ralnoro.svcs.saslog.client.types.SASLogSummary;
import com.ralnoro.svcs.workspace.client.types.SubmitType;

public interface LanguageServiceInterface {

    void submit(SubmitType code) throws GeneralServiceExceptionHolder;

    SASLogSummary getSASLogSummary() throws GeneralServiceExceptionHolder;

    LogLineItemList getSASLogSegment(LogListSegment segment) throws GeneralServiceExceptionHolder;

    void destroy() throws GeneralServiceExceptionHolder;
}
