/*
 * Spring component that turns a SignupGuestEvent into a behavior record tagged
 * MEMBER_SIGNUP_GUEST_EVENT for the event's client.
 */
package com.ro.lib.online.event.listener;

import static com.ro.lib.marketing.entity.BehaviorEntity.BehaviorEvent.MEMBER_SIGNUP_GUEST_EVENT;

import com.ro.lib.marketing.entity.BehaviorEntity;
import com.ro.lib.marketing.event.AbstractBehaviorEventListener;
import com.ro.lib.online.event.SignupGuestEvent;

import org.springframework.stereotype.Component;

@Component
public class SignupGuestEventListener extends AbstractBehaviorEventListener<SignupGuestEvent> {

    public SignupGuestEventListener() {
        super(MEMBER_SIGNUP_GUEST_EVENT);
    }

    @Override
    public BehaviorEntity getBehaviorEntity(SignupGuestEvent event) {
        // Null client means null result; the tag repeats the constructor's, so changing one means
        // changing both.
        return (event.getClient() == null) ? null : getBehaviorEntity(event.getClient(), MEMBER_SIGNUP_GUEST_EVENT);
    }

}
