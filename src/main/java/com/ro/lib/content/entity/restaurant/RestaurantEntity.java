/*
 * Maps a restaurant keyed by venue_id, with its active flag, its neighbourhood, its client, and
 * cuisines and features linked many-to-many through join tables. Equality uses only the id, so
 * unsaved restaurants, all with id 0, compare equal and collapse into one in a hash set. The
 * neighbourhood link is the path RestaurantService and PromotionService follow to reach a city.
 */
package com.ro.lib.content.entity.restaurant;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.common.entity.contact.NeighborhoodEntity;
import com.ro.lib.content.entity.FeatureEntity;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "restaurant", schema = "onlinedb")
@EqualsAndHashCode(of = "id")
@Getter
@Setter
public class RestaurantEntity {

    @Id
    @Column(name = "venue_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "active")
    private boolean active;

    @ManyToOne
    @JoinColumn(name = "neighborhood_id")
    private NeighborhoodEntity neighborhood;

    /**
     * This side owns both join tables, so changing a list rewrites this restaurant's rows in that
     * table on flush.
     */
    @ManyToMany
    @JoinTable(name = "restaurant_cuisines", schema = "onlinedb",
            joinColumns = @JoinColumn(name = "venue_id"),
            inverseJoinColumns = @JoinColumn(name = "cuisine_id"))
    private List<CuisineEntity> cuisines;

    @ManyToMany
    @JoinTable(name = "restaurant_features", schema = "onlinedb",
            joinColumns = @JoinColumn(name = "venue_id"),
            inverseJoinColumns = @JoinColumn(name = "feature_id"))
    private List<FeatureEntity> features;

    @ManyToOne
    @JoinColumn(name = "client_id")
    private ClientEntity client;
}
