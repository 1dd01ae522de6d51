/*
 * Builds two cities of restaurants and promotions before each test and checks how featured lists
 * are assembled. Featured entries come from the highest view order down, and inactive, past and
 * corporate-exclusive ones are dropped. The city's other active entries are then added without
 * repeats, up to the count. For a member, entries matching their preferred cuisines and features
 * move to the front. A partner lookup by id and by key is checked as well.
 */
package com.ro.lib.online.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ro.lib.DatabaseTest;
import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.common.entity.contact.NeighborhoodEntity;
import com.ro.lib.content.entity.FeatureEntity;
import com.ro.lib.content.entity.promotion.PromotionEntity;
import com.ro.lib.content.entity.restaurant.CuisineEntity;
import com.ro.lib.content.entity.restaurant.RestaurantEntity;
import com.ro.lib.online.entity.FeaturedPromotionsEntity;
import com.ro.lib.online.entity.FeaturedRestaurantsEntity;
import com.ro.lib.online.entity.PartnerEntity;
import com.ro.lib.online.repo.PartnerRepository;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * City A: featured r1 (order 1), r2 (order 5), inactive r3; plain r4 (cuisines c1, c2, feature f1) and r5 (c1).
 * Promotions there: featured p1 (order 1), p2 (order 3), past p3, corporate p4; plain p5 at r4, inactive p6.
 * City B: r6 with p7.
 */
public class FeaturedServicesTest extends DatabaseTest {

    @Autowired
    private FeaturedRestaurantService featuredRestaurantService;

    @Autowired
    private FeaturedPromotionService featuredPromotionService;

    @Autowired
    private UserService userService;

    @Autowired
    private PartnerService partnerService;

    @Autowired
    private PartnerRepository partnerRepository;

    @Autowired
    private UserPreferenceService userPreferenceService;

    /**
     * JUnit builds a new test instance for each test, so each test gets fresh city objects for the
     * featured() helpers to attach rows to.
     */
    private final CityEntity cityA = new CityEntity();
    private final CityEntity cityB = new CityEntity();
    private RestaurantEntity r1, r2, r4, r5;
    private PromotionEntity p1, p2, p5;
    private long person;

    /**
     * Runs before each test, so every test saves its own rows, and city-scoped queries keep them
     * apart from other runs.
     */
    @Before
    public void saveTwoCities() {
        CuisineEntity c1 = new CuisineEntity();
        CuisineEntity c2 = new CuisineEntity();
        FeatureEntity f1 = new FeatureEntity();
        NeighborhoodEntity a = new NeighborhoodEntity();
        a.setCity(cityA);
        NeighborhoodEntity b = new NeighborhoodEntity();
        b.setCity(cityB);
        // Cities, neighbourhoods, cuisines and the feature are saved first so that restaurants can
        // refer to them.
        persist(cityA, cityB, a, b, c1, c2, f1);
        r1 = restaurant(a, true);
        r2 = restaurant(a, true);
        RestaurantEntity r3 = restaurant(a, false, c1);
        r4 = restaurant(a, true, c1, c2);
        // Only r4 carries f1, so r4 matches c1, c2 and f1, while r5 matches only c1.
        r4.setFeatures(Arrays.asList(f1));
        r5 = restaurant(a, true, c1);
        RestaurantEntity r6 = restaurant(b, true, c1);
        // Restaurants need ids before featured() reads them, so they are saved ahead of the
        // featured rows.
        persist(r1, r2, r3, r4, r5, r6);
        p1 = promotion(r1, true, false, 3);
        p2 = promotion(r2, true, false, 3);
        PromotionEntity p3 = promotion(r1, true, false, -3);
        PromotionEntity p4 = promotion(r2, true, true, 3);
        p5 = promotion(r4, true, false, 3);
        persist(p1, p2, p3, p4, p5, promotion(r5, false, false, 3), promotion(r6, true, false, 3));
        // Every featured row goes to city A, including those for r3, p3 and p4, which the services
        // must leave out.
        persist(featured(r1, 1), featured(r2, 5), featured(r3, 9),
                featured(p1, 1), featured(p2, 3), featured(p3, 8), featured(p4, 9));

        person = userService.createUser("Nadim", unique("featured") + "@test.example", "pw", null, null, null, null,
                null, false).getId();
        userPreferenceService.findUserPreferenceEntity(person);
        // The member prefers c1, c2 and f1, which decides the personalised orders asserted below.
        userPreferenceService.updateUserPreferences(person, Arrays.asList(c1, c2), Arrays.asList(f1), null, null);
    }

    private static RestaurantEntity restaurant(NeighborhoodEntity neighborhood, boolean active, CuisineEntity... cuisines) {
        RestaurantEntity restaurant = new RestaurantEntity();
        restaurant.setNeighborhood(neighborhood);
        restaurant.setActive(active);
        restaurant.setCuisines(Arrays.asList(cuisines));
        return restaurant;
    }

    /**
     * inDays shifts the single promotion date from today; a value of -3 makes it a date three days
     * in the past.
     */
    private static PromotionEntity promotion(RestaurantEntity place, boolean active, boolean corporate, int inDays) {
        PromotionEntity promotion = new PromotionEntity();
        promotion.setPlace(place);
        promotion.setActive(active);
        promotion.setCorporateExclusive(corporate);
        promotion.setDates(Arrays.asList(LocalDate.now().plusDays(inDays)));
        return promotion;
    }

    /**
     * Reads restaurant.getId(), so the restaurant must already be saved.
     */
    private FeaturedRestaurantsEntity featured(RestaurantEntity restaurant, int order) {
        FeaturedRestaurantsEntity featured = new FeaturedRestaurantsEntity();
        featured.setRestaurantId(restaurant.getId());
        featured.setCity(cityA);
        featured.setView_order(order);
        return featured;
    }

    private FeaturedPromotionsEntity featured(PromotionEntity promotion, int order) {
        FeaturedPromotionsEntity featured = new FeaturedPromotionsEntity();
        featured.setPromotionId(promotion.getId());
        featured.setCity(cityA);
        featured.setView_order(order);
        return featured;
    }

    @Test
    public void featuredRestaurantsComeFirstThenFillWithoutRepeatsUpToTheCount() {
        // Only r1 and r2 are active featured restaurants, and r2 comes first with the higher view
        // order, 5 against 1.
        assertEquals(Arrays.asList(r2, r1), featuredRestaurantService.getRestaurantList(cityA.getId()));
        assertEquals(Arrays.asList(r2), featuredRestaurantService.getFeaturedRestaurants(cityA, 1));
        List<RestaurantEntity> filled = featuredRestaurantService.getFeaturedRestaurants(cityA, 10);
        assertEquals(Arrays.asList(r2, r1), filled.subList(0, 2));
        // The fillers r4 and r5 come in no fixed order, so they are compared as a set; r3 is
        // inactive and r6 is in city B.
        assertEquals(new HashSet<>(Arrays.asList(r4, r5)), new HashSet<>(filled.subList(2, 4)));
        // Asking for 10 yields only 4 because city A has no more active restaurants.
        assertEquals(4, filled.size());
        List<RestaurantEntity> three = featuredRestaurantService.getFeaturedRestaurants(cityA, 3);
        assertEquals(3, three.size());
        assertTrue(Arrays.asList(r4, r5).contains(three.get(2)));

        // For the member, r4 and then r5 lead, and the count of 3 cuts the list after r2.
        assertEquals(Arrays.asList(r4, r5, r2), featuredRestaurantService.getFeaturedRestaurants(cityA, person, 3));
        // A null count sets no limit, so all four are returned.
        assertEquals(Arrays.asList(r4, r5, r2, r1), featuredRestaurantService.getFeaturedRestaurants(cityA, person, null));
        // A null member gives the plain featured order.
        assertEquals(Arrays.asList(r2, r1), featuredRestaurantService.getFeaturedRestaurants(cityA, null, 2));
    }

    @Test
    public void featuredPromotionsKeepActiveComingPublicOnes() {
        // p3 is past and p4 is corporate-exclusive, so only p2 and p1 remain, higher view order
        // first.
        assertEquals(Arrays.asList(p2, p1), featuredPromotionService.getPromotionsList(cityA.getId()));
        assertEquals(Arrays.asList(p2), featuredPromotionService.getFeaturedPromotions(cityA, 1));
        // The only other usable promotion is p5, since p6 is inactive and p7 is in city B.
        assertEquals(Arrays.asList(p2, p1, p5), featuredPromotionService.getFeaturedPromotions(cityA, 10));
        // For the member, p5 at r4 moves to the front.
        assertEquals(Arrays.asList(p5, p2, p1), featuredPromotionService.getFeaturedPromotions(cityA, person, null));
        assertEquals(Arrays.asList(p5, p2), featuredPromotionService.getFeaturedPromotions(cityA, person, 2));
        assertEquals(Arrays.asList(p2, p1, p5), featuredPromotionService.getFeaturedPromotions(cityA, null, 5));
    }

    @Test
    public void partnersAreFoundByIdAndKey() {
        PartnerEntity first = new PartnerEntity();
        first.setKey(unique("partner"));
        PartnerEntity second = new PartnerEntity();
        second.setKey(unique("partner"));
        persist(first, second);
        // The check relies on PartnerEntity's equals between the saved and the loaded instances.
        assertEquals(second, partnerService.getPartnerById(second.getId()));
        assertEquals(first, partnerRepository.findByKey(first.getKey()));
    }
}
