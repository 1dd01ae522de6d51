/*
 * Spring component that maps an ActivatingPromotionEvent to a behavior record for the client of
 * the event's place, tagged CLIENT_ACTIVE_PROMOTION_EVENT through the base class's helper.
 */
package com.ro.lib.online.event.listener;

import static com.ro.lib.marketing.entity.BehaviorEntity.BehaviorEvent.CLIENT_ACTIVE_PROMOTION_EVENT;

import com.ro.lib.marketing.entity.BehaviorEntity;
import com.ro.lib.marketing.event.AbstractBehaviorEventListener;
import com.ro.lib.online.event.ActivatingPromotionEvent;

import org.springframework.stereotype.Component;

@Component
public class ActivatingPromotionEventListener extends AbstractBehaviorEventListener<ActivatingPromotionEvent> {

    public ActivatingPromotionEventListener() {
        super(CLIENT_ACTIVE_PROMOTION_EVENT);
    }

    @Override
    public BehaviorEntity getBehaviorEntity(ActivatingPromotionEvent event) {
        // The client comes from the event's place, with no null check on either.
        return this.getBehaviorEntity(event.getPlace().getClient(), CLIENT_ACTIVE_PROMOTION_EVENT);
    }

}
