/* Stand-in for the platform's workspace server client: an open data set read through windows ("views") of rows. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.resultsetviewing.client.IllegalArgumentExceptionHolder;
import com.ralnoro.svcs.resultsetviewing.client.ResultSetViewingServiceExceptionHolder;
import com.ralnoro.svcs.resultsetviewing.types.ResultSetViewType;

import java.math.BigInteger;

public interface DatasetServiceInterface {

    void setViewByColumn(boolean viewByColumn);

    /** Number of rows returned by one view. */
    void setViewSize(BigInteger viewSize);

    /** View starting at the given 1-based row. */
    ResultSetViewType viewAbsolute(BigInteger firstRow)
            throws ResultSetViewingServiceExceptionHolder, IllegalArgumentExceptionHolder;

    /** View following the previous one (the first call starts at row 1). */
    ResultSetViewType viewNext() throws ResultSetViewingServiceExceptionHolder;

    BigInteger getResultSetRowCount() throws ResultSetViewingServiceExceptionHolder;

    void destroy() throws GeneralServiceExceptionHolder;
}
