/* Stand-in for the platform's query result holder: the list of matching items. */
package com.ralnoro.commons.restsupport.query;

import java.util.ArrayList;
import java.util.List;

public class QueryResult<T> {

    private List<T> resultList;

    public QueryResult() {
        this(null);
    }

    public QueryResult(List<T> resultList) {
        this.resultList = resultList == null ? new ArrayList<T>() : resultList;
    }

    public List<T> getResultList() {
        return resultList;
    }

    public void setResultList(List<T> resultList) {
        this.resultList = resultList == null ? new ArrayList<T>() : resultList;
    }
}
