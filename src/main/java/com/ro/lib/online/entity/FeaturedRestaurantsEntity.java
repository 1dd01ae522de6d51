/*
 * Maps a featured_restaurants row in the onlinedb schema, keyed by the featured venue's id, to
 * that restaurant, a city and a view_order value. Lombok generates the accessors, and Hibernate
 * keeps rows in a shared read-write second-level cache region.
 */
package com.ro.lib.online.entity;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.content.entity.restaurant.RestaurantEntity;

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
@Table(name = "featured_restaurants", schema = "onlinedb")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "ro_single_cache_store")
@Data
public class FeaturedRestaurantsEntity {
    /**
     * No generator is declared, so the id must be set to the restaurant's venue id before
     * persisting.
     */
    @Id
    @Column(name = "venue_id")
    private long restaurantId;
    /**
     * Reuses the venue_id key column but never writes it, so restaurantId alone decides which
     * restaurant is linked; the restaurant loads lazily.
     */
    @JoinColumn(name = "venue_id", insertable = false, updatable = false)
    @OneToOne(fetch = FetchType.LAZY)
    private RestaurantEntity restaurant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "city_id")
    private CityEntity city;
    @Column(name = "view_order")
    private int view_order;


}
