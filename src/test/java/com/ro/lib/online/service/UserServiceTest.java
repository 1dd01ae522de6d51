/*
 * Tests UserService against the database that DatabaseTest sets up: members and guests are
 * created, looked up, updated and given a password, default email and default phone, and an email
 * is confirmed. Each test makes its own people through the create helper. Emails come from email()
 * and phone numbers from number(), so tests do not depend on each other's rows. Stored passwords
 * are read back through the PrincipalEntity and checked with BCrypt, and errors are checked by the
 * exception type each service call throws.
 */
package com.ro.lib.online.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ro.lib.DatabaseTest;
import com.ro.lib.auth.entity.PrincipalEntity;
import com.ro.lib.common.domain.person.Gender;
import com.ro.lib.common.entity.contact.EmailEntity;
import com.ro.lib.common.entity.contact.PhoneEntity;
import com.ro.lib.guest.entity.GuestEntity;
import com.ro.lib.guest.repo.GuestRepository;
import com.ro.lib.online.entity.UserEntity;
import com.ro.lib.util.InvalidPhoneNumberException;
import com.ro.lib.util.ReserveOutException;
import com.ro.lib.util.UserAlreadyExistsException;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

public class UserServiceTest extends DatabaseTest {

    /**
     * Country id passed with every phone number; the first test shows it resolves to the country
     * whose ISO code is "LB".
     */
    private static final int LEBANON = 1;

    @Autowired
    private UserService userService;

    @Autowired
    private GuestRepository guestRepository;

    /**
     * Relies on unique(...) giving a value not used before, as the null lookup of a fresh email in
     * the first test expects.
     */
    private String email() {
        return unique("member") + "@test.example";
    }

    /**
     * Gives a number near 70000000: a nanoTime ending in 123456 gives 70123456, and a negative
     * nanoTime gives a value just under 70000000.
     */
    private long number() {
        return 70000000L + System.nanoTime() % 1000000;
    }

    /**
     * The password is "pass-" plus the email, so tests can check it later, and a country id is
     * sent only when a number is given.
     */
    private UserEntity create(String email, Long number, boolean guest) {
        return userService.createUser("Rana Khoury", email, "pass-" + email, null, number == null ? null : LEBANON,
                number, Gender.FEMALE, new LocalDate(1991, 2, 3), guest);
    }

    /**
     * Requiring the hash to differ from the plain password shows it was stored hashed, and BCrypt
     * then confirms it is the hash of that password.
     */
    private boolean passwordIs(long personId, String password) {
        String hash = entityManager.find(PrincipalEntity.class, personId).getPasswordHash();
        return !password.equals(hash) && new BCryptPasswordEncoder().matches(password, hash);
    }

    @Test
    public void createdMemberIsFoundByIdEmailAndPhone() {
        String email = email();
        long number = number();
        long id = create(email, number, false).getId();

        UserEntity user = userService.getUserByPersonId(id);
        assertEquals("Rana Khoury", user.getName());
        assertEquals(email, user.getContact().getDefaultEmail().getEmailAddress());
        PhoneEntity phone = user.getContact().getDefaultPhone();
        assertEquals(Long.valueOf(number), phone.getNumber());
        assertEquals("LB", phone.getCountry().getIso2());
        assertNotNull(user.getCreateTimestamp());
        assertTrue(passwordIs(id, "pass-" + email));

        assertEquals(id, userService.findByPrincipalId(id).getId());
        // The upper-cased address still finds the member, so email lookup ignores case.
        assertEquals(id, userService.findUserByEmailAddress(email.toUpperCase()).getId());
        assertEquals(id, userService.findUserByPhoneNumber(number).getId());
        // Unknown id, email and number each give null rather than an exception.
        assertNull(userService.getUserByPersonId(-1));
        assertNull(userService.findUserByEmailAddress(email()));
        assertNull(userService.findUserByPhoneNumber(1L));
    }

    @Test
    public void createUserUpdatesAGuestAndRefusesAMemberOrABadNumber() {
        String email = email();
        UserEntity guest = create(email, null, true);
        // Same email in another case, created as a member with no phone, country or birth date.
        UserEntity again = userService.createUser("Rana K.", email.toUpperCase(), "pw", null, null, null, Gender.MALE,
                null, false);
        // The guest row is reused rather than a second person being made, and its name, gender,
        // guest flag and password are replaced.
        assertEquals(guest.getId(), again.getId());
        UserEntity member = userService.getUserByPersonId(guest.getId());
        assertEquals("Rana K.", member.getName());
        assertEquals(Gender.MALE, member.getGender());
        assertFalse(member.isGuest());
        assertTrue(passwordIs(guest.getId(), "pw"));

        String memberEmail = email();
        create(memberEmail, null, false);
        try {
            // A member's email is refused even when the new number differs.
            create(memberEmail, number(), false);
            fail("a member's email was taken again");
        } catch (UserAlreadyExistsException expected) {
        }
        try {
            // 12345 is refused as a phone number for the country in create.
            create(email(), 12345L, false);
            fail("an invalid number was taken");
        } catch (InvalidPhoneNumberException expected) {
        }
    }

    @Test
    public void updatesChangeWhatTheyNameAndStampTheGuestRecords() throws InterruptedException {
        UserEntity user = create(email(), number(), true);
        long id = user.getId();
        // A guest record tied to the person, used to see whether updateUser also stamps it.
        GuestEntity guestRecord = new GuestEntity();
        guestRecord.setPersonId(id);
        guestRecord = guestRepository.save(guestRecord);
        // Lets the clock move so the later update timestamps can compare as after the saved ones.
        Thread.sleep(5);

        String email = email();
        long number = number();
        // The 7 comes back as the city id; the last argument is left null.
        UserEntity updated = userService.updateUser(id, "Rana Saad", email, 7, LEBANON, number, Gender.FEMALE, null);
        assertEquals("Rana Saad", updated.getName());
        assertEquals(Integer.valueOf(7), updated.getCityId());
        assertEquals(email, updated.getContact().getDefaultEmail().getEmailAddress());
        assertEquals(Long.valueOf(number), updated.getContact().getDefaultPhone().getNumber());
        assertTrue(updated.getUpdateTimestamp().isAfter(user.getUpdateTimestamp()));
        LocalDateTime stamped = guestRepository.findOne(guestRecord.getId()).getUpdateTimestamp();
        // The update also moved the guest record's update timestamp forward, though that record
        // was never passed in.
        assertTrue(stamped.isAfter(guestRecord.getUpdateTimestamp()));

        assertEquals("Rana", userService.updateName(id, "Rana").getName());
        userService.updateUserAvatarImageId(id, 99L);
        assertEquals(Long.valueOf(99), userService.getUserByPersonId(id).getAvatarImageId());
        assertFalse(userService.updateGuestFlag(id, false).isGuest());
        updated = userService.getUserByPersonId(id);
        updated.setMultipleReserve(true);
        // The entity form of updateUser saves a changed flag as given.
        assertTrue(userService.updateUser(updated).isMultipleReserve());

        String taken = email();
        create(taken, null, false);
        try {
            // Taking another member's email here throws ReserveOutException, not the
            // UserAlreadyExistsException that createUser throws.
            userService.updateUser(id, null, taken, null, null, null, null, null);
            fail("another member's email was taken");
        } catch (ReserveOutException expected) {
        }
        // An unknown id makes updateUser and updateName return null.
        assertNull(userService.updateUser(-1, "x", null, null, null, null, null, null));
        assertNull(userService.updateName(-1, "x"));
    }

    @Test
    public void defaultEmailAndPhoneBecomeTheOnlyDefault() {
        String first = email();
        long firstNumber = number();
        UserEntity user = create(first, firstNumber, false);

        String second = email();
        user = userService.updateDefaultUserEmail(user, second);
        assertEquals(second, user.getContact().getDefaultEmail().getEmailAddress());
        // The user is reloaded before switching back, so the service works on stored state.
        user = userService.updateDefaultUserEmail(userService.getUserByPersonId(user.getId()), first);
        // Switching back leaves exactly one address marked default.
        assertEquals(1, user.getContact().getEmails().stream().filter(EmailEntity::isDefaultEmail).count());
        assertEquals(first, userService.getUserByPersonId(user.getId()).getContact().getDefaultEmail()
                .getEmailAddress());

        long secondNumber = number() + 1;
        user = userService.updateDefaultPhoneNumber(user, LEBANON, secondNumber);
        // Switching back to a number the member already has must not add it again: the list stays
        // at two phones with one default.
        user = userService.updateDefaultPhoneNumber(userService.getUserByPersonId(user.getId()), LEBANON, firstNumber);
        user = userService.getUserByPersonId(user.getId());
        assertEquals(2, user.getContact().getPhones().size());
        assertEquals(1, user.getContact().getPhones().stream().filter(PhoneEntity::isDefaultNumber).count());
        assertEquals(Long.valueOf(firstNumber), user.getContact().getDefaultPhone().getNumber());
    }

    @Test
    public void passwordUpdateMakesAGuestAMember() {
        UserEntity guest = create(email(), null, true);
        // Setting a password on a guest turns it into a member.
        userService.updateUserPassword(guest.getId(), "new-secret");
        assertFalse(userService.getUserByPersonId(guest.getId()).isGuest());
        assertTrue(passwordIs(guest.getId(), "new-secret"));
        try {
            // Unlike the update methods, an unknown id here throws instead of returning null.
            userService.updateUserPassword(-1, "x");
            fail("an unknown member's password was set");
        } catch (ReserveOutException expected) {
        }
    }

    @Test
    public void confirmEmailMatchesIgnoringCase() {
        String email = email();
        UserEntity user = create(email, null, false);
        // An empty or different address is not confirmed; the same address in upper case is, and
        // the stored default email is marked confirmed.
        assertFalse(userService.confirmEmail(user, ""));
        assertFalse(userService.confirmEmail(user, email()));
        assertTrue(userService.confirmEmail(user, email.toUpperCase()));
        assertTrue(userService.getUserByPersonId(user.getId()).getContact().getDefaultEmail().isConfirmed());
    }
}
