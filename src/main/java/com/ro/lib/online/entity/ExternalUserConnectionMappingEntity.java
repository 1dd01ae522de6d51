/*
 * JPA entity linking a local person to an account at an external provider, keyed by person id,
 * provider and provider user id through ExternalUserConnectionMappingPK. Two read-only many-to-one
 * associations reuse those same key columns to reach the UserEntity and the
 * ExternalUserConnectionEntity. The key fields are the only writable columns, so the key values
 * must be set directly rather than through the associations.
 */
package com.ro.lib.online.entity;

import com.ro.lib.online.service.social.ExternalConnectionProvider;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * The unique constraint lets each provider account belong to at most one person, even though the
 * primary key also includes person_id.
 */
@Data
@Entity
@IdClass(ExternalUserConnectionMappingPK.class)
@Table(name = "external_user_connection_mapping", schema = "onlinedb", uniqueConstraints = {
        @UniqueConstraint(columnNames = {"provider", "provider_user_id"})
})
public class ExternalUserConnectionMappingEntity implements Serializable {

    private static final long serialVersionUID = -2647852295679582873L;

    @Id
    @Column(name = "person_id")
    private long personId;

    @Id
    @Column(name = "provider")
    @Enumerated(EnumType.STRING)
    private ExternalConnectionProvider provider;

    @Id
    @Column(name = "provider_user_id")
    private String providerUserId;

    // Shares person_id with personId, and insertable/updatable false means only personId writes
    // that column. Excluding the field keeps Lombok's equals, hashCode and toString from reaching
    // into the user.
    @LazyCollection(LazyCollectionOption.TRUE)
    @Fetch(FetchMode.JOIN)
    @ManyToOne(cascade = CascadeType.REFRESH)
    @JoinColumn(name = "person_id", referencedColumnName = "person_id", insertable = false, updatable = false)
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private UserEntity user;

    // Joined on the provider pair from the key. Unlike user, it is not excluded, so Lombok's
    // equals, hashCode and toString include it.
    @LazyCollection(LazyCollectionOption.TRUE)
    @Fetch(FetchMode.JOIN)
    @ManyToOne(cascade = CascadeType.REFRESH)
    @JoinColumns({
            @JoinColumn(name = "provider", referencedColumnName = "provider", insertable = false, updatable = false),
            @JoinColumn(name = "provider_user_id", referencedColumnName = "provider_user_id", insertable = false, updatable = false)
    })
    private ExternalUserConnectionEntity externalUserConnection;
}
