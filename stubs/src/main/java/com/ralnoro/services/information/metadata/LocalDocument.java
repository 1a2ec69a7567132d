/* Stand-in for the platform's Document metadata object: in memory, its URI is kept in its remote Document entity. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.Document;

public class LocalDocument extends LocalMetadata implements DocumentInterface {

    public LocalDocument(String name) {
        super("Document", "Document", name);
        Document entity = new Document();
        entity.setName(name);
        setRepositoryEntity(entity);
    }

    private Document entity() {
        return (Document) getRepositoryEntity();
    }

    public String getURI() {
        return entity().getURI();
    }

    public void setURI(String uri) {
        entity().setURI(uri);
    }
}
