/*
 * Spring component that finds a connection manager for each provider and app id, then hands calls
 * to it. At startup each manager bean is filed under the "DEFAULT" app id of its provider. The
 * public methods find a manager, then either open a connection from a token or read the stored
 * connection and turn it into a summary or profile. Managers for other app ids are built on first
 * use from properties named after the provider and app id. They are then cached in concurrent
 * maps, so threads that race on a first request share one instance.
 */
package com.ro.lib.online.service.social;

import com.ro.lib.online.repo.ExternalUserConnectionRepository;
import com.ro.lib.online.service.social.token.SocialToken;
import com.ro.lib.util.ReserveOutException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.AbstractBeanFactory;
import org.springframework.social.connect.ConnectionData;
import org.springframework.stereotype.Component;

@Component
public class ConnectionManagerRegistry {

	private static final String DEFAULT_APP_ID = "DEFAULT";

	/**
	 * Outer key is the provider and inner key is the app id. Both levels are concurrent maps
	 * because lazy creation inserts into them during requests.
	 */
	private Map<ExternalConnectionProvider, Map<String, AbstractConnectionManager>> connectionManagerMap = new ConcurrentHashMap<ExternalConnectionProvider, Map<String, AbstractConnectionManager>>();

	@Autowired
	private AbstractBeanFactory beanFactory;

	@Autowired
	private ExternalUserConnectionRepository externalUserConnectionRepo;

	private ConnectionManagerRegistry() {
	}

	/**
	 * Each bean gets a fresh inner map that replaces any earlier one for its provider. If two
	 * beans share a provider, the later one in the list wins.
	 */
	@Autowired
	public void setExternalConnectionManagers(List<AbstractConnectionManager> externalConnectionManagers) {
		for (AbstractConnectionManager manager : externalConnectionManagers) {
			Map<String, AbstractConnectionManager> map = new ConcurrentHashMap<String, AbstractConnectionManager>();
			map.put(DEFAULT_APP_ID, manager);
			connectionManagerMap.put(manager.provider, map);
		}
	}

	/**
	 * Overloads without an app id use the default manager, which exists only if a bean for that
	 * provider was injected.
	 */
	public ConnectionData establishConnection(ExternalConnectionProvider provider, SocialToken token) throws ReserveOutException {
		return establishConnection(provider, DEFAULT_APP_ID, token);
	}

	/**
	 * Returns null when no manager is registered or can be built for the provider and app id.
	 */
	public ConnectionData establishConnection(ExternalConnectionProvider provider, String appId, SocialToken token) throws ReserveOutException {
		AbstractConnectionManager manager = getConnectionManager(provider, appId);
		if (manager == null) {
			return null;
		}

		return manager.establishExternalConnection(token);
	}

	public ExternalUserSummary getExternalUserSummary(ExternalConnectionProvider provider, String providerUserId) throws ReserveOutException {
		return getExternalUserSummary(provider, DEFAULT_APP_ID, providerUserId);
	}

	/**
	 * The manager looks up the stored record, so a user with no saved connection yields null, not
	 * an error.
	 */
	public ExternalUserSummary getExternalUserSummary(ExternalConnectionProvider provider, String appId, String providerUserId) throws ReserveOutException {
		AbstractConnectionManager manager = getConnectionManager(provider, appId);
		if (manager == null) {
			return null;
		}

		ConnectionData connectionData = manager.getExternalConnectionData(providerUserId);
		return manager.getExternalUserSummary(connectionData);
	}

	public ExternalUserProfile getExternalUserProfile(ExternalConnectionProvider provider, String providerUserId) throws ReserveOutException {
		return getExternalUserProfile(provider, DEFAULT_APP_ID, providerUserId);
	}

	/**
	 * A missing stored record reaches the subclass as null connection data, and the subclass
	 * decides how to handle it.
	 */
	public ExternalUserProfile getExternalUserProfile(ExternalConnectionProvider provider, String appId, String providerUserId) throws ReserveOutException {
		AbstractConnectionManager manager = getConnectionManager(provider, appId);
		if (manager == null) {
			return null;
		}

		ConnectionData connectionData = manager.getExternalConnectionData(providerUserId);
		return manager.getExternalUserProfile(connectionData);
	}

	private AbstractConnectionManager getConnectionManager(ExternalConnectionProvider provider, String appId) {
		// A null or empty app id falls back to the default entry.
		if (StringUtils.isEmpty(appId)) {
			appId = DEFAULT_APP_ID;
		}

		Map<String, AbstractConnectionManager> map = connectionManagerMap.get(provider);
		// putIfAbsent keeps an inner map that another thread may have inserted in the meantime.
		// The map is read again below rather than through the local variable.
		if (map == null) {
			connectionManagerMap.putIfAbsent(provider, new ConcurrentHashMap<String, AbstractConnectionManager>());
		}
		if (connectionManagerMap.get(provider).containsKey(appId)) {
			return connectionManagerMap.get(provider).get(appId);
		}

		// The default entry comes only from injected beans and is never built from properties.
		if (DEFAULT_APP_ID.equals(appId)) {
			return null;
		}

		String appKey, appSecret, appCallback;
		// GOOGLE with app id "web" resolves "${app.config.oauth.google.web.apikey}". The callback
		// placeholder ends in a colon, so an absent callback property resolves to an empty string.
		appKey = String.format("${app.config.oauth.%s.%s.apikey}", provider.getName().toLowerCase(), appId);
		appSecret = String.format("${app.config.oauth.%s.%s.apisecret}", provider.getName().toLowerCase(), appId);
		appCallback = String.format("${app.config.oauth.%s.%s.callback:}",
				provider.getName().toLowerCase(), appId);

		appKey = beanFactory.resolveEmbeddedValue(appKey);
		appSecret = beanFactory.resolveEmbeddedValue(appSecret);
		appCallback = beanFactory.resolveEmbeddedValue(appCallback);

		// A null key or secret means the app id is not configured, and nothing is cached.
		if (appSecret == null || appKey == null) {
			return null;
		}

		AbstractConnectionManager manager = AbstractConnectionManager.createInstance(provider, appKey, appSecret, appCallback);
		if (manager == null) {
			return null;
		}
		// Managers built here are not container beans, so they receive the repository by hand.
		manager.setExternalUserConnectionRepository(externalUserConnectionRepo);
		// If another thread cached a manager for this app id first, that one is returned and this
		// one is dropped.
		AbstractConnectionManager existing = connectionManagerMap.get(provider).putIfAbsent(appId, manager);

		return existing != null ? existing : manager;
	}
}
