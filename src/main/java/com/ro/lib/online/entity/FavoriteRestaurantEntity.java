/*
 * Maps one favourite, a user and a restaurant whose pair of ids is the composite key, plus the
 * time it was last saved. The user association shares person_id with userId but is read-only and
 * loaded lazily: the key column is written only from userId, and the user is first fetched when it
 * is touched.
 */
package com.ro.lib.online.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.joda.time.LocalDateTime;

@Entity
@Table(name = "favorite_restaurant", schema = "onlinedb")
@IdClass(FavoriteRestaurantPK.class)
@Getter
@Setter
public class FavoriteRestaurantEntity {

    @Id
    @Column(name = "person_id")
    private long userId;

    @Id
    @Column(name = "venue_id")
    private long restaurantId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "person_id", referencedColumnName = "person_id", insertable = false, updatable = false)
    private UserEntity user;

    @Column(name = "update_timestamp")
    private LocalDateTime updateTimestamp;

    @PrePersist
    @PreUpdate
    public void preSave() {
        updateTimestamp = new LocalDateTime(System.currentTimeMillis());
    }
}
