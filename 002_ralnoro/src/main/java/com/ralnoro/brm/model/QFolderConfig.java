/*
 * Querydsl entity path for FolderConfig, exposing each persistent field as a typed path: Long for
 * the key, date-time for the create and modify stamps, and strings for the rest. The static
 * instance serves as a default root variable. The three constructors accept a variable name, an
 * existing path or raw metadata. The _super field reaches base-entity properties for the same
 * variable.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.StringPath;

/**
 * QFolderConfig is a Querydsl query type for FolderConfig
 */
public class QFolderConfig extends EntityPathBase<FolderConfig> {

    private static final long serialVersionUID = 775692348L;

    /**
     * Shared root alias "folderConfig"; declare a new instance when a query needs the entity twice
     * under different aliases.
     */
    public static final QFolderConfig folderConfig = new QFolderConfig("folderConfig");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final DateTimePath<java.util.Date> createDttm = createDateTime("createDttm", java.util.Date.class);

    public final StringPath createUserNm = createString("createUserNm");

    /**
     * Typed as Long, so comparisons take numeric operands such as folderSk.eq(5L).
     */
    public final NumberPath<Long> folderSk = createNumber("folderSk", Long.class);

    public final StringPath metadataGroupNm = createString("metadataGroupNm");

    /**
     * Date-time path, allowing range predicates such as before or after on the modification stamp.
     */
    public final DateTimePath<java.util.Date> modDttm = createDateTime("modDttm", java.util.Date.class);

    public final StringPath modUserNm = createString("modUserNm");

    public final StringPath testDataRootDirPathTxt = createString("testDataRootDirPathTxt");

    public final StringPath testLibMetadataFolderTxt = createString("testLibMetadataFolderTxt");

    public QFolderConfig(String variable) {
        super(FolderConfig.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Adopts the type and metadata of another path, so property paths created here resolve under
     * that path.
     */
    public QFolderConfig(Path<? extends FolderConfig> path) {
        super(path.getType(), path.getMetadata());
    }

    public QFolderConfig(PathMetadata<?> metadata) {
        super(FolderConfig.class, metadata);
    }

}
