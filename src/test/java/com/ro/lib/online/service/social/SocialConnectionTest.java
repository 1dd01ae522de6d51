/*
 * Tests sign-in connections through ConnectionManagerRegistry and the social parts of UserService,
 * against a SocialApiStandIn server that is started once for the class. Each test makes provider
 * users from fresh tokens, and SocialApiStandIn.user(token) gives the id, names and other fields
 * expected for that token. Connections are established for Facebook, Twitter and Google; then the
 * test reads the stored ExternalUserConnectionEntity rows, summaries and profiles, links
 * connections to members and posts registration messages. The property source configures a
 * Facebook app under the id "partner", so that app gets its own connection manager.
 */
package com.ro.lib.online.service.social;

import static com.ro.lib.online.service.social.ExternalConnectionProvider.CLIENT_WIDGET;
import static com.ro.lib.online.service.social.ExternalConnectionProvider.FACEBOOK;
import static com.ro.lib.online.service.social.ExternalConnectionProvider.GOOGLE;
import static com.ro.lib.online.service.social.ExternalConnectionProvider.TWITTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ro.lib.DatabaseTest;
import com.ro.lib.common.domain.person.Gender;
import com.ro.lib.online.entity.ExternalUserConnectionEntity;
import com.ro.lib.online.entity.ExternalUserConnectionPK;
import com.ro.lib.online.entity.UserEntity;
import com.ro.lib.online.repo.ExternalUserConnectionRepository;
import com.ro.lib.online.service.UserService;
import com.ro.lib.online.service.social.connect.GoogleConnectionManager;
import com.ro.lib.online.service.social.connect.TwitterConnectionManager;
import com.ro.lib.online.service.social.token.SocialToken;
import com.ro.lib.stubs.SocialApiStandIn;

import java.util.Map;

import org.joda.time.LocalDate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.social.connect.ConnectionData;
import org.springframework.test.context.TestPropertySource;

/** Sign-in connections through the library's context, on MariaDB, against the providers' stand-in (stubs/). */
@TestPropertySource(properties = {"app.config.oauth.facebook.partner.apikey=partner-key",
        "app.config.oauth.facebook.partner.apisecret=partner-secret"})
public class SocialConnectionTest extends DatabaseTest {

    // Static so the @BeforeClass and @AfterClass methods can share it across every test in the
    // class.
    private static SocialApiStandIn standIn;

    @Autowired
    private ConnectionManagerRegistry registry;

    @Autowired
    private ExternalUserConnectionRepository connections;

    @Autowired
    private UserService userService;

    @Autowired
    private TwitterConnectionManager twitter;

    @Autowired
    private GoogleConnectionManager google;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = SocialApiStandIn.start();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        standIn.close();
    }

    @Test
    public void establishingPersistsAndANewTokenUpdates() throws Exception {
        // Each provider connects twice with the same token prefix, to see that the second token
        // replaces the first in the stored row.
        for (ExternalConnectionProvider provider : new ExternalConnectionProvider[] {FACEBOOK, TWITTER, GOOGLE}) {
            String user = fresh(provider.name());
            String id = SocialApiStandIn.user(user).get("id");
            ConnectionData first = registry.establishConnection(provider, new SocialToken(user + ".1", "secret1"));
            registry.establishConnection(provider, new SocialToken(user + ".2", "secret2"));
            // Facebook and Google hand back the token with ".access" appended, so "x.1" becomes
            // "x.1.access"; Twitter keeps the token it was given.
            String exchanged = provider == TWITTER ? "" : ".access";
            assertEquals(id, first.getProviderUserId());
            assertEquals(user + ".1" + exchanged, first.getAccessToken());
            ExternalUserConnectionEntity stored = stored(provider, id);
            assertEquals(user + ".2" + exchanged, stored.getAccessToken());
            // Only the Twitter row keeps a token secret; the other providers store null.
            assertEquals(provider == TWITTER ? "secret2" : null, stored.getSecret());
        }
    }

    @Test
    public void summaryAndProfileReadTheProvidersUser() throws Exception {
        Map<String, String> fb = connect(FACEBOOK), tw = connect(TWITTER), g = connect(GOOGLE);

        ExternalUserSummary summary = registry.getExternalUserSummary(FACEBOOK, fb.get("id"));
        assertEquals(fb.get("screen"), summary.getDisplayName());
        // The summary carries the exchanged token, not the one sent in.
        assertEquals(fb.get("token") + ".access", summary.getAccessToken());
        ExternalUserProfile profile = registry.getExternalUserProfile(FACEBOOK, fb.get("id"));
        assertEquals(LocalDate.parse(fb.get("birthday")), profile.getBirthDate());
        assertEquals(Gender.valueOf(fb.get("gender").toUpperCase()), profile.getGender());
        assertEquals(fb.get("email"), profile.getEmailAddress());

        profile = registry.getExternalUserProfile(TWITTER, tw.get("id"));
        // Twitter's first and middle names are joined with a space into the first name.
        assertEquals(tw.get("first") + " " + tw.get("middle"), profile.getFirstName());
        assertEquals(tw.get("last"), profile.getLastName());

        profile = registry.getExternalUserProfile(GOOGLE, g.get("id"));
        assertEquals(g.get("first"), profile.getFirstName());
        assertEquals(g.get("last"), profile.getLastName());
        assertEquals(g.get("email"), profile.getEmailAddress());
        assertEquals(LocalDate.parse(g.get("birthday")), profile.getBirthDate());
        assertEquals(Gender.valueOf(g.get("gender").toUpperCase()), profile.getGender());
        // Google's profile and image URLs are built from the provider user id.
        assertEquals("https://plus.google.com/" + g.get("id"), profile.getProfileURL());
        assertTrue(profile.getImageURL().startsWith("https://lh3.googleusercontent.com/" + g.get("id")));

        // A provider user id that was never connected gives a null summary and a null profile.
        assertNull(registry.getExternalUserSummary(FACEBOOK, fresh("unknown")));
        assertNull(registry.getExternalUserProfile(GOOGLE, fresh("unknown")));
    }

    @Test
    public void appIdGetsItsOwnManagerAndNoManagerGivesNull() throws Exception {
        String token = fresh("partner");
        // The "partner" app id uses its own Facebook manager, which stores the token as sent,
        // without the ".access" suffix.
        ConnectionData data = registry.establishConnection(FACEBOOK, "partner", new SocialToken(token, null));
        assertEquals(token, data.getAccessToken());
        assertEquals(token, stored(FACEBOOK, data.getProviderUserId()).getAccessToken());
        assertEquals(SocialApiStandIn.user(token).get("last"),
                registry.getExternalUserProfile(FACEBOOK, "partner", data.getProviderUserId()).getLastName());

        // CLIENT_WIDGET has no manager, so the registry returns null instead of throwing.
        assertNull(registry.establishConnection(CLIENT_WIDGET, new SocialToken(token, null)));
        assertNull(registry.getExternalUserSummary(CLIENT_WIDGET, data.getProviderUserId()));
    }

    @Test
    public void connectingLinksAConnectionToOneMemberOnce() throws Exception {
        UserEntity member = member(), other = member();
        String linked = connect(FACEBOOK).get("id"), loose = connect(FACEBOOK).get("id"), unknown = fresh("9");

        userService.connectExternalAccount(member.getId(), FACEBOOK, linked);
        // A second member, an unknown provider id and an unknown person (-1) are all tried; none
        // of them may take or create a link.
        userService.connectExternalAccount(other.getId(), FACEBOOK, linked);
        userService.connectExternalAccount(other.getId(), FACEBOOK, unknown);
        userService.connectExternalAccount(-1L, FACEBOOK, loose);

        // The link stays with the first member to claim it.
        assertEquals(member.getId(), userService.findUserByExternalUserConection(FACEBOOK, linked).getId());
        member = userService.getUserByPersonId(member.getId());
        // Reloading shows the member holds one mapping, and its toString includes the linked id.
        assertEquals(1, member.getExternalUserConnectionMapping().size());
        assertTrue(member.toString().contains(linked));
        assertNull(userService.findUserByExternalUserConection(FACEBOOK, unknown));
        assertNull(userService.findUserByExternalUserConection(FACEBOOK, loose));
    }

    @Test
    public void registrationMessagesReachTheStandIn() throws Exception {
        Map<String, String> fb = connect(FACEBOOK), tw = connect(TWITTER), g = connect(GOOGLE);

        userService.postNewRegistration(stored(FACEBOOK, fb.get("id")));
        // Reads the last request SocialApiStandIn recorded for this user's feed endpoint.
        String post = standIn.last("POST graph.facebook.com/v1.0/" + fb.get("id") + "/feed");
        assertTrue(post, post.contains("link=http://www.tablenest.example/,"));
        assertTrue(post, post.contains("message=I just started using TableNest for online reservations"));

        // The Twitter manager reports that the message was sent.
        assertTrue(twitter.postNewRegistrationMessage(stored(TWITTER, tw.get("id"))));
        String tweet = standIn.last("POST api.twitter.com/1.1/statuses/update.json token=" + tw.get("token") + " ");
        assertTrue(tweet, tweet.contains("status=I just started using TableNest"));

        // The Google manager reports that no registration message was sent.
        assertFalse(google.postNewRegistrationMessage(stored(GOOGLE, g.get("id"))));
    }

    // Connects a fresh provider user and returns that user's fields plus the token used, under
    // "token".
    private Map<String, String> connect(ExternalConnectionProvider provider) throws Exception {
        String token = fresh(provider.name());
        registry.establishConnection(provider, new SocialToken(token, "secret"));
        Map<String, String> user = SocialApiStandIn.user(token);
        user.put("token", token);
        return user;
    }

    // Stored rows are keyed by the provider together with the provider user id.
    private ExternalUserConnectionEntity stored(ExternalConnectionProvider provider, String providerUserId) {
        return connections.findOne(new ExternalUserConnectionPK(provider, providerUserId));
    }

    private UserEntity member() {
        // Every member shares the same phone number, and createUser accepts that as long as the
        // emails differ.
        return userService.createUser("Sami", fresh("m") + "@mail.example", "pw", null, 1, 71123456L, Gender.MALE,
                null, false);
    }

    // Lower-cases the prefix first, so FACEBOOK.name() leads to unique("facebook").
    private static String fresh(String prefix) {
        return unique(prefix.toLowerCase());
    }
}
