/*
 * Connects users through Twitter's OAuth 1 token and secret pair, stores the resulting connection
 * data, and rebuilds connections from it to read the profile or post a status. No code exchange
 * happens: the client supplies both token and secret. getTwitterConnection is the single rebuild
 * step and returns null on failure. Twitter gives only one full name, so the profile mapping
 * splits it into first and last names.
 */
package com.ro.lib.online.service.social.connect;

import com.ro.lib.online.entity.ExternalUserConnectionEntity;
import com.ro.lib.online.service.social.AbstractConnectionManager;
import com.ro.lib.online.service.social.ExternalConnectionProvider;
import com.ro.lib.online.service.social.ExternalUserProfile;
import com.ro.lib.online.service.social.token.SocialToken;
import com.ro.lib.util.ReserveOutException;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.social.connect.Connection;
import org.springframework.social.connect.ConnectionData;
import org.springframework.social.oauth1.OAuthToken;
import org.springframework.social.twitter.api.TweetData;
import org.springframework.social.twitter.api.Twitter;
import org.springframework.social.twitter.api.TwitterProfile;
import org.springframework.social.twitter.api.impl.TwitterTemplate;
import org.springframework.social.twitter.connect.TwitterConnectionFactory;
import org.springframework.stereotype.Component;

@Component
public class TwitterConnectionManager extends AbstractConnectionManager {

	private static final Log LOG = LogFactory.getLog(TwitterConnectionManager.class);
	
	/**
	 * Built from the app key and secret; wraps client tokens into connections and rebuilds them
	 * from stored data.
	 */
	private TwitterConnectionFactory twitterConnectionFactory;
	
	@Autowired
	public TwitterConnectionManager(@Value("${app.config.oauth.twitter.apikey}") String appKey,
									@Value("${app.config.oauth.twitter.apisecret}") String appSecret,
									@Value("${app.config.oauth.twitter.callback}") String appCallback) {
		super(ExternalConnectionProvider.TWITTER, appKey, appSecret, appCallback);
		this.twitterConnectionFactory = new TwitterConnectionFactory(appKey, appSecret);
		if (this.twitterConnectionFactory == null) {
			throw new ReserveOutException("Missing facebook connection factory");
		} // if		
	} // TwitterConnectionManager
	
	/**
	 * The client's token and secret are wrapped directly into an OAuthToken; null is returned if
	 * connection creation throws, while a persistence failure is only logged.
	 */
	@Override
	public ConnectionData establishExternalConnection(SocialToken token) throws ReserveOutException {
		try {
			OAuthToken authToken = new OAuthToken(token.getToken(), token.getSecret());
			Connection<Twitter> connection = this.twitterConnectionFactory.createConnection(authToken);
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
	 * Returns null when the connection cannot be rebuilt or is reported expired after the refresh
	 * attempt.
	 */
	@Override
	public ExternalUserProfile getExternalUserProfile(ConnectionData connectionData) throws ReserveOutException {
		Connection<Twitter> connection = this.getTwitterConnection(connectionData);
		if (connection != null && (!connection.hasExpired())) {
			TwitterProfile twProfile = connection.getApi().userOperations().getUserProfile();
	
			// Whitespace runs collapse to single spaces and the last word becomes the last name:
			// "Mary  Ann Smith" gives first name "Mary Ann" and last name "Smith".
			String name = twProfile.getName().replaceAll("\\s+", " ");
			String firstName = name;
			String lastName = null;
			
			String[] nameTerms = name.trim().split(" ");
			// A one-word name such as "Cher" keeps the whole name as first name and leaves the
			// last name null.
			if (nameTerms.length > 1) {
				firstName = StringUtils.join(Arrays.copyOfRange(nameTerms, 0, nameTerms.length - 1), " ");
				lastName = nameTerms[nameTerms.length - 1];
			} // if
			
			ExternalUserProfile profile = new ExternalUserProfile();
			profile.setFirstName(firstName);
			profile.setLastName(lastName);
			profile.setProviderUserId(connectionData.getProviderUserId());
			profile.setProfileURL(twProfile.getUrl());
			// The screen name, not the full name, becomes the display name; email, birth date and
			// gender are left unset.
			profile.setDisplayName(twProfile.getScreenName());
			profile.setImageURL(connection.getImageUrl());
			profile.setProvider(this.provider);
			profile.setAccessToken(connectionData.getAccessToken());
			return profile;
		} else {
			return null;
		} // if - else
	} // getExternalUserProfile

	/**
	 * OAuth 1 signing needs all four credentials: app key and secret plus the user's stored token
	 * and secret. Returns false only for a null entity; API exceptions propagate.
	 */
	@Override
	public boolean postNewRegistrationMessage(ExternalUserConnectionEntity connectionData) throws ReserveOutException {
		if (connectionData != null) {
			TwitterTemplate twitter = new TwitterTemplate(this.appKey, this.appSecret,
					connectionData.getAccessToken(), connectionData.getSecret());
			// Fixed status text; it is posted to the timeline of the user whose token is used.
			TweetData tweetData = new TweetData("I just started using TableNest for online reservations http://www.tablenest.example/");
			twitter.timelineOperations().updateStatus(tweetData);
			return true;
		} else {
			return false;
		} // if -else
	} // postNewRegistrationMessage
	
	/**
	 * Rebuilds the connection and snapshots it again, returning null on any failure.
	 */
	protected ConnectionData createTwitterConnection(ConnectionData connectionData) {
		try {
			Connection<Twitter> connection = this.getTwitterConnection(connectionData);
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
	} // createTwitterConnection

	/**
	 * Creates a connection from stored data, refreshing it when expired; any exception is logged
	 * and becomes null.
	 */
	private Connection<Twitter> getTwitterConnection(ConnectionData connectionData) {
		try {
			Connection<Twitter> connection = this.twitterConnectionFactory.createConnection(connectionData);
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
	} // getTwitterConnection
	
	/**
	 * Returned for the superclass contract; the token path in this class does not read it.
	 */
	@Override
	public String getCallback() {
		return this.appCallback;
	} // getCallback
	
} // TwitterConnectionManager
