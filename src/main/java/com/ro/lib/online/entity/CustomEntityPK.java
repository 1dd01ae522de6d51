/*
 * Serializable pair of a numeric id and an external connection provider, compared field by field
 * through Lombok's equals and hashCode.
 */
package com.ro.lib.online.entity;

import com.ro.lib.online.service.social.ExternalConnectionProvider;

import java.io.Serializable;

import lombok.Data;

@Data
public class CustomEntityPK implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private ExternalConnectionProvider type;
}
