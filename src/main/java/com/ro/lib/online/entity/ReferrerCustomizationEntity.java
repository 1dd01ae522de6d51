/*
 * Maps a referrer_custom row in the onlinedb schema to a referrer's name, Facebook and Twitter
 * message texts, a CSS string and two display flags, with Lombok accessors and no second-level
 * cache.
 */
package com.ro.lib.online.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "referrer_custom", schema = "onlinedb")
@Data
public class ReferrerCustomizationEntity implements Serializable {
    private static final long serialVersionUID = -8662688411269812663L;
    /**
     * No generator is declared, so callers assign the id before persisting.
     */
    @Id
    @Column(name = "id")
    private long id;
    @Column(name = "name")
    private String name;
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
