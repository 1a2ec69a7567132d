/*
 * Querydsl query type for DeploymentXParameter, a parameter value tied to one deployment and one
 * vocabulary term. Its composite key is exposed as a nested id path. All three nested paths are
 * built only when the PathInits name them. Deployment and vocabularyTerm receive their own child
 * inits, so the depth is controlled from the outside.
 */
package com.ralnoro.brm.model;

import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

public class QDeploymentXParameter extends EntityPathBase<DeploymentXParameter> {

    private static final long serialVersionUID = 1909584290L;

    private static final PathInits INITS = PathInits.DIRECT;

    public static final QDeploymentXParameter deploymentXParameter = new QDeploymentXParameter("deploymentXParameter");

    /**
     * The only scalar column here; the keys are reached through id or through the association
     * paths.
     */
    public final StringPath deplmtParmValue = createString("deplmtParmValue");

    public final QDeployment deployment;

    public final QDeploymentXParameterId id;

    public final QVocabularyTerm vocabularyTerm;

    public QDeploymentXParameter(String variable) {
        this(DeploymentXParameter.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QDeploymentXParameter(PathMetadata<?> metadata) {
        // INITS for roots and DEFAULT for child paths; under DEFAULT, all three nested fields are
        // null.
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QDeploymentXParameter(PathMetadata<?> metadata, PathInits inits) {
        this(DeploymentXParameter.class, metadata, inits);
    }

    public QDeploymentXParameter(Class<? extends DeploymentXParameter> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        this.deployment = inits.isInitialized("deployment") ? new QDeployment(forProperty("deployment"), inits.get("deployment")) : null;
        // The key type builds no nested paths, so it needs no child inits.
        this.id = inits.isInitialized("id") ? new QDeploymentXParameterId(forProperty("id")) : null;
        // Under DIRECT the child inits are DEFAULT, so the term's own associations are not built.
        this.vocabularyTerm = inits.isInitialized("vocabularyTerm") ? new QVocabularyTerm(forProperty("vocabularyTerm"), inits.get("vocabularyTerm")) : null;
    }

}
