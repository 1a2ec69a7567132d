/*
 * Querydsl query type for the EnversInfo entity, with paths for its id and timestamp; it has no
 * entity-valued properties, so it needs no PathInits handling.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;

public class QEnversInfo extends EntityPathBase<EnversInfo> {

    private static final long serialVersionUID = 1730554771L;

    public static final QEnversInfo enversInfo = new QEnversInfo("enversInfo");

    public final NumberPath<Long> id = createNumber("id", Long.class);

    public final DateTimePath<java.util.Date> timestamp = createDateTime("timestamp", java.util.Date.class);

    public QEnversInfo(String variable) {
        super(EnversInfo.class, PathMetadataFactory.forVariable(variable));
    }

    @SuppressWarnings("all")
    public QEnversInfo(Path<? extends EnversInfo> path) {
        // The raw Class cast lets a path typed to any EnversInfo subclass be rewrapped, and
        // reusing that path's metadata makes both refer to the same query variable.
        super((Class)path.getType(), path.getMetadata());
    }

    public QEnversInfo(PathMetadata<?> metadata) {
        super(EnversInfo.class, metadata);
    }

}
