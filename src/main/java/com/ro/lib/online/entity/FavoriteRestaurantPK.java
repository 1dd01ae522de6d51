/*
 * Composite key of a user id and a restaurant id, with value equality from Lombok.
 */
package com.ro.lib.online.entity;

import java.io.Serializable;

import javax.persistence.Embeddable;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@Embeddable
@AllArgsConstructor
public class FavoriteRestaurantPK implements Serializable {

    private static final long serialVersionUID = 7146563419675177258L;

    private long userId;
    private long restaurantId;

    /**
     * Delegates with zeros, the same values the long fields would default to.
     */
    public FavoriteRestaurantPK() {
        this(0, 0);
    }
}
