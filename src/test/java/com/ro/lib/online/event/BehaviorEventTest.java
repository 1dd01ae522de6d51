/*
 * Publishes client events through the Spring context and reads back the behavior rows saved in
 * response. The first test checks that each event leaves one record of its own kind for the right
 * client. A promotion activation is recorded against the client of the promotion's place, not
 * against the client who published the other events. The second test checks that events with a
 * null client save nothing.
 */
package com.ro.lib.online.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ro.lib.DatabaseTest;
import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.common.entity.contact.PhoneEntity;
import com.ro.lib.content.entity.promotion.PromotionEntity;
import com.ro.lib.content.entity.restaurant.RestaurantEntity;
import com.ro.lib.marketing.entity.BehaviorEntity.BehaviorEvent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;

public class BehaviorEventTest extends DatabaseTest {

    @Autowired
    private ApplicationEventPublisher publisher;

    /**
     * Loads the event kind of every behavior row stored for this client; the query has no ORDER
     * BY, so the rows come in no fixed order.
     */
    private List<BehaviorEvent> recorded(ClientEntity client) {
        return entityManager.createQuery("SELECT b.event FROM BehaviorEntity b WHERE b.client.id = :id",
                BehaviorEvent.class).setParameter("id", client.getId()).getResultList();
    }

    @Test
    public void eachEventSavesOneRecordForItsClient() {
        ClientEntity client = new ClientEntity();
        ClientEntity placeClient = new ClientEntity();
        // Both clients are saved first so that they have ids for the behavior rows and for
        // recorded() to filter on.
        persist(client, placeClient);
        RestaurantEntity place = new RestaurantEntity();
        place.setClient(placeClient);
        // The promotion reaches placeClient only through its place, so its record should land
        // there.
        PromotionEntity promotion = new PromotionEntity();
        promotion.setPlace(place);
        TextMeTheAppEvent textMe = new TextMeTheAppEvent();
        textMe.setClient(client);
        textMe.setPhoneEntity(new PhoneEntity());

        publisher.publishEvent(new SignupEvent(client));
        publisher.publishEvent(new SignupGuestEvent(client));
        publisher.publishEvent(new ForgetPasswordEvent(client));
        publisher.publishEvent(new EmailChangedEvent(client));
        publisher.publishEvent(textMe);
        publisher.publishEvent(new ActivatingPromotionEvent(promotion));

        List<BehaviorEvent> events = recorded(client);
        // Six events were published, but only five belong to client; the promotion event is
        // recorded for placeClient.
        assertEquals(5, events.size());
        // The kinds are compared as sets because recorded() returns them in no guaranteed order.
        assertEquals(new HashSet<>(Arrays.asList(BehaviorEvent.MEMBER_SIGNUP_EVENT, BehaviorEvent.MEMBER_SIGNUP_GUEST_EVENT,
                BehaviorEvent.MEMBER_FORGET_PASS_EVENT, BehaviorEvent.MEMBER_EMAIL_CHANGED_EVENT,
                BehaviorEvent.TEXT_ME_THE_APP_EVENT)), new HashSet<>(events));
        assertEquals(Arrays.asList(BehaviorEvent.CLIENT_ACTIVE_PROMOTION_EVENT), recorded(placeClient));
        // The SMS target must be the very phone object that was set on the event.
        assertSame(textMe.getPhoneEntity(), textMe.getSmsTarget());
    }

    @Test
    public void anEventWithoutClientSavesNone() {
        // All rows are counted before and after, because a null client gives nothing to filter by.
        long before = entityManager.createQuery("SELECT COUNT(b) FROM BehaviorEntity b", Long.class).getSingleResult();
        publisher.publishEvent(new SignupEvent(null));
        publisher.publishEvent(new TextMeTheAppEvent());
        assertEquals(before, (long) entityManager.createQuery("SELECT COUNT(b) FROM BehaviorEntity b", Long.class)
                .getSingleResult());
    }
}
