/*
 * Turns a client-supplied Facebook token into a Spring Social connection and stores its data
 * through the inherited persistConnectionData. Later it rebuilds a connection from that stored
 * ConnectionData to read the user's profile or post to their feed. Each rebuild goes through
 * getFacebookConnection, which refreshes an expired connection and yields null on any failure, so
 * profile and snapshot callers get null rather than an exception. One factory, built in the
 * constructor from the app key and secret, is shared by all methods.
 */
package com.ro.lib.online.service.social.connect;

import com.ro.lib.common.domain.person.Gender;
import com.ro.lib.online.entity.ExternalUserConnectionEntity;
import com.ro.lib.online.service.social.AbstractConnectionManager;
import com.ro.lib.online.service.social.ExternalConnectionProvider;
import com.ro.lib.online.service.social.ExternalUserProfile;
import com.ro.lib.online.service.social.token.SocialToken;
import com.ro.lib.util.ReserveOutException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.social.connect.Connection;
import org.springframework.social.connect.ConnectionData;
import org.springframework.social.facebook.api.Facebook;
import org.springframework.social.facebook.api.FacebookLink;
import org.springframework.social.facebook.api.FacebookProfile;
import org.springframework.social.facebook.api.impl.FacebookTemplate;
import org.springframework.social.facebook.connect.FacebookConnectionFactory;
import org.springframework.social.oauth2.AccessGrant;
import org.springframework.stereotype.Component;

/**
 * Key, secret and callback are read from application properties and handed to the superclass,
 * which keeps appCallback and provider for later use.
 */
@Component
public class FacebookConnectionManager extends AbstractConnectionManager {

	private static final Log LOG = LogFactory.getLog(FacebookConnectionManager.class);
	
	/**
	 * Facebook birthdays are read as month/day/year, so "07/04/1990" becomes 4 July 1990; a Joda
	 * formatter is immutable, so one instance serves all calls.
	 */
	private static final DateTimeFormatter DATE_OF_BIRTH_FORMATTER = DateTimeFormat.forPattern("MM/dd/yyyy");

	/**
	 * Used both to turn a code or token into a connection and to rebuild connections from stored
	 * ConnectionData.
	 */
	private FacebookConnectionFactory facebookConnectionFactory;
	
	@Autowired
	public FacebookConnectionManager(	@Value("${app.config.oauth.facebook.apikey}") String appKey,
										@Value("${app.config.oauth.facebook.apisecret}") String appSecret,
										@Value("${app.config.oauth.facebook.callback}") String appCallback) {
		super(ExternalConnectionProvider.FACEBOOK, appKey, appSecret, appCallback);
		this.facebookConnectionFactory = new FacebookConnectionFactory(appKey, appSecret);
		if (this.facebookConnectionFactory == null) {
			throw new ReserveOutException("Missing facebook connection factory");
		} // if
	} // FacebookConnectionManager

	/**
	 * Returns the connection data for the token, or null if the exchange or connection creation
	 * throws; a persistence failure is only logged, so the caller still receives the data.
	 */
	@Override
	public ConnectionData establishExternalConnection(SocialToken socialToken) throws ReserveOutException {
		try {
			String callBack = this.getCallback();
			AccessGrant accessGrant = null;
			// With no callback configured, the token is taken to be an access token already;
			// otherwise it is treated as an authorization code and exchanged using the callback as
			// the OAuth2 redirect URI.
			if (StringUtils.isEmpty(callBack)) {
				accessGrant = new AccessGrant(socialToken.getToken());
			} else {		
				 accessGrant = this.facebookConnectionFactory.getOAuthOperations().exchangeForAccess(
						socialToken.getToken(), this.getCallback(), null);						
			} // if - else
			Connection<Facebook> connection = this.facebookConnectionFactory.createConnection(accessGrant);
			// The snapshot carries the provider user id, tokens and expiry, which is what
			// getFacebookConnection later needs to rebuild the connection without a new grant.
			ConnectionData connectionData = connection.createData();
			// Persistence is wrapped separately so that a storage failure does not discard a
			// connection that was already obtained.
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
	 * attempt; otherwise it copies the live Facebook profile into a provider-neutral profile.
	 */
	@Override
	public ExternalUserProfile getExternalUserProfile(ConnectionData connectionData) throws ReserveOutException {
		Connection<Facebook> connection = this.getFacebookConnection(connectionData);
		if (connection != null && (! connection.hasExpired()) ) {
			FacebookProfile fbProfile = connection.getApi().userOperations().getUserProfile();
			ExternalUserProfile profile = new ExternalUserProfile();
			profile.setFirstName(fbProfile.getFirstName());
			profile.setLastName(fbProfile.getLastName());
			profile.setEmailAddress(fbProfile.getEmail());
			// A blank birthday leaves the birth date unset; a non-blank value not in MM/dd/yyyy
			// form makes parseDateTime throw IllegalArgumentException, which nothing in this
			// method catches.
			if (StringUtils.isNotBlank(fbProfile.getBirthday())) {
				profile.setBirthDate(DATE_OF_BIRTH_FORMATTER.parseDateTime(fbProfile.getBirthday()).toLocalDate());
			} // if
			// The comparison ignores case, so "Male" maps to MALE; any other value leaves the
			// gender unset.
			if (fbProfile.getGender() != null) {
				if (fbProfile.getGender().equalsIgnoreCase("male")) {
					profile.setGender(Gender.MALE);
				} else if (fbProfile.getGender().equalsIgnoreCase("female")) {
					profile.setGender(Gender.FEMALE);
				} // if - else
			} // if
			// The id and token come from the stored connection data, not from the freshly fetched
			// profile.
			profile.setProviderUserId(connectionData.getProviderUserId());
			profile.setProfileURL(fbProfile.getLink());
			profile.setDisplayName(fbProfile.getName());
			profile.setImageURL(connection.getImageUrl());
			profile.setProvider(this.provider);
			profile.setAccessToken(connectionData.getAccessToken());
			return profile;
		} else {
			return null;
		}// if - else
	} // getExternalUserProfile

	/**
	 * Posts a fixed message with a fixed link to the user's feed using the stored access token. It
	 * returns false only for a null entity; exceptions from the API call propagate to the caller.
	 */
	@Override
	public boolean postNewRegistrationMessage(ExternalUserConnectionEntity connectionData) throws ReserveOutException {
		if (connectionData != null) {
			Facebook facebook = new FacebookTemplate(connectionData.getAccessToken());
	        
			 FacebookLink link = new FacebookLink("http://www.tablenest.example/", "TableNest",
                     "Online restaurant reservations",
                     "Dine and reserve at the best restaurants in the MiddleEast, "
                     		+ "Find restaurants; promotions, deals, offers, menus, maps, reviews, and more!"); 
			 
             facebook.feedOperations().postLink(
            		 connectionData.getProviderUserId(), "I just started using TableNest for online reservations", link);
             
             return true;
		} else {
			return false;
		} // if -else
	} // postNewRegistrationMessage
	
	/**
	 * Rebuilds the connection, refreshing it if expired, and snapshots it again, so a refreshed
	 * token and expiry show up in the returned data; null on any failure.
	 */
	protected ConnectionData createFacebookConnection(ConnectionData connectionData) {
		try {
			Connection<Facebook> connection = this.getFacebookConnection(connectionData);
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
	} // createFacebookConnection

	/**
	 * Shared rebuild step: creates a connection from stored data and refreshes it when expired;
	 * any exception, including a failed refresh, is logged and becomes null.
	 */
	private Connection<Facebook> getFacebookConnection(ConnectionData connectionData) {
		try {
			Connection<Facebook> connection = this.facebookConnectionFactory.createConnection(connectionData);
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
	} // getFacebookConnection
	
	/**
	 * An empty value here switches establishExternalConnection to treating the incoming token as
	 * an access token.
	 */
	@Override
	public String getCallback() {
		return this.appCallback;
	} // getCallback
	
} // FacebookConnectionManager
