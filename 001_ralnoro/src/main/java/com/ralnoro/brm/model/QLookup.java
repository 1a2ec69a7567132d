/*
 * Querydsl query type for the Lookup entity: typed paths for its name, description and audit
 * columns, and a list path over its loads. It holds no eager association fields and takes no
 * PathInits. As a result, the QLookup created inside QLookupLoad ends the chain there.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.ListPath;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.StringPath;

public class QLookup extends EntityPathBase<Lookup> {

    private static final long serialVersionUID = -369370011L;

    /**
     * Default root variable named lookup.
     */
    public static final QLookup lookup = new QLookup("lookup");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final DateTimePath<java.util.Date> lookupCreateDttm = createDateTime("lookupCreateDttm", java.util.Date.class);

    public final StringPath lookupCreateUserNm = createString("lookupCreateUserNm");

    public final StringPath lookupDesc = createString("lookupDesc");

    public final DateTimePath<java.util.Date> lookupModDttm = createDateTime("lookupModDttm", java.util.Date.class);

    public final StringPath lookupModUserNm = createString("lookupModUserNm");

    public final StringPath lookupNm = createString("lookupNm");

    public final NumberPath<Long> lookupSk = createNumber("lookupSk", Long.class);

    /**
     * Elements of type QLookupLoad are created only on navigation, such as any(), which keeps the
     * Lookup–LookupLoad cycle from recursing at construction.
     */
    public final ListPath<LookupLoad, QLookupLoad> lookupLoads = this.<LookupLoad, QLookupLoad> createList("lookupLoads", LookupLoad.class, QLookupLoad.class);

    public QLookup(String variable) {
        super(Lookup.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Reuses another Lookup-typed path's type and metadata so that it can be queried with these
     * fields.
     */
    public QLookup(Path<? extends Lookup> path) {
        super(path.getType(), path.getMetadata());
    }

    public QLookup(PathMetadata<?> metadata) {
        super(Lookup.class, metadata);
    }

}
