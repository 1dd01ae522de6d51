/*
 * Spring component that turns a SignupEvent into a behavior record tagged MEMBER_SIGNUP_EVENT for
 * the event's client.
 */
package com.ro.lib.online.event.listener;

import static com.ro.lib.marketing.entity.BehaviorEntity.BehaviorEvent.MEMBER_SIGNUP_EVENT;

import com.ro.lib.marketing.entity.BehaviorEntity;
import com.ro.lib.marketing.event.AbstractBehaviorEventListener;
import com.ro.lib.online.event.SignupEvent;

import org.springframework.stereotype.Component;

@Component
public class SignupEventListener extends AbstractBehaviorEventListener<SignupEvent> {

    public SignupEventListener() {
        super(MEMBER_SIGNUP_EVENT);
    }

    @Override
    public BehaviorEntity getBehaviorEntity(SignupEvent event) {
        // A missing client gives null; otherwise the base class builds the record with the same
        // tag passed to its constructor.
        return (event.getClient() == null) ? null : getBehaviorEntity(event.getClient(), MEMBER_SIGNUP_EVENT);
    }

}
