package com.ralnoro.brm.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.Hibernate;
import org.hibernate.proxy.HibernateProxy;

import com.ralnoro.brm.service.authorization.IdAuthorizedObject;

/**
 * Common base of the entities. Two entities are equal when they are the same entity (a proxy
 * standing for the entity it loads) or are of the same class and dataEquals says so; the hash
 * code is built from getHashCodeData, or is the identity hash code when an entity gives no hash
 * data.
 */
public abstract class BaseEntity<T extends BaseEntity<T>> implements Serializable, IdAuthorizedObject {
    private static final long serialVersionUID = 1L;

    protected abstract Object[] getHashCodeData();

    public abstract T getThis();

    public abstract Long getPk();

    protected abstract boolean dataEquals(T other);

    /** Entities are checked for authorization under their key. */
    public long getAuthId() {
        return getPk();
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HibernateProxy) {
            obj = ((HibernateProxy) obj).getHibernateLazyInitializer().getImplementation();
        }
        if (this == obj) {
            return true;
        }
        if (obj == null || Hibernate.getClass(this) != Hibernate.getClass(obj)) {
            return false;
        }
        return dataEquals((T) obj);
    }

    @Override
    public int hashCode() {
        Object[] data = getHashCodeData();
        if (data == null) {
            return super.hashCode();
        }
        HashCodeBuilder builder = new HashCodeBuilder();
        for (Object value : data) {
            builder.append(value);
        }
        return builder.toHashCode();
    }
}
