/*
 * Typed Querydsl paths for the Lookup entity: string, date and key properties plus the lookupLoads
 * list, all created as fields. The class holds no single-entity references, so its constructors
 * take no PathInits and every field is non-null whatever path it is built on.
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

/**
 * QLookup is a Querydsl query type for Lookup
 */
public class QLookup extends EntityPathBase<Lookup> {

	private static final long serialVersionUID = -197498522L;

	public static final QLookup lookup = new QLookup("lookup");

	public final QBaseEntity _super = new QBaseEntity(this);

	public final DateTimePath<java.util.Date> lookupCreateDttm = createDateTime("lookupCreateDttm",
			java.util.Date.class);

	public final StringPath lookupCreateUserNm = createString("lookupCreateUserNm");

	public final StringPath lookupDesc = createString("lookupDesc");

	/**
	 * Collection path over LookupLoad whose elements are typed as QLookupLoad, so conditions on a
	 * load's own properties can be written through this list.
	 */
	public final ListPath<LookupLoad, QLookupLoad> lookupLoads = this.<LookupLoad, QLookupLoad> createList(
			"lookupLoads", LookupLoad.class, QLookupLoad.class);

	public final DateTimePath<java.util.Date> lookupModDttm = createDateTime("lookupModDttm", java.util.Date.class);

	public final StringPath lookupModUserNm = createString("lookupModUserNm");

	public final StringPath lookupNm = createString("lookupNm");

	public final NumberPath<Long> lookupSk = createNumber("lookupSk", Long.class);

	public QLookup(String variable) {
		super(Lookup.class, PathMetadataFactory.forVariable(variable));
	}

	public QLookup(Path<? extends Lookup> path) {
		// Reuses both the type and the metadata of an existing path, so a path typed for a
		// subclass of Lookup keeps that type.
		super(path.getType(), path.getMetadata());
	}

	public QLookup(PathMetadata<?> metadata) {
		super(Lookup.class, metadata);
	}

}
