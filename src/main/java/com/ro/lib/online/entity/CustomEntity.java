/*
 * JPA entity for the onlinedb.custom table. Each row is keyed by a venue id together with a
 * connection provider, through CustomEntityPK, and holds that pair's Facebook and Twitter message
 * texts, CSS and two display flags. Lombok generates the accessors, and equals/hashCode also
 * include the BaseEntity state.
 */
package com.ro.lib.online.entity;

import com.ro.lib.data.BaseEntity;
import com.ro.lib.online.service.social.ExternalConnectionProvider;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "custom", schema = "onlinedb")
@IdClass(CustomEntityPK.class)
public class CustomEntity extends BaseEntity{

    @Id
    @Column(name = "venue_id")
    private long id;

    /**
     * The enum is stored by constant name, so renaming a constant leaves existing rows that no
     * longer map to it.
     */
    @Id
    @Column(name = "type")
    @Enumerated(EnumType.STRING)
    private ExternalConnectionProvider type;

    @Column(name = "facebook_msg")
    private String facebookMsg;

    @Column(name = "twitter_msg")
    private String twitterMsg;

    @Column(name = "css")
    private String css;

    @Column(name = "show_promotions")
    private boolean showPromotions;

    @Column(name = "ro_powered_by")
    private boolean showPoweredBy;

}
