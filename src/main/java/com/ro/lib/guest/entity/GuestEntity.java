/*
 * Maps a guest record tied to a person by a plain person_id column rather than an association.
 * Create and update times are stamped in Java by the lifecycle callbacks. More than one guest row
 * may carry the same person id, since GuestRepository returns a list for it.
 */
package com.ro.lib.guest.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

import lombok.Data;

import org.joda.time.LocalDateTime;

@Entity
@Table(name = "guest", schema = "onlinedb")
@Data
public class GuestEntity {

    @Id
    @Column(name = "guest_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "person_id")
    private long personId;

    @Column(name = "update_timestamp")
    private LocalDateTime updateTimestamp;

    @Column(name = "create_timestamp")
    private LocalDateTime createTimestamp;

    @PrePersist
    public void prePersist() {
        // Both stamps share one instant at insert; later updates move only updateTimestamp.
        updateTimestamp = createTimestamp = new LocalDateTime(System.currentTimeMillis());
    }

    @PreUpdate
    public void preUpdate() {
        updateTimestamp = new LocalDateTime(System.currentTimeMillis());
    }
}
