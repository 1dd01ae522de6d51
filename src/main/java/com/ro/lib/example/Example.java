/*
 * Runs the user, favourite and preference services end to end against a live database, then reads
 * every printed value back through entity getters and service calls.
 */
package com.ro.lib.example;

import com.ro.lib.common.domain.person.Gender;
import com.ro.lib.config.LibraryConfiguration;
import com.ro.lib.online.entity.UserEntity;
import com.ro.lib.online.entity.UserPreferenceEntity;
import com.ro.lib.online.service.FavoriteRestaurantService;
import com.ro.lib.online.service.UserPreferenceService;
import com.ro.lib.online.service.UserService;

import org.joda.time.LocalDate;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts the library on MariaDB, creates a member, toggles a favourite restaurant for it and prints the member,
 * its default preferences and its favourite count. The email comes from the first argument, or is made unique.
 */
public class Example {

    /**
     * The country id handed to createUser; the calling code printed later is read back through the
     * phone's country.
     */
    private static final int LEBANON = 1;

    public static void main(String[] args) {
        // The millisecond suffix gives each run without an argument a fresh address, so repeated
        // runs do not try to reuse one email.
        String email = args.length > 0 ? args[0] : "member-" + System.currentTimeMillis() + "@tablenest.example";
        // Try-with-resources closes the context, shutting down its beans, whether the block ends
        // normally or by an exception.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(LibraryConfiguration.class)) {
            UserService users = context.getBean(UserService.class);
            UserEntity member = users.createUser("Rami Haddad", email, "s3cret-pass", null, LEBANON, 71123456L,
                    Gender.MALE, new LocalDate(1990, 5, 17), false);
            // Uses the new member's generated id; 42 is the restaurant id passed to the toggle.
            context.getBean(FavoriteRestaurantService.class).toggleFavoriteRestaurant(member.getId(), 42L);
            UserPreferenceEntity preferences = context.getBean(UserPreferenceService.class)
                    .findUserPreferenceEntity(member.getId());

            // Each getter chain expects the member to have a contact with a default email and a
            // default phone whose country is set; if getDefaultEmail or getDefaultPhone returns
            // null, the chain throws a NullPointerException.
            System.out.printf("member %d: %s, %s, +%d %d, guest=%b, created %s%n", member.getId(), member.getName(),
                    member.getContact().getDefaultEmail().getEmailAddress(),
                    member.getContact().getDefaultPhone().getCountry().getCallingCode(),
                    member.getContact().getDefaultPhone().getNumber(), member.isGuest(), member.getCreateTimestamp());
            System.out.printf("preferences: contact=%s, weekly newsletter=%b, alternate newsletter=%b, weekly top 10s=%b%n",
                    preferences.getContactPreference(), preferences.isWeeklyNewsletterOptionEnabled(),
                    preferences.isAlternateNewsletterOptionEnabled(), preferences.isOurWeeklyTop10sEnabled());
            // The count is read after the toggle, so it includes that toggle's effect.
            System.out.printf("favourite restaurants: %d%n",
                    context.getBean(FavoriteRestaurantService.class).getFavoriteCount(member.getId()));
        }
    }
}
