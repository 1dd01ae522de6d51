/*
 * JPA entity for the onlinedb.external_mapping table, linking a venue id to one external id of a
 * given mapping type. Lifecycle callbacks stamp the creation and update times in Java just before
 * each insert or update.
 */
package com.ro.lib.online.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

import lombok.Data;
import org.joda.time.LocalDateTime;

@Entity
@Data
@Table(name = "external_mapping", schema = "onlinedb")
public class ExternalMappingEntity {

    /**
     * Has a single constant, so every mapping currently has type FACEBOOK.
     */
    public enum MappingType {
        FACEBOOK
    }

    @Id
    @Column(name = "venue_id")
    private long id;

    @Column(name = "external_id")
    private Long externalId;

    /**
     * The columnDefinition default only affects schema generation from this entity, not what Java
     * writes on insert.
     */
    @Column(name = "type", columnDefinition = "varchar(255) DEFAULT 'FACEBOOK'")
    @Enumerated(EnumType.STRING)
    private MappingType type;

    @Column(name = "update_timestamp", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
    private LocalDateTime updateTimestamp;
    
    @Column(name = "create_timestamp", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
    private LocalDateTime createTimestamp;

    @PrePersist
    public void prePersist() {
        // Both fields receive the same instance, so a freshly persisted row has equal create and
        // update times.
        updateTimestamp = createTimestamp = new LocalDateTime(System.currentTimeMillis());
    }

    @PreUpdate
    public void preUpdate() {
        // Only the update time moves, so createTimestamp keeps the value set at persist.
        updateTimestamp = new LocalDateTime(System.currentTimeMillis());
    }
}
