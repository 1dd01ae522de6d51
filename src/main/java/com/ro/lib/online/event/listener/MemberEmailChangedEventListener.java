/*
 * Spring component that turns an EmailChangedEvent into a behavior record tagged
 * MEMBER_EMAIL_CHANGED_EVENT for the event's client.
 */
package com.ro.lib.online.event.listener;

import static com.ro.lib.marketing.entity.BehaviorEntity.BehaviorEvent.MEMBER_EMAIL_CHANGED_EVENT;

import com.ro.lib.marketing.entity.BehaviorEntity;
import com.ro.lib.marketing.event.AbstractBehaviorEventListener;
import com.ro.lib.online.event.EmailChangedEvent;

import org.springframework.stereotype.Component;

@Component
public class MemberEmailChangedEventListener extends AbstractBehaviorEventListener<EmailChangedEvent> {

    public MemberEmailChangedEventListener() {
        super(MEMBER_EMAIL_CHANGED_EVENT);
    }

    @Override
    public BehaviorEntity getBehaviorEntity(EmailChangedEvent event) {
        // Returns null when no client is attached, so nothing is built for that event; the tag
        // matches the one given to super.
        return (event.getClient() == null) ? null : getBehaviorEntity(event.getClient(), MEMBER_EMAIL_CHANGED_EVENT);
    }

}
