/*
 * Exchanges a Google authorization code for a Spring Social connection, stores its data, and later
 * rebuilds connections from stored ConnectionData to fetch the user's Google+ person record.
 * Connection rebuilding is centralised in getGoogleConnection, which refreshes expired connections
 * and returns null on failure. The profile is mapped into the same provider-neutral shape as the
 * other managers, and posting a registration message is not offered for this provider.
 */
package com.ro.lib.online.service.social.connect;

import com.ro.lib.common.domain.person.Gender;
import com.ro.lib.online.entity.ExternalUserConnectionEntity;
import com.ro.lib.online.service.social.AbstractConnectionManager;
import com.ro.lib.online.service.social.ExternalConnectionProvider;
import com.ro.lib.online.service.social.ExternalUserProfile;
import com.ro.lib.online.service.social.token.SocialToken;
import com.ro.lib.util.ReserveOutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.social.connect.Connection;
import org.springframework.social.connect.ConnectionData;
import org.springframework.social.google.api.Google;
import org.springframework.social.google.api.plus.Person;
import org.springframework.social.google.connect.GoogleConnectionFactory;
import org.springframework.social.oauth2.AccessGrant;
import org.springframework.stereotype.Component;

@Component
public class GoogleConnectionManager extends AbstractConnectionManager {

	private static final Log LOG = LogFactory.getLog(GoogleConnectionManager.class);

	/**
	 * Built once from the app key and secret; it performs the code exchange and rebuilds
	 * connections from stored data.
	 */
	private GoogleConnectionFactory googleConnectionFactory;
	
	@Autowired
	public GoogleConnectionManager( @Value("${app.config.oauth.google.apikey}") String appKey,
									@Value("${app.config.oauth.google.apisecret}") String appSecret,
									@Value("${app.config.oauth.google.callback}") String appCallback) {
		super(ExternalConnectionProvider.GOOGLE, appKey, appSecret, appCallback);
		this.googleConnectionFactory = new GoogleConnectionFactory(appKey, appSecret);
		if (this.googleConnectionFactory == null) {
			throw new ReserveOutException("Missing Google connection factory");
		} // if
	} // GoogleConnectionManager

	/**
	 * There is no access-token path here: the token is always exchanged as an authorization code
	 * with the configured callback as redirect URI. Returns null if anything throws; persistence
	 * failures are only logged.
	 */
	@Override
	public ConnectionData establishExternalConnection(SocialToken socialToken) throws ReserveOutException {
		try {
			AccessGrant accessGrant = this.googleConnectionFactory.getOAuthOperations().exchangeForAccess(
					socialToken.getToken(), this.getCallback(), null);
			Connection<Google> connection = this.googleConnectionFactory.createConnection(accessGrant);
			// The snapshot holds tokens, expiry and provider user id, the inputs
			// getGoogleConnection needs to rebuild this connection later.
			ConnectionData connectionData = connection.createData();
			try {
				this.persistConnectionData(connectionData);
			} catch (ReserveOutException persistException) {
				if (LOG.isErrorEnabled()) {
					LOG.error("Failed to persist AccessGrant", persistException);
				} // if 
			} // try - catch
			return connectionData;
		} catch (Exception exception) {
			exception.printStackTrace();
			if (LOG.isErrorEnabled()) {
				LOG.error("Failed to revrieve AccessGrant", exception);
			} // if
			return null;
		} // try - catch
	} // establishExternalConnection

	/**
	 * Returns null when the connection cannot be rebuilt or is still expired after the refresh
	 * attempt.
	 */
	@Override
	public ExternalUserProfile getExternalUserProfile(ConnectionData connectionData) throws ReserveOutException {
		Connection<Google> connection = this.getGoogleConnection(connectionData);
		if (connection != null && (! connection.hasExpired()) ) {
			// Looks up the person by the provider user id stored with the connection, one live API
			// call per profile request.
			Person person = connection.getApi().plusOperations().getPerson(connectionData.getProviderUserId());
			ExternalUserProfile profile = new ExternalUserProfile();
			profile.setFirstName(person.getGivenName());
			profile.setLastName(person.getFamilyName());
			profile.setEmailAddress(person.getAccountEmail());
			// The birthday Date is read as a UTC calendar day, so the resulting date does not
			// shift with the server's default time zone.
			if (person.getBirthday() != null) {
				profile.setBirthDate(new LocalDate(person.getBirthday(), DateTimeZone.UTC));
			} // if
			// Case is ignored; values other than male or female leave the gender unset.
			if (person.getGender() != null) {
				if (person.getGender().equalsIgnoreCase("male")) {
					profile.setGender(Gender.MALE);
				} else if (person.getGender().equalsIgnoreCase("female")) {
					profile.setGender(Gender.FEMALE);
				} // if
			} // if
			profile.setProviderUserId(connectionData.getProviderUserId());
			profile.setProfileURL(person.getUrl());
			profile.setDisplayName(person.getDisplayName());
			profile.setImageURL(person.getImageUrl());
			profile.setProvider(this.provider);
			profile.setAccessToken(connectionData.getAccessToken());
			return profile;
		} else {
			return null;
		} // if - else
	} // getExternalUserProfile

	/**
	 * Always returns false without contacting Google, so callers get no registration post for this
	 * provider.
	 */
	@Override
	public boolean postNewRegistrationMessage(ExternalUserConnectionEntity connectionData) throws ReserveOutException {
		// Not supported
		return false;
	} // postNewRegistrationMessage
	
	/**
	 * Rebuilds (and if needed refreshes) the connection and snapshots it again, so refreshed
	 * tokens appear in the result; null on any failure.
	 */
	protected ConnectionData createGoogleConnection(ConnectionData connectionData) {
		try {
			Connection<Google> connection = this.getGoogleConnection(connectionData);
			if (connection == null) {
				return null;
			} else {
				return connection.createData();
			} // if - else
		} catch (Exception exception) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Failed to revrieve AccessGrant", exception);
			} // if
			return null;
		} // try - catch
	} // createGoogleConnection

	/**
	 * Any exception while creating or refreshing the connection is logged and turned into null,
	 * which callers treat as "no connection".
	 */
	private Connection<Google> getGoogleConnection(ConnectionData connectionData) {
		try {
			Connection<Google> connection = this.googleConnectionFactory.createConnection(connectionData);
			if (connection.hasExpired()) {
				connection.refresh();
			} // if
			return connection;
		} catch (Exception exception) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Failed to revrieve AccessGrant", exception);
			} // if
			return null;
		} // try - catch
	} // getGoogleConnection
	
	/**
	 * Returned value is the redirect URI passed in every code exchange by
	 * establishExternalConnection.
	 */
	@Override
	public String getCallback() {
		return this.appCallback;
	} // getCallback
	
} // GoogleConnectionManager
