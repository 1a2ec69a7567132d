/*
 * Querydsl query type for the Folder entity, exposing typed paths for its flags, audit dates and
 * user names, identifiers and text fields. Its only association is the folderObjectAssocs list,
 * whose elements are typed as QFolderObjectAssoc. On the reverse side, QFolderObjectAssoc.folder
 * builds a QFolder through the PathMetadata constructor. No PathInits are involved, so every
 * constructor just forwards the type and metadata.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.ListPath;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.StringPath;

public class QFolder extends EntityPathBase<Folder> {

    private static final long serialVersionUID = -369370022L;

    /**
     * Default root variable named folder; a query that joins Folder to itself needs a second
     * instance created with another variable name.
     */
    public static final QFolder folder = new QFolder("folder");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final BooleanPath defaultFolderFlg = createBoolean("defaultFolderFlg");

    public final DateTimePath<java.util.Date> folderCreateDttm = createDateTime("folderCreateDttm", java.util.Date.class);

    public final StringPath folderCreateUserNm = createString("folderCreateUserNm");

    public final StringPath folderDesc = createString("folderDesc");

    public final StringPath folderId = createString("folderId");

    public final DateTimePath<java.util.Date> folderModDttm = createDateTime("folderModDttm", java.util.Date.class);

    public final StringPath folderModUserNm = createString("folderModUserNm");

    public final StringPath folderNm = createString("folderNm");

    /**
     * Element paths come from ListPath methods such as any() or get(index), each typed as
     * QFolderObjectAssoc, so conditions on association rows can be written starting from a folder.
     */
    public final ListPath<FolderObjectAssoc, QFolderObjectAssoc> folderObjectAssocs =
            this
                    .<FolderObjectAssoc, QFolderObjectAssoc>createList("folderObjectAssocs", FolderObjectAssoc.class,
                            QFolderObjectAssoc.class);

    public final NumberPath<Long> folderSk = createNumber("folderSk", Long.class);

    public final StringPath sourceSystemCd = createString("sourceSystemCd");

    public final BooleanPath topLevelFolderFlg = createBoolean("topLevelFolderFlg");

    public QFolder(String variable) {
        super(Folder.class, PathMetadataFactory.forVariable(variable));
    }

    @SuppressWarnings("all")
    public QFolder(Path<? extends Folder> path) {
        super((Class)path.getType(), path.getMetadata());
    }

    public QFolder(PathMetadata<?> metadata) {
        super(Folder.class, metadata);
    }

}
