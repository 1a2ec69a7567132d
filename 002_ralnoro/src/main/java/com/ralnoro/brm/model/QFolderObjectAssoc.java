/*
 * Querydsl query type for the FolderObjectAssoc entity, which ties a folder to an object through
 * key, type code, path and order number paths. Like QDeployment, it routes every constructor into
 * the four-argument one, where PathInits decides whether the folder child path is created. Root
 * instances get DIRECT inits, so folderObjectAssoc.folder can be navigated straight away.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

public class QFolderObjectAssoc extends EntityPathBase<FolderObjectAssoc> {

    private static final long serialVersionUID = 257488732L;

    private static final PathInits INITS = PathInits.DIRECT;

    public static final QFolderObjectAssoc folderObjectAssoc = new QFolderObjectAssoc("folderObjectAssoc");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final QFolder folder;

    public final NumberPath<Long> folderObjectAssocSk = createNumber("folderObjectAssocSk", Long.class);

    public final NumberPath<Integer> folderObjectOrderNo = createNumber("folderObjectOrderNo", Integer.class);

    public final StringPath folderObjectPath = createString("folderObjectPath");

    public final NumberPath<Long> folderObjectSk = createNumber("folderObjectSk", Long.class);

    public final StringPath folderObjectTypeCd = createString("folderObjectTypeCd");

    /**
     * The folder key appears twice: here folderSk compares the stored key directly, while the
     * folder path reaches the Folder's own properties.
     */
    public final NumberPath<Long> folderSk = createNumber("folderSk", Long.class);

    public QFolderObjectAssoc(String variable) {
        this(FolderObjectAssoc.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QFolderObjectAssoc(PathMetadata<?> metadata) {
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QFolderObjectAssoc(PathMetadata<?> metadata, PathInits inits) {
        this(FolderObjectAssoc.class, metadata, inits);
    }

    public QFolderObjectAssoc(Class<? extends FolderObjectAssoc> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // This is null on nested paths built with DEFAULT inits, so navigating folder from such a
        // path throws a NullPointerException.
        this.folder = inits.isInitialized("folder") ? new QFolder(forProperty("folder")) : null;
    }

}
