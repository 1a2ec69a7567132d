/*
 * Querydsl query type for LookupLoad, one load of a lookup with its source file, selection flag
 * and audit columns. Upward, a nested QLookup is created only when the PathInits ask for it.
 * Downward, a list path leads to its values. Together with QLookup and QLookupValue it forms a
 * chain, lookup → loads → values, that queries can walk in both directions.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.ListPath;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

public class QLookupLoad extends EntityPathBase<LookupLoad> {

    private static final long serialVersionUID = -369370012L;

    /**
     * DIRECT gives the root variable a ready lookup path, so lookupLoad.lookup.lookupNm can be
     * used directly.
     */
    private static final PathInits INITS = PathInits.DIRECT;

    public static final QLookupLoad lookupLoad = new QLookupLoad("lookupLoad");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final DateTimePath<java.util.Date> lookupLoadCreateDttm = createDateTime("lookupLoadCreateDttm", java.util.Date.class);

    public final StringPath lookupLoadCreateUserNm = createString("lookupLoadCreateUserNm");

    public final DateTimePath<java.util.Date> lookupLoadModDttm = createDateTime("lookupLoadModDttm", java.util.Date.class);

    public final StringPath lookupLoadModUserNm = createString("lookupLoadModUserNm");

    public final NumberPath<Long> lookupLoadSk = createNumber("lookupLoadSk", Long.class);

    /**
     * A BooleanPath, so isTrue() and isFalse() can be used to pick the selected load.
     */
    public final BooleanPath selectedLoadFlg = createBoolean("selectedLoadFlg");

    public final StringPath sourceFileLocationTxt = createString("sourceFileLocationTxt");

    public final QLookup lookup;

    /**
     * Value paths of type QLookupValue are made only when navigated. Each of those elements, being
     * a child path, gets DEFAULT inits and therefore no lookupLoad back reference.
     */
    public final ListPath<LookupValue, QLookupValue> lookupValues = this.<LookupValue, QLookupValue> createList("lookupValues", LookupValue.class, QLookupValue.class);

    public QLookupLoad(String variable) {
        this(LookupLoad.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QLookupLoad(PathMetadata<?> metadata) {
        // Root variables get INITS. Child paths, for example lookupValue.lookupLoad, get DEFAULT
        // and so a null lookup field.
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QLookupLoad(PathMetadata<?> metadata, PathInits inits) {
        this(LookupLoad.class, metadata, inits);
    }

    public QLookupLoad(Class<? extends LookupLoad> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // QLookup creates no nested query types, so this step never recurses further.
        this.lookup = inits.isInitialized("lookup") ? new QLookup(forProperty("lookup")) : null;
    }

}
