/*
 * Tests member preferences. A member with none gets defaults, and update replaces the lists and
 * contact settings. Add appends only items not already present. Two members can hold the same
 * cuisine without affecting each other.
 */
package com.ro.lib.online.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ro.lib.DatabaseTest;
import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.content.entity.FeatureEntity;
import com.ro.lib.content.entity.restaurant.CuisineEntity;
import com.ro.lib.online.entity.UserPreferenceEntity;
import com.ro.lib.online.entity.UserPreferenceEntity.ContactPreference;
import com.ro.lib.online.entity.UserPreferenceEntity.PreferenceKey;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class UserPreferenceServiceTest extends DatabaseTest {

    @Autowired
    private UserService userService;

    @Autowired
    private UserPreferenceService userPreferenceService;

    /**
     * Creates a member with a unique email through UserService and returns the new id.
     */
    private long member() {
        return userService.createUser("Omar", unique("pref") + "@test.example", "pw", null, null, null, null, null,
                false).getId();
    }

    @Test
    public void aMemberWithoutPreferencesGetsTheDefaults() {
        long id = member();
        UserPreferenceEntity preferences = userPreferenceService.findUserPreferenceEntity(id);
        assertEquals(ContactPreference.SMS_AND_EMAIL, preferences.getContactPreference());
        assertTrue(preferences.isWeeklyNewsletterOptionEnabled());
        assertTrue(preferences.isAlternateNewsletterOptionEnabled());
        assertTrue(preferences.isOurWeeklyTop10sEnabled());
        // A second lookup returns preferences tied to the same member id.
        assertEquals(Long.valueOf(id), userPreferenceService.findUserPreferenceEntity(id).getUserId());
    }

    @Test
    public void updateReplacesAndAddSkipsRepeatsAndMembersShareCuisines() {
        CuisineEntity lebanese = new CuisineEntity();
        CuisineEntity sushi = new CuisineEntity();
        FeatureEntity terrace = new FeatureEntity();
        FeatureEntity valet = new FeatureEntity();
        CityEntity city = new CityEntity();
        persist(lebanese, sushi, terrace, valet, city);
        long first = member();
        long second = member();
        // Preferences are loaded once for each member before they are updated.
        userPreferenceService.findUserPreferenceEntity(first);
        userPreferenceService.findUserPreferenceEntity(second);

        Map<PreferenceKey, String> items = new EnumMap<>(PreferenceKey.class);
        // Only CONTACT and FOOD_ALLERGIES are given; after the update, the weekly newsletter
        // option is expected to read false, although its default is true.
        items.put(PreferenceKey.CONTACT, ContactPreference.EMAIL.name());
        // An empty allergies value is expected to be stored as null.
        items.put(PreferenceKey.FOOD_ALLERGIES, "");
        userPreferenceService.updateUserPreferences(first, Arrays.asList(lebanese), Arrays.asList(terrace), items,
                city);
        // The second member gets the same cuisine and feature but no dining city.
        userPreferenceService.updateUserPreferences(second, Arrays.asList(lebanese), Arrays.asList(terrace), items,
                null);
        // lebanese is already held, so only sushi and valet should be appended, after the existing
        // entries.
        userPreferenceService.addUserPreferences(first, Arrays.asList(lebanese, sushi), Collections.singletonList(valet));

        UserPreferenceEntity preferences = userPreferenceService.findUserPreferenceEntity(first);
        // List equality relies on CuisineEntity's Lombok equals, which compares id and name.
        assertEquals(Arrays.asList(lebanese, sushi), preferences.getCuisines());
        assertEquals(Arrays.asList(terrace, valet), preferences.getFeatures());
        assertEquals(ContactPreference.EMAIL, preferences.getContactPreference());
        assertEquals(false, preferences.isWeeklyNewsletterOptionEnabled());
        assertNull(preferences.getFoodAllergies());
        assertEquals(city.getId(), preferences.getDiningCity().getId());
        // The second member still has only lebanese, so adding sushi to the first member left the
        // second unchanged.
        assertEquals(Arrays.asList(lebanese), userPreferenceService.findUserPreferenceEntity(second).getCuisines());
    }
}
