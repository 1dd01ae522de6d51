/*
 * Spring component that turns a ForgetPasswordEvent into a behavior record tagged
 * MEMBER_FORGET_PASS_EVENT for the event's client.
 */
package com.ro.lib.online.event.listener;

import static com.ro.lib.marketing.entity.BehaviorEntity.BehaviorEvent.MEMBER_FORGET_PASS_EVENT;

import com.ro.lib.marketing.entity.BehaviorEntity;
import com.ro.lib.marketing.event.AbstractBehaviorEventListener;
import com.ro.lib.online.event.ForgetPasswordEvent;

import org.springframework.stereotype.Component;

@Component
public class ForgetPasswordEventListener extends AbstractBehaviorEventListener<ForgetPasswordEvent> {

    public ForgetPasswordEventListener() {
        super(MEMBER_FORGET_PASS_EVENT);
    }

    @Override
    public BehaviorEntity getBehaviorEntity(ForgetPasswordEvent event) {
        // An event without a client yields null instead of a record; otherwise the base helper
        // builds it with the constructor's tag.
        return (event.getClient() == null) ? null : getBehaviorEntity(event.getClient(), MEMBER_FORGET_PASS_EVENT);
    }

}
