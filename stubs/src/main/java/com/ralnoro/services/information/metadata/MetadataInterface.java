/* Stand-in for the platform's metadata object (a "smart object" kept in a metadata or content repository). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface MetadataInterface {

    String getIdentifier() throws RemoteException, ServiceException;

    String getName() throws RemoteException, ServiceException;

    void setDescription(String description) throws RemoteException, ServiceException;

    /** Key of the object within its repository. */
    String getReposKey() throws RemoteException, ServiceException;

    /** Folder the object is in, or null. */
    FolderInterface getParent() throws RemoteException, ServiceException;

    PathUrl getPathUrl() throws RemoteException, ServiceException;

    /** The repository's own representation of the object (for example a metadata Transformation or a DAV item). */
    Object getRepositoryEntity() throws RemoteException, ServiceException;

    List<DocumentInterface> getDocuments() throws RemoteException, ServiceException;

    void addDocument(DocumentInterface document) throws RemoteException, ServiceException;

    /** Saves a new object to its repository. */
    void add() throws RemoteException, ServiceException;

    /** Saves the changes of an existing object. */
    void update() throws RemoteException, ServiceException;

    void delete() throws RemoteException, ServiceException;
}
