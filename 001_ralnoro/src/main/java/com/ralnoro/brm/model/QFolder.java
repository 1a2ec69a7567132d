/*
 * Querydsl query type for the Folder entity, exposing typed paths for its scalar columns and a
 * list path over its folder-object associations. It takes no PathInits and holds no eager
 * association fields. Because of that, building a QFolder, even as a child of QFolderObjectAssoc,
 * never creates further nested query types.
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
import com.mysema.query.types.path.SimplePath;
import com.mysema.query.types.path.StringPath;

public class QFolder extends EntityPathBase<Folder> {

    private static final long serialVersionUID = -369370022L;

    /**
     * Default root variable named folder, for use in from() and in predicates.
     */
    public static final QFolder folder = new QFolder("folder");

    public final QBaseEntity _super = new QBaseEntity(this);

    /**
     * A SimplePath supports only equality and null tests, unlike the BooleanPath used for
     * topLevelFolderFlg, so compare this flag against a Character value.
     */
    public final SimplePath<Character> defaultFolderFlg = createSimple("defaultFolderFlg", Character.class);

    public final DateTimePath<java.util.Date> folderCreateDttm = createDateTime("folderCreateDttm", java.util.Date.class);

    public final StringPath folderCreateUserNm = createString("folderCreateUserNm");

    public final StringPath folderDesc = createString("folderDesc");

    public final StringPath folderId = createString("folderId");

    public final DateTimePath<java.util.Date> folderModDttm = createDateTime("folderModDttm", java.util.Date.class);

    public final StringPath folderModUserNm = createString("folderModUserNm");

    public final StringPath folderNm = createString("folderNm");

    /**
     * Element paths of type QFolderObjectAssoc are created only when the list is navigated, for
     * example through any(). This lazy creation is why the back reference from QFolderObjectAssoc
     * to QFolder causes no recursion.
     */
    public final ListPath<FolderObjectAssoc, QFolderObjectAssoc> folderObjectAssocs = this.<FolderObjectAssoc, QFolderObjectAssoc> createList("folderObjectAssocs", FolderObjectAssoc.class, QFolderObjectAssoc.class);

    public final NumberPath<Long> folderSk = createNumber("folderSk", Long.class);

    public final StringPath sourceSystemCd = createString("sourceSystemCd");

    public final BooleanPath topLevelFolderFlg = createBoolean("topLevelFolderFlg");

    public QFolder(String variable) {
        super(Folder.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Rewraps another path's type and metadata so that an existing Folder-typed path can be used
     * with these typed fields.
     */
    public QFolder(Path<? extends Folder> path) {
        super(path.getType(), path.getMetadata());
    }

    public QFolder(PathMetadata<?> metadata) {
        super(Folder.class, metadata);
    }

}
