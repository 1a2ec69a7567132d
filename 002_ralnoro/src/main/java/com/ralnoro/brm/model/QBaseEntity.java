/*
 * Querydsl query type for the generic BaseEntity superclass. Each entity query type here embeds
 * one as _super, bound to its own variable.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.EntityPathBase;

public class QBaseEntity extends EntityPathBase<BaseEntity<?>> {

    private static final long serialVersionUID = 2117050368L;

    public static final QBaseEntity baseEntity = new QBaseEntity("baseEntity");

    public QBaseEntity(String variable) {
        // The class literal has the raw type Class<BaseEntity>, so it is cast to fit the
        // BaseEntity<?> parameter.
        super((Class) BaseEntity.class, PathMetadataFactory.forVariable(variable));
    }

    @SuppressWarnings({"all"})
    public QBaseEntity(Path<? extends BaseEntity<?>> path) {
        super((Class)path.getType(), path.getMetadata());
    }

    public QBaseEntity(PathMetadata<?> metadata) {
        super((Class) BaseEntity.class, metadata);
    }

}
