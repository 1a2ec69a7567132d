/*
 * Typed Querydsl paths for the LookupValue entity: its key text, value text, numeric keys and a
 * lookupLoad reference. The static root lookupValue1 uses DIRECT inits, so lookupValue1.lookupLoad
 * is built, while that load's own lookup reference is left null.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

/**
 * QLookupValue is a Querydsl query type for LookupValue
 */
public class QLookupValue extends EntityPathBase<LookupValue> {

	private static final long serialVersionUID = 2144806827L;

	private static final PathInits INITS = PathInits.DIRECT;

	/**
	 * The root's variable name is lookupValue1; the instance field lookupValue is the string
	 * property, not this root.
	 */
	public static final QLookupValue lookupValue1 = new QLookupValue("lookupValue1");

	public final QBaseEntity _super = new QBaseEntity(this);

	public final StringPath lookupKeyNameTxt = createString("lookupKeyNameTxt");

	public final QLookupLoad lookupLoad;

	public final NumberPath<Long> lookupLoadSk = createNumber("lookupLoadSk", Long.class);

	public final StringPath lookupValue = createString("lookupValue");

	public final NumberPath<Long> lookupValueSk = createNumber("lookupValueSk", Long.class);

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
		// Passing inits.get("lookupLoad") lets a wider PathInits given to the four-argument
		// constructor reach one level further, into lookupLoad.lookup.
		this.lookupLoad = inits.isInitialized("lookupLoad") ? new QLookupLoad(forProperty("lookupLoad"),
						inits.get("lookupLoad")) : null;
	}

}
