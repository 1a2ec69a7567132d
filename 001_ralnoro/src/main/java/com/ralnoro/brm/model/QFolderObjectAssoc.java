/*
 * Querydsl query type for FolderObjectAssoc rows, exposing the owning folder as a nested QFolder
 * alongside the raw key and order columns. As in the other query types here, the folder path is
 * built only when the PathInits passed in name it. The root instance uses DIRECT, so
 * folderObjectAssoc.folder is available one level deep.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.SimplePath;
import com.mysema.query.types.path.StringPath;

public class QFolderObjectAssoc extends EntityPathBase<FolderObjectAssoc> {

    private static final long serialVersionUID = 257488732L;

    private static final PathInits INITS = PathInits.DIRECT;

    public static final QFolderObjectAssoc folderObjectAssoc = new QFolderObjectAssoc("folderObjectAssoc");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final QFolder folder;

    public final NumberPath<Long> folderObjectAssocSk = createNumber("folderObjectAssocSk", Long.class);

    /**
     * A SimplePath offers only equality tests, so ordering by this column needs a different
     * expression rather than the usual number comparisons.
     */
    public final SimplePath<Integer> folderObjectOrderNo = createSimple("folderObjectOrderNo", Integer.class);

    public final StringPath folderObjectPath = createString("folderObjectPath");

    public final NumberPath<Long> folderObjectSk = createNumber("folderObjectSk", Long.class);

    public final StringPath folderObjectTypeCd = createString("folderObjectTypeCd");

    /**
     * Raw key column for filtering by folder without going through the folder path. It refers to
     * the same owner as the folder field.
     */
    public final NumberPath<Long> folderSk = createNumber("folderSk", Long.class);

    public QFolderObjectAssoc(String variable) {
        this(FolderObjectAssoc.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QFolderObjectAssoc(PathMetadata<?> metadata) {
        // INITS for a root variable, and DEFAULT for a path reached from a parent such as
        // QFolder's list elements. Under DEFAULT the folder field stays null.
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QFolderObjectAssoc(PathMetadata<?> metadata, PathInits inits) {
        this(FolderObjectAssoc.class, metadata, inits);
    }

    public QFolderObjectAssoc(Class<? extends FolderObjectAssoc> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // QFolder builds no nested paths of its own, so this chain ends after one step whatever
        // the inits.
        this.folder = inits.isInitialized("folder") ? new QFolder(forProperty("folder")) : null;
    }

}
