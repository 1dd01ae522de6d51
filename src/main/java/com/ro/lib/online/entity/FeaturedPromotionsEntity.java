/*
 * Maps a featured_promotions row in the onlinedb schema, keyed by the featured promotion's id, to
 * that promotion, a city and a view_order value. Lombok generates the accessors, and Hibernate
 * keeps rows in a shared read-write second-level cache region.
 */
package com.ro.lib.online.entity;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.content.entity.promotion.PromotionEntity;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "featured_promotions", schema = "onlinedb")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
@Data
public class FeaturedPromotionsEntity {
    /**
     * No generator is declared, so the id must be set to the promotion's id before persisting.
     */
    @Id
    @Column(name = "promotion_id")
    private long promotionId;
    /**
     * Reuses the key column but never writes it, so changing the promotion means changing
     * promotionId; the promotion itself loads lazily.
     */
    @JoinColumn(name = "promotion_id", insertable = false, updatable = false)
    @OneToOne(fetch = FetchType.LAZY)
    private PromotionEntity promotion;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "city_id")
    private CityEntity city;
    @Column(name = "view_order")
    private int view_order;


}
