/*
 * Maps a user as a PersonEntity subtype stored in the onlinedb user table. It adds guest and
 * multi-reservation flags, an avatar image id, its own timestamps, and lazy links to visits,
 * external connection mappings and favorite restaurants. Envers audits the entity except for those
 * three collections.
 */
package com.ro.lib.online.entity;

import com.ro.lib.common.entity.person.PersonEntity;
import com.ro.lib.visit.entity.VisitEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.joda.time.LocalDateTime;

@Entity
@Table(name = "user", schema = "onlinedb")
@Inheritance(strategy = InheritanceType.JOINED)
@Data
@EqualsAndHashCode(callSuper = true)
@Audited
public class UserEntity extends PersonEntity implements Serializable {
    private static final long serialVersionUID = -8662688411269812663L;

    @Column(name = "guest")
    private boolean guest;

    @Column(name = "avatar_image_id")
    private Long avatarImageId;
    @Column(name = "multi_reserve")
    private boolean multipleReserve;

    /**
     * Joins visit rows by person_id without writing that column, so this list only reads visits
     * that are stored through other code.
     */
    @OneToMany
    @JoinColumn(name = "person_id", referencedColumnName = "person_id", updatable = false, insertable = false)
    @NotAudited
    private List<VisitEntity> visits;

    /**
     * Every JPA operation on the user cascades to these mappings, which own the link through their
     * user field and load by a separate select.
     */
    @Fetch(value = FetchMode.SELECT)
    @LazyCollection(value = LazyCollectionOption.TRUE)
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "user")
    @NotAudited
    private List<ExternalUserConnectionMappingEntity> externalUserConnectionMapping;

    /**
     * Starts empty rather than null; with orphanRemoval, taking an entry out of this list deletes
     * that favorite row on flush.
     */
    @OneToMany(mappedBy = "user", fetch = FetchType.LAZY, orphanRemoval = true)
    @NotAudited
    private List<FavoriteRestaurantEntity> favoritePlaces = new ArrayList<>();

    /**
     * Writes one instant to this class's timestamps and to the PersonEntity fields they hide, so
     * both sets hold identical times; preUpdate does the same for the update time alone.
     */
    public void prePersist() {
        LocalDateTime time = new LocalDateTime(System.currentTimeMillis());
        updateTimestamp = time;
        createTimestamp = time;
        super.updateTimestamp = time;
        super.createTimestamp = time;
    }

    public void preUpdate() {
        this.updateTimestamp = super.updateTimestamp = new LocalDateTime(System.currentTimeMillis());
    }

    @Column(name = "update_timestamp", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
    private LocalDateTime updateTimestamp;

    @Column(name = "create_timestamp", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
    private LocalDateTime createTimestamp;

}
