/* Stand-in for the platform's IOM data service, the workspace's access to its libraries and data sets. */
package com.ralnoro.iom.SAS;

public interface IDataService {
}
