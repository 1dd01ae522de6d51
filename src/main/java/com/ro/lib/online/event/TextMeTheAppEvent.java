/*
 * Holds the phone, client and link for a text-me-the-app request, with Lombok generating
 * accessors; it exposes the phone as its SMS target.
 */
package com.ro.lib.online.event;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.common.entity.contact.EmailEntity;
import com.ro.lib.common.entity.contact.PhoneEntity;
import com.ro.lib.marketing.event.CommApplicationEvent;

import java.io.Serializable;

import lombok.Data;

@Data
public class TextMeTheAppEvent extends CommApplicationEvent implements Serializable {

    private static final long serialVersionUID = -4852448653185927130L;

    private PhoneEntity phoneEntity;
    private ClientEntity client;
    private String link;

    public PhoneEntity getSmsTarget() {
        return phoneEntity;
    }

    public EmailEntity getEmailTarget() {
        // Always null, since this event carries no email address.
        return null;
    }

}
