/*
 * Querydsl query type for LookupValue, exposing the key name, the value string, the raw load key
 * and an optional nested QLookupLoad path. The nested load path is created only when the PathInits
 * name it, which the root instance's DIRECT does.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

public class QLookupValue extends EntityPathBase<LookupValue> {

    private static final long serialVersionUID = -369370010L;

    private static final PathInits INITS = PathInits.DIRECT;

    public static final QLookupValue lookupValue = new QLookupValue("lookupValue");

    public final QBaseEntity _super = new QBaseEntity(this);

    public final NumberPath<Long> lookupValueSk = createNumber("lookupValueSk", Long.class);

    public final StringPath lookupKeyNameTxt = createString("lookupKeyNameTxt");

    /**
     * Named lookupValueTxt because a Java class cannot also have a field named lookupValue beside
     * the static instance above. It still addresses the entity property lookupValue.
     */
    public final StringPath lookupValueTxt = createString("lookupValue");

    /**
     * Raw key column, equal to the load's key; filtering on it avoids the join that the lookupLoad
     * path implies.
     */
    public final NumberPath<Long> lookupLoadSk = createNumber("lookupLoadSk", Long.class);

    public final QLookupLoad lookupLoad;

    public QLookupValue(String variable) {
        this(LookupValue.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QLookupValue(PathMetadata<?> metadata) {
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QLookupValue(PathMetadata<?> metadata, PathInits inits) {
        this(LookupValue.class, metadata, inits);
    }

    public QLookupValue(Class<? extends LookupValue> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // The nested QLookupLoad is a child path with DEFAULT inits, so
        // lookupValue.lookupLoad.lookup is null. Reach the lookup through a separate root variable
        // instead.
        this.lookupLoad = inits.isInitialized("lookupLoad") ? new QLookupLoad(forProperty("lookupLoad")) : null;
    }

}
