/*
 * Spring component that turns a TextMeTheAppEvent into a behavior record tagged
 * TEXT_ME_THE_APP_EVENT for its client.
 */
package com.ro.lib.online.event.listener;

import static com.ro.lib.marketing.entity.BehaviorEntity.BehaviorEvent.TEXT_ME_THE_APP_EVENT;

import com.ro.lib.marketing.entity.BehaviorEntity;
import com.ro.lib.marketing.event.AbstractBehaviorEventListener;
import com.ro.lib.online.event.TextMeTheAppEvent;

import org.springframework.stereotype.Component;

@Component
public class TextMeTheAppEventListener extends AbstractBehaviorEventListener<TextMeTheAppEvent> {

    public TextMeTheAppEventListener() {
        super(TEXT_ME_THE_APP_EVENT);
    }

    @Override
    public BehaviorEntity getBehaviorEntity(TextMeTheAppEvent event) {
        // getClient comes from Lombok on the event; a null client yields null rather than a
        // record.
        return (event.getClient() == null) ? null : getBehaviorEntity(event.getClient(), TEXT_ME_THE_APP_EVENT);
    }

}
