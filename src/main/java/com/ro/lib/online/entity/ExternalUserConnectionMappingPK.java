/*
 * ID class for ExternalUserConnectionMappingEntity. Its field names and types must match that
 * entity's three @Id fields for JPA to map the key.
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
public class ExternalUserConnectionMappingPK implements Serializable {

    private static final long serialVersionUID = -1353739281607469309L;

    @Enumerated(EnumType.STRING)
    private ExternalConnectionProvider provider;

    private String providerUserId;

    private long personId;

    /**
     * JPA needs this no-arg constructor to create key instances.
     */
    public ExternalUserConnectionMappingPK(){
    }

    /**
     * Takes personId first, unlike the field declaration order, so callers must pass arguments in
     * this order.
     */
    public ExternalUserConnectionMappingPK(long personId, ExternalConnectionProvider provider, String providerUserId) {
        this.personId = personId;
        this.provider = provider;
        this.providerUserId = providerUserId;
    }
}
