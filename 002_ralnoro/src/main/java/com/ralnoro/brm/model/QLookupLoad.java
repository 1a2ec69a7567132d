/*
 * Typed Querydsl paths for the LookupLoad entity, linking back to its Lookup and forward to the
 * LookupValue list. Construction always ends in the four-argument constructor, where PathInits
 * decides whether the lookup reference exists. The scalar and list paths are fields built on every
 * instance regardless of inits.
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

/**
 * QLookupLoad is a Querydsl query type for LookupLoad
 */
public class QLookupLoad extends EntityPathBase<LookupLoad> {

	private static final long serialVersionUID = 345997164L;

	private static final PathInits INITS = PathInits.DIRECT;

	public static final QLookupLoad lookupLoad = new QLookupLoad("lookupLoad");

	public final QBaseEntity _super = new QBaseEntity(this);

	public final QLookup lookup;

	public final DateTimePath<java.util.Date> lookupLoadCreateDttm = createDateTime("lookupLoadCreateDttm",
			java.util.Date.class);

	public final StringPath lookupLoadCreateUserNm = createString("lookupLoadCreateUserNm");

	public final DateTimePath<java.util.Date> lookupLoadModDttm = createDateTime("lookupLoadModDttm",
			java.util.Date.class);

	public final StringPath lookupLoadModUserNm = createString("lookupLoadModUserNm");

	public final NumberPath<Long> lookupLoadSk = createNumber("lookupLoadSk", Long.class);

	/**
	 * A plain numeric path kept beside the lookup reference. It stays usable in a filter even on a
	 * nested path where lookup is null.
	 */
	public final NumberPath<Long> lookupSk = createNumber("lookupSk", Long.class);

	public final ListPath<LookupValue, QLookupValue> lookupValues = this.<LookupValue, QLookupValue> createList(
			"lookupValues", LookupValue.class, QLookupValue.class);

	public final BooleanPath selectedLoadFlg = createBoolean("selectedLoadFlg");

	public final StringPath sourceFileLocationTxt = createString("sourceFileLocationTxt");

	public QLookupLoad(String variable) {
		this(LookupLoad.class, PathMetadataFactory.forVariable(variable), INITS);
	}

	public QLookupLoad(PathMetadata<?> metadata) {
		// A root variable gets DIRECT. Metadata from forProperty is not a root, so it gets DEFAULT
		// and lookup is left null.
		this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
	}

	public QLookupLoad(PathMetadata<?> metadata, PathInits inits) {
		this(LookupLoad.class, metadata, inits);
	}

	public QLookupLoad(Class<? extends LookupLoad> type, PathMetadata<?> metadata, PathInits inits) {
		super(type, metadata, inits);
		// QLookup has no references of its own, so it is built from metadata alone and needs no
		// nested inits.
		this.lookup = inits.isInitialized("lookup") ? new QLookup(forProperty("lookup")) : null;
	}

}
