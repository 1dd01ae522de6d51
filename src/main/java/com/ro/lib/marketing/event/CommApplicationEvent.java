package com.ro.lib.marketing.event;

import com.ro.lib.common.entity.contact.EmailEntity;
import com.ro.lib.common.entity.contact.PhoneEntity;

/**
 * An event published through the Spring context that asks for a message to the SMS or email target it names.
 */
public abstract class CommApplicationEvent {

    public abstract PhoneEntity getSmsTarget();

    public abstract EmailEntity getEmailTarget();
}
