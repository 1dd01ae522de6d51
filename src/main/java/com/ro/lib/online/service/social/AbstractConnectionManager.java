/*
 * Base class for per-provider social connection managers. It holds the provider, the app key,
 * secret and callback, and keeps connection records in a repository keyed by provider plus
 * provider user id. Subclasses open connections from tokens, build profiles, post registration
 * messages and give their callback. The shared code reads and writes the stored records and copies
 * them into summaries. The factory builds managers only for FACEBOOK, TWITTER and GOOGLE; other
 * providers get null.
 */
package com.ro.lib.online.service.social;

import com.ro.lib.online.entity.ExternalUserConnectionEntity;
import com.ro.lib.online.entity.ExternalUserConnectionPK;
import com.ro.lib.online.repo.ExternalUserConnectionRepository;
import com.ro.lib.online.service.social.connect.FacebookConnectionManager;
import com.ro.lib.online.service.social.connect.GoogleConnectionManager;
import com.ro.lib.online.service.social.connect.TwitterConnectionManager;
import com.ro.lib.online.service.social.token.SocialToken;
import com.ro.lib.util.ReserveOutException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.social.connect.ConnectionData;

public abstract class AbstractConnectionManager {

	/**
	 * The registry uses this as its map key, and persistConnectionData compares it against the
	 * provider id in incoming data.
	 */
	protected final ExternalConnectionProvider provider;

	protected String appKey;

	protected String appSecret;

	protected String appCallback;

	/**
	 * Field injection only works for managers the container creates; managers built through
	 * createInstance need the setter before any read or write.
	 */
	@Autowired
	private ExternalUserConnectionRepository externalUserConnectionRepo;

	public AbstractConnectionManager(ExternalConnectionProvider provider, String key, String secret, String callback) {
		this.provider = provider;
		appKey = key;
		appSecret = secret;
		appCallback = callback;
	}

	public abstract ConnectionData establishExternalConnection(SocialToken token) throws ReserveOutException;

	/**
	 * Reads only the local store and makes no call to the provider; returns null when no record
	 * exists for this provider and user id.
	 */
	public ConnectionData getExternalConnectionData(String providerUserId) throws ReserveOutException {
		return getPersistedConnection(providerUserId);
	}

	/**
	 * Null input gives null, so a missing stored record passes through as a null summary.
	 */
	public ExternalUserSummary getExternalUserSummary(ConnectionData connectionData) throws ReserveOutException {
		if (connectionData == null) {
			return null;
		}

		ExternalUserSummary summary = new ExternalUserSummary();
		summary.setProvider(provider);
		summary.setProviderUserId(connectionData.getProviderUserId());
		summary.setDisplayName(connectionData.getDisplayName());
		summary.setProfileURL(connectionData.getProfileUrl());
		summary.setImageURL(connectionData.getImageUrl());
		summary.setAccessToken(connectionData.getAccessToken());

		return summary;
	}

	public abstract ExternalUserProfile getExternalUserProfile(ConnectionData connectionData) throws ReserveOutException;

	public abstract boolean postNewRegistrationMessage(ExternalUserConnectionEntity entity)
			throws ReserveOutException;

	/**
	 * Data whose provider id does not match this provider, ignoring case (for example "facebook"
	 * against FACEBOOK), returns false and the repository is left untouched. An existing record
	 * gets its token fields, image and display name overwritten; otherwise a new entity is built
	 * from the whole ConnectionData. Returns true only when saveAndFlush returns an entity.
	 */
	protected boolean persistConnectionData(ConnectionData connectionData) throws ReserveOutException {
		if (connectionData != null && StringUtils.equalsIgnoreCase(connectionData.getProviderId(), provider.name())) {
			ExternalUserConnectionPK id = new ExternalUserConnectionPK(provider, connectionData.getProviderUserId());
			ExternalUserConnectionEntity entity = externalUserConnectionRepo.findOne(id);
			if (entity != null) {
				entity.setAccessToken(connectionData.getAccessToken());
				entity.setExpireTime(connectionData.getExpireTime());
				entity.setRefreshToken(connectionData.getRefreshToken());
				entity.setSecret(connectionData.getSecret());
				entity.setImageUrl(connectionData.getImageUrl());
				entity.setDisplayName(connectionData.getDisplayName());
			} else {
				entity = new ExternalUserConnectionEntity(connectionData);
			}

			if (externalUserConnectionRepo.saveAndFlush(entity) != null) {
				return true;
			}
		}
		return false;
	}

	protected ConnectionData getPersistedConnection(String providerUserId) throws ReserveOutException {

		ExternalUserConnectionPK id = new ExternalUserConnectionPK(provider, providerUserId);
		ExternalUserConnectionEntity entity = externalUserConnectionRepo.findOne(id);
		return entity != null ? entity.getConnectionData() : null;

	}

	public abstract String getCallback();

	public void setExternalUserConnectionRepository(ExternalUserConnectionRepository externalUserConnectionRepo) {
		this.externalUserConnectionRepo = externalUserConnectionRepo;
	}

	/**
	 * CLIENT_WIDGET and FACEBOOK_WIDGET fall through the switch and return null, and callers must
	 * handle that.
	 */
	static AbstractConnectionManager createInstance(ExternalConnectionProvider provider, String key, String secret, String callback) {
		switch (provider) {
		case FACEBOOK:
			return new FacebookConnectionManager(key, secret, callback);
		case TWITTER:
			return new TwitterConnectionManager(key, secret, callback);
		case GOOGLE:
			return new GoogleConnectionManager(key, secret, callback);
		}
		return null;
	}
}
