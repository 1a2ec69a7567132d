/* Stand-in for the platform's metadata objects: a plain in-memory object that keeps the values set on it and lives in an InMemoryRepository. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InMemoryRepository;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class LocalMetadata implements MetadataInterface {

    private String identifier;
    private String name;
    private String description;
    private final String metadataType;
    private final String publicType;
    private FolderInterface parent;
    private InMemoryRepository repository;
    private Object repositoryEntity;
    private final List<DocumentInterface> documents = new ArrayList<DocumentInterface>();

    /**
     * @param metadataType the repository's type of the object, for example "Transformation" or "Tree"
     * @param publicType the type users see, for example "BusinessRuleFlow" or "Folder"
     */
    public LocalMetadata(String metadataType, String publicType, String name) {
        this.metadataType = metadataType;
        this.publicType = publicType;
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMetadataType() {
        return metadataType;
    }

    public String getPublicType() {
        return publicType;
    }

    public FolderInterface getParent() {
        return parent;
    }

    /** Records the folder; FolderInterface.addItem calls this, so callers normally use addItem. */
    public void setParent(FolderInterface parent) {
        this.parent = parent;
    }

    public InMemoryRepository getRepository() {
        return repository;
    }

    /** Attaches the object to a repository, which gives it an identifier if it has none. */
    public void setRepository(InMemoryRepository repository) {
        this.repository = repository;
        if (repository != null && identifier == null) {
            identifier = repository.newIdentifier();
        }
    }

    public String getReposKey() {
        return repository == null ? identifier : repository.getISName() + ":" + identifier;
    }

    public PathUrl getPathUrl() throws RemoteException, ServiceException {
        String folderPath = parent == null ? "" : parent.getPath();
        String path = folderPath.length() == 0 ? "/" + name : "/" + folderPath + "/" + name;
        return new PathUrl(repository == null ? null : repository.getServer(), path, publicType);
    }

    public Object getRepositoryEntity() {
        return repositoryEntity;
    }

    public void setRepositoryEntity(Object repositoryEntity) {
        this.repositoryEntity = repositoryEntity;
    }

    public List<DocumentInterface> getDocuments() {
        return new ArrayList<DocumentInterface>(documents);
    }

    public void addDocument(DocumentInterface document) {
        if (document != null && !documents.contains(document)) {
            documents.add(document);
        }
    }

    public void removeDocument(DocumentInterface document) {
        documents.remove(document);
    }

    /** Whether the object is stored in its repository. */
    public boolean isSaved() {
        return repository != null && repository.contains(this);
    }

    public void add() throws ServiceException {
        if (repository == null) {
            throw new ServiceException("Object " + name + " belongs to no repository");
        }
        repository.register(this);
    }

    /** Stores the object; an object not yet added is added. */
    public void update() throws ServiceException {
        add();
    }

    /** Removes the object from its folder and its repository. */
    public void delete() throws RemoteException, ServiceException {
        if (parent instanceof LocalFolder) {
            ((LocalFolder) parent).removeItem(this);
        }
        parent = null;
        if (repository != null) {
            repository.unregister(this);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + publicType + " " + name + " " + identifier + "]";
    }
}
