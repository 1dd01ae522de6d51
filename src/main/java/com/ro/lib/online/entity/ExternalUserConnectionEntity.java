/*
 * Stores a user's link to an external provider, keyed by the provider and the user's id there, and
 * converts both ways between this row and Spring Social's ConnectionData. The constructor copies
 * every ConnectionData field, turning the provider id string into an ExternalConnectionProvider.
 * getConnectionData builds a new ConnectionData from the stored columns, lower-casing the provider
 * name. The no-argument constructor is there for JPA.
 */
package com.ro.lib.online.entity;

import com.ro.lib.online.service.social.ExternalConnectionProvider;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.social.connect.ConnectionData;

@Data
@NoArgsConstructor
@Entity
@IdClass(ExternalUserConnectionPK.class)
@Table(name = "external_user_connection", schema = "onlinedb")
public class ExternalUserConnectionEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "provider")
    @Enumerated(EnumType.STRING)
    private ExternalConnectionProvider provider;

    @Id
    @Column(name = "provider_user_id")
    private String providerUserId;

    /**
     * Tokens and URLs get 1024 characters; the other strings keep JPA's default length of 255.
     */
    @Column(name = "access_token", length = 1024)
    private String accessToken;

    @Column(name = "secret")
    private String secret;

    @Column(name = "refresh_token", length = 1024)
    private String refreshToken;

    /**
     * A nullable Long carried over unchanged from ConnectionData.
     */
    @Column(name = "expire_time")
    private Long expireTime;

    @Column(name = "display_name")
    private String displayName;

    @Column(name = "image_url", length = 1024)
    private String imageUrl;

    @Column(name = "profile_url", length = 1024)
    private String profileUrl;

    public ExternalUserConnectionEntity(ConnectionData data) {
        provider = ExternalConnectionProvider.fromString(data.getProviderId());
        providerUserId = data.getProviderUserId();
        accessToken = data.getAccessToken();
        secret = data.getSecret();
        refreshToken = data.getRefreshToken();
        expireTime = data.getExpireTime();
        displayName = data.getDisplayName();
        imageUrl = data.getImageUrl();
        profileUrl = data.getProfileUrl();
    }

    public ConnectionData getConnectionData() {
        // A round trip only gives back the original provider id if the lower-cased enum name
        // equals the string fromString accepted. The arguments follow ConnectionData's constructor
        // order, with the display name, profile URL and image URL before the tokens.
        return new ConnectionData(provider.getName().toLowerCase(), providerUserId, displayName, profileUrl, imageUrl,
                accessToken, secret, refreshToken, expireTime);
    }
}
