/*
 * Tests a member's favourite restaurants end to end. Toggling adds and then removes a favourite
 * and reports which it did. The count follows adds and deletes, and paged listing returns the
 * newest favourites first.
 */
package com.ro.lib.online.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ro.lib.DatabaseTest;
import com.ro.lib.online.entity.FavoriteRestaurantEntity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class FavoriteRestaurantServiceTest extends DatabaseTest {

    @Autowired
    private UserService userService;

    @Autowired
    private FavoriteRestaurantService favoriteRestaurantService;

    @Test
    public void favouritesToggleCountAndPageNewestFirst() throws InterruptedException {
        long id = userService.createUser("Lina", unique("fav") + "@test.example", "pw", null, null, null, null, null,
                false).getId();
        // toggle returns true when it adds the favourite and false when it removes it.
        assertTrue(favoriteRestaurantService.toggleFavoriteRestaurant(id, 11));
        assertTrue(favoriteRestaurantService.isFavoriteRestaurant(id, 11));
        assertFalse(favoriteRestaurantService.toggleFavoriteRestaurant(id, 11));
        assertFalse(favoriteRestaurantService.isFavoriteRestaurant(id, 11));

        for (long restaurant = 1; restaurant <= 3; restaurant++) {
            FavoriteRestaurantEntity favorite = new FavoriteRestaurantEntity();
            favorite.setUserId(id);
            favorite.setRestaurantId(restaurant);
            favoriteRestaurantService.addFavoriteRestaurant(favorite);
            // The pause keeps the three adds apart in time, fixing the newest-first order as 3, 2,
            // 1.
            Thread.sleep(5);
        }
        // Restaurant 11 was toggled off, so only the three added here are counted.
        assertEquals(3, favoriteRestaurantService.getFavoriteCount(id));
        // Page 0 of size 2 holds restaurants 3 and 2, and page 1 holds the remaining 1, so page
        // numbers start at zero.
        assertEquals(Arrays.asList(3L, 2L), restaurants(favoriteRestaurantService.getUserFavoriteRestaurants(id, 0, 2)));
        assertEquals(Arrays.asList(1L), restaurants(favoriteRestaurantService.getUserFavoriteRestaurants(id, 1, 2)));

        // Deleting restaurant 2 leaves 1 and 3, so the count drops from 3 to 2.
        favoriteRestaurantService.deleteFavoriteRestaurant(id, 2);
        assertEquals(2, favoriteRestaurantService.getFavoriteCount(id));
        assertFalse(favoriteRestaurantService.isFavoriteRestaurant(id, 2));
    }

    /**
     * Reduces the favourites to their restaurant ids, keeping list order for the comparisons.
     */
    private static List<Long> restaurants(List<FavoriteRestaurantEntity> favorites) {
        return favorites.stream().map(FavoriteRestaurantEntity::getRestaurantId).collect(Collectors.toList());
    }
}
