/*
 * Composite key pairing a connection provider with the user's id at that provider. Lombok @Data
 * supplies equality over both fields.
 */
package com.ro.lib.online.entity;

import com.ro.lib.online.service.social.ExternalConnectionProvider;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import lombok.Data;

@Data
@Embeddable
public class ExternalUserConnectionPK implements Serializable {

    private static final long serialVersionUID = 1L;

    @Enumerated(EnumType.STRING)
    private ExternalConnectionProvider provider;

    private String providerUserId;

    /**
     * A public no-arg constructor is required by JPA for key classes.
     */
    public ExternalUserConnectionPK(){
    }

    public ExternalUserConnectionPK(ExternalConnectionProvider provider, String providerUserId){
        this.provider = provider;
        this.providerUserId = providerUserId;
    }
}
