/*
 * Serializable holder for basic data about a user on an external provider.
 * AbstractConnectionManager fills it from stored connection data, and it carries the provider, the
 * user's id on that provider, the display name, the profile and image URLs, and the access token.
 */
package com.ro.lib.online.service.social;

import java.io.Serializable;

public class ExternalUserSummary implements Serializable {

	private static final long serialVersionUID = -2544646083718152680L;

	private ExternalConnectionProvider provider;

	private String providerUserId;

	private String displayName;

	private String profileURL;

	private String imageURL;

	/**
	 * The token is a plain field, so it is included whenever a summary is serialized or sent on.
	 */
	private String accessToken;

	public ExternalConnectionProvider getProvider() {
		return provider;
	}

	public String getProviderUserId() {
		return providerUserId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getProfileURL() {
		return profileURL;
	}

	public String getImageURL() {
		return imageURL;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setProvider(ExternalConnectionProvider provider) {
		this.provider = provider;
	}

	public void setProviderUserId(String providerUserId) {
		this.providerUserId = providerUserId;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setProfileURL(String profileURL) {
		this.profileURL = profileURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
