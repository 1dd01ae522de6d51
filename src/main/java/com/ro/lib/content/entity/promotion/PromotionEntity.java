/*
 * Maps a promotion of one restaurant: whether it is active, whether it is corporate exclusive, and
 * the dates it runs, kept as rows of promotion_dates. Equality and hash code use only the id, so
 * two unsaved promotions, both with id 0, compare equal.
 */
package com.ro.lib.content.entity.promotion;

import com.ro.lib.content.entity.restaurant.RestaurantEntity;

import java.util.List;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.joda.time.LocalDate;

@Entity
@Table(name = "promotion", schema = "onlinedb")
@EqualsAndHashCode(of = "id")
@Getter
@Setter
public class PromotionEntity {

    @Id
    @Column(name = "promotion_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "active")
    private boolean active;

    @Column(name = "corporate_exclusive")
    private boolean corporateExclusive;

    /**
     * Each date is its own row keyed by promotion_id; PromotionService joins these rows to find
     * promotions with a date after today.
     */
    @ElementCollection
    @CollectionTable(name = "promotion_dates", schema = "onlinedb",
            joinColumns = @JoinColumn(name = "promotion_id"))
    @Column(name = "promotion_date")
    private List<LocalDate> dates;

    /**
     * Named place, but joined on venue_id, the restaurant's key.
     */
    @ManyToOne
    @JoinColumn(name = "venue_id")
    private RestaurantEntity place;
}
