/*
 * Maps the revision record that Envers writes for each audited commit to DCM_ENVERS_INFO, holding
 * a key drawn from ENVERS_HST_SK_SEQ and the commit time; Envers fills both fields itself.
 */
package com.ralnoro.brm.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.envers.RevisionEntity;
import org.hibernate.envers.RevisionNumber;
import org.hibernate.envers.RevisionTimestamp;

/**
 * Envers revision: one row per committed change of the audited entities. The _HST tables refer
 * to it through ENVERS_HST_SK.
 */
@Entity
@RevisionEntity
@Table(name = "DCM_ENVERS_INFO")
public class EnversInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Date timestamp;

    @Id
    @SequenceGenerator(name = "ENVERS_HST_SK_SEQ", sequenceName = "ENVERS_HST_SK_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "ENVERS_HST_SK_SEQ")
    @RevisionNumber
    @Column(name = "ENVERS_HST_SK")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * TIMESTAMP keeps the time of day along with the date that Envers records.
     */
    @RevisionTimestamp
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "ENVERS_HST_DTTM")
    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
