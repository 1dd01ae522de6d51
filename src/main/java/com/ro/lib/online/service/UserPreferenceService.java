/*
 * Keeps one preference record per person id and fills in defaults when none exists. A missing
 * record is first saved empty and then filled with default contact and newsletter settings through
 * the full-replace update, which reloads it by id. updateUserPreferences overwrites cuisines,
 * features, preference items and dining city with exactly the given arguments. addUserPreferences
 * instead appends to the stored cuisine and feature lists. Every write uses saveAndFlush, so each
 * change is flushed to the database straight away.
 */
package com.ro.lib.online.service;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.content.entity.FeatureEntity;
import com.ro.lib.content.entity.restaurant.CuisineEntity;
import com.ro.lib.online.entity.UserPreferenceEntity;
import com.ro.lib.online.entity.UserPreferenceEntity.ContactPreference;
import com.ro.lib.online.entity.UserPreferenceEntity.PreferenceKey;
import com.ro.lib.online.repo.UserPreferenceRepository;
import com.ro.lib.util.ListUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserPreferenceService {

	@Autowired
	private UserPreferenceRepository userPreferenceRepository;

	/**
	 * Returns the stored record, or creates and returns a default one, so callers never see a
	 * missing record for an id.
	 */
	public UserPreferenceEntity findUserPreferenceEntity(long personId) {
		UserPreferenceEntity userPreferenceEntity = userPreferenceRepository.findOne(personId);
		if (userPreferenceEntity == null) {
			return createDefaultUserPreferenceIfNotExist(personId);
		}

		return userPreferenceEntity;
	}

	public UserPreferenceEntity createDefaultUserPreferenceIfNotExist(long personId) {
		// Checked again here because this method is public and may be called directly; without it
		// a second record for the same person id would be created.
		UserPreferenceEntity userPreferenceEntity = userPreferenceRepository.findOne(personId);
		if (userPreferenceEntity != null) {
			return userPreferenceEntity;
		}

		userPreferenceEntity = new UserPreferenceEntity();
		userPreferenceEntity.setUserId(personId);

		// The empty record must be stored first because updateUserPreferences loads the record by
		// id with findOne and then calls setters on it.
		userPreferenceRepository.saveAndFlush(userPreferenceEntity);

		Map<PreferenceKey, String> preferenceItems = new HashMap<>();

		preferenceItems.put(PreferenceKey.CONTACT, ContactPreference.SMS_AND_EMAIL.toString());
		preferenceItems.put(PreferenceKey.WEEKLY_NEWSLETTER, Boolean.TRUE.toString());
		preferenceItems.put(PreferenceKey.ALTERNATE_NEWSLETTER, Boolean.TRUE.toString());
		preferenceItems.put(PreferenceKey.OUR_WEEKLY_TOP_10S, Boolean.TRUE.toString());

		// Passing null for cuisines, features and city leaves those fields null on the new record;
		// only the four preference items are set.
		return updateUserPreferences(personId, null, null, preferenceItems, null);
	}

	/**
	 * Replaces all four fields, so a null argument clears that field rather than keeping the
	 * stored value.
	 */
	public UserPreferenceEntity updateUserPreferences(long personId, List<CuisineEntity> cuisines,
			List<FeatureEntity> features, Map<PreferenceKey, String> preferenceItems, CityEntity diningCity) {

		UserPreferenceEntity userPreferenceEntity = userPreferenceRepository.findOne(personId);
		userPreferenceEntity.setCuisines(cuisines);
		userPreferenceEntity.setFeatures(features);
		userPreferenceEntity.setPreferenceItems(preferenceItems);
		userPreferenceEntity.setDiningCity(diningCity);

		return userPreferenceRepository.saveAndFlush(userPreferenceEntity);
	}

	public UserPreferenceEntity addUserPreferences(long personId, List<CuisineEntity> cuisines,
			List<FeatureEntity> features) {
		UserPreferenceEntity userPreferenceEntity = userPreferenceRepository.findOne(personId);
		// A null list leaves that stored list untouched, unlike updateUserPreferences, which would
		// overwrite it.
		if (cuisines != null) {
			userPreferenceEntity.getCuisines().addAll(cuisines);
			// New entries are appended and the combined list is then passed to
			// ListUtils.removeDuplicate.
			ListUtils.removeDuplicate(userPreferenceEntity.getCuisines());
		}
		if (features != null) {
			userPreferenceEntity.getFeatures().addAll(features);
			ListUtils.removeDuplicate(userPreferenceEntity.getFeatures());
		}
		return userPreferenceRepository.saveAndFlush(userPreferenceEntity);
	}

}
