/* Stand-in for the platform's BusinessRuleFlow metadata object: a published rule flow with versioned content. */
package com.ralnoro.services.information.metadata.businessruleflow;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface BusinessRuleFlowInterface extends MetadataInterface {

    /** Content-repository directory that holds the flow's content. */
    String getDavPath() throws RemoteException, ServiceException;

    void setDavPath(String davPath) throws RemoteException, ServiceException;

    void addKeyword(String keyword) throws RemoteException, ServiceException;

    void removeKeyword(String keyword) throws RemoteException, ServiceException;

    /** Stores the content as a new version and returns its name, "major.minor". */
    String addVersion(byte[] content) throws RemoteException, ServiceException;

    /** Version names, oldest first. */
    List<String> getVersions() throws RemoteException, ServiceException;

    /** The newest version name, or null when there is none. */
    String defaultVersion() throws RemoteException, ServiceException;

    boolean contentExists() throws RemoteException, ServiceException;

    /** Content of the version, or null. */
    byte[] getXml(String version) throws RemoteException, ServiceException;

    /** Content of the version as text, or null. */
    String getCode(String version) throws RemoteException, ServiceException;

    List<DataSetInterface> getInputsForVersion(String version) throws RemoteException, ServiceException;

    List<DataSetInterface> getOutputsForVersion(String version) throws RemoteException, ServiceException;

    List<DataSetInterface> getRulesFiredOutput(String version) throws RemoteException, ServiceException;

    List<TermInterface> getParameters(String version) throws RemoteException, ServiceException;
}
