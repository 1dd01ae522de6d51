/*
 * Manages user accounts: lookups by id, email, phone or external provider identity, creation and
 * updates, password and guest flag changes, and linking of external accounts. Creation either
 * reuses an existing guest with the same email or builds a new user with a person contact, saves
 * it and creates a principal with the password. The private helpers create a default email or
 * phone entry when none exists. They validate phone numbers against the country and reject an
 * email already held by a different user. Changes are persisted with saveAndFlush.
 */
package com.ro.lib.online.service;

import com.ro.lib.auth.service.PrincipalService;
import com.ro.lib.common.domain.person.Gender;
import com.ro.lib.common.entity.contact.ContactEntity;
import com.ro.lib.common.entity.contact.CountryEntity;
import com.ro.lib.common.entity.contact.EmailEntity;
import com.ro.lib.common.entity.contact.PhoneEntity;
import com.ro.lib.common.service.CommonService;
import com.ro.lib.guest.entity.GuestEntity;
import com.ro.lib.guest.repo.GuestRepository;
import com.ro.lib.online.entity.ExternalUserConnectionEntity;
import com.ro.lib.online.entity.ExternalUserConnectionMappingEntity;
import com.ro.lib.online.entity.ExternalUserConnectionPK;
import com.ro.lib.online.entity.UserEntity;
import com.ro.lib.online.repo.ExternalUserConnectionRepository;
import com.ro.lib.online.repo.UserRepository;
import com.ro.lib.online.service.social.ExternalConnectionProvider;
import com.ro.lib.online.service.social.connect.FacebookConnectionManager;
import com.ro.lib.util.InvalidPhoneNumberException;
import com.ro.lib.util.PhoneNumberUtils;
import com.ro.lib.util.ReserveOutException;
import com.ro.lib.util.UserAlreadyExistsException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("UserService")
public class UserService {

	@Autowired
	private UserRepository userRepo;

	@Autowired
	private PrincipalService principalService;

	@Autowired
	private GuestRepository guestRepo;

	@Autowired
	private CommonService commonService;

	@Autowired
	private ExternalUserConnectionRepository externalUserConnectionRepository;

	@Autowired
	private FacebookConnectionManager facebookConnectionManager;

	public UserEntity getUserByPersonId(long personId) {
		return userRepo.findOne(personId);
	}

	/**
	 * Returns the first match from the repository query, or null when the list is empty.
	 */
	public UserEntity findUserByEmailAddress(String emailAddress) {
		List<UserEntity> users = userRepo.findByEmailAddressQ(emailAddress);
		if (users.size() > 0) {
			return users.get(0);
		}
		return null;
	}

	public UserEntity findUserByPhoneNumber(long phoneNumber) {
		List<UserEntity> users = userRepo.findByPhoneNumber(phoneNumber);
		if (users.size() > 0) {
			return users.get(0);
		}
		return null;
	}

	/**
	 * The principal id is passed straight through as the person id.
	 */
	public UserEntity findByPrincipalId(long personId) {
		return getUserByPersonId(personId);
	}

	/**
	 * Defaults both emailRequired and phoneRequired to true.
	 */
	public UserEntity createUser(String name, String emailAddress, String password, Integer userCityId,
			Integer phoneCountryId, Long phoneNumber, Gender gender, LocalDate dateOfBirth, boolean isGuest) {
		return createUser(name, emailAddress, password, userCityId, phoneCountryId, phoneNumber, gender, dateOfBirth,
				isGuest, true, true);
	}

	public UserEntity createUser(String name, String emailAddress, String password, Integer userCityId,
			Integer phoneCountryId, Long phoneNumber, Gender gender, LocalDate dateOfBirth, boolean isGuest,
			boolean emailRequired, boolean phoneRequired) {

		// check if user already exists
		if (StringUtils.isNotEmpty(emailAddress) || emailRequired) {
			UserEntity userEntity = findUserByEmailAddress(emailAddress);
			if (userEntity != null) {
				// An existing guest with this email is updated in place instead of creating a
				// second user. An existing member with this email causes
				// UserAlreadyExistsException.
				if (userEntity.isGuest()) {
					// update guest info
					userEntity = updateUser(userEntity.getId(), name, emailAddress, userCityId, phoneCountryId,
							phoneNumber, gender, dateOfBirth);
					// updateUser keeps the stored guest flag, so a registering member is promoted
					// here by storing the password, which also clears the flag in the database.
					if (!isGuest) {
						// the guest registers as a member: store the password and clear the guest flag
						updateUserPassword(userEntity.getId(), password);
						// Keeps the returned entity's flag in step with what updateUserPassword
						// stored.
						userEntity.setGuest(false);
					}
					return userEntity;
				} else {
					throw new UserAlreadyExistsException("The email address you provided is already used, please login.");
				}
			}
		}

		UserEntity user = new UserEntity();
		updateUserInfo(user, name, userCityId, gender, dateOfBirth, isGuest);

		ContactEntity contact = new ContactEntity();
		contact.setType(ContactEntity.ContactType.PERSON);
		user.setContact(contact);

		// && binds tighter than ||, so phoneRequired alone triggers the call even with null
		// values. updatePhoneNumber then does nothing when the number is null.
		if (phoneCountryId != null && phoneNumber != null || phoneRequired) {
			updatePhoneNumber(contact, phoneNumber, phoneCountryId);
		}

		if (StringUtils.isNotEmpty(emailAddress) || emailRequired) {
			updateEmailAddress(contact, emailAddress);
		}

		// The user is saved before createPrincipal so the id passed to it is taken from the saved
		// entity.
		user = userRepo.saveAndFlush(user);
		principalService.createPrincipal(user.getId(), password);
		return user;
	}

	public UserEntity updateName(long personId, String name) {
		UserEntity user = userRepo.findOne(personId);
		if (user == null) {
			return null;
		}

		user.setName(name);
		return userRepo.saveAndFlush(user);
	}

	public UserEntity updateUser(UserEntity user) {
		return userRepo.saveAndFlush(user);
	}

	/**
	 * Returns null when no user exists. A blank name or email, a null city, gender or birth date,
	 * or a null phone number leaves that value unchanged. The guest flag is kept as stored.
	 */
	public UserEntity updateUser(long personId, String name, String emailAddress, Integer userCityId,
			Integer phoneCountryId, Long phoneNumber, Gender gender, LocalDate dateOfBirth) {

		UserEntity user = userRepo.findOne(personId);
		if (user == null) {
			return null;
		}

		updateUserInfo(user, name, userCityId, gender, dateOfBirth, user.isGuest());

		ContactEntity contact = user.getContact();
		updatePhoneNumber(contact, phoneNumber, phoneCountryId);
		updateEmailAddress(contact, emailAddress);

		user = userRepo.saveAndFlush(user);

		// After the user is saved, each guest record of this person has its prePersist hook run
		// and is saved again.
		List<GuestEntity> guests = guestRepo.findByPersonId(user.getId());
		if (guests != null) {
			for (GuestEntity guestEntity : guests) {
				guestEntity.prePersist();
			}
			guestRepo.save(guests);

			return user;
		} else {
			return user;
		}
	}

	/**
	 * Only non-blank names and non-null values overwrite existing fields, while the guest flag is
	 * always written.
	 */
	private void updateUserInfo(UserEntity user, String name, Integer cityId, Gender gender, LocalDate dateOfBirth,
			boolean isGuest) {
		if (StringUtils.isNotBlank(name)) {
			user.setName(name);
		}

		if (cityId != null) {
			user.setCityId(cityId);
		}

		if (gender != null) {
			user.setGender(gender);
		}

		if (dateOfBirth != null) {
			user.setDateOfBirth(dateOfBirth);
		}

		user.setGuest(isGuest);
	}

	private void updateEmailAddress(ContactEntity contact, String emailAddress) {
		if (StringUtils.isNotBlank(emailAddress)) {
			EmailEntity email = contact.getDefaultEmail();
			if (email == null || !StringUtils.equalsIgnoreCase(email.getEmailAddress(), emailAddress)) {
				UserEntity existingUser = findUserByEmailAddress(emailAddress);
				if (existingUser != null) {
					throw new ReserveOutException("The email " + emailAddress + " is already used by a different user");
				}
			}

			// A contact with no default email gets a new default, unconfirmed entry; otherwise the
			// existing default is overwritten in place.
			if (email == null) {
				email = new EmailEntity();
				email.setContact(contact);
				email.setDefaultEmail(true);
				email.setConfirmed(false);
				if (contact.getEmails() == null) {
					contact.setEmails(new ArrayList<EmailEntity>());
				}
				contact.getEmails().add(email);
			}
			email.setEmailAddress(emailAddress);
		}
	}

	private void updatePhoneNumber(ContactEntity contact, Long phoneNumber, Integer countryId) {
		if (phoneNumber != null) {
			PhoneEntity phone = contact.getDefaultPhone();

			// The number is checked against the country's ISO2 and calling codes before anything
			// is changed, so an invalid number leaves the contact as it was.
			CountryEntity phoneCountry = commonService.getCountry(countryId);

			if (!PhoneNumberUtils.isValidPhoneNumber(phoneCountry.getIso2(), String.valueOf(phoneNumber),
					phoneCountry.getCallingCode())) {
				throw new InvalidPhoneNumberException("Phone number is invalid");
			}

			if (phone == null) {
				phone = new PhoneEntity();
				phone.setContact(contact);
				phone.setDefaultNumber(true);
				phone.setConfirmed(false);
				if (contact.getPhones() == null) {
					contact.setPhones(new ArrayList<PhoneEntity>());
				}
				contact.getPhones().add(phone);
			}

			phone.setCountry(phoneCountry);
			// Any earlier extension is cleared on every update.
			phone.setExtension(null);
			phone.setNumber(phoneNumber);
		}
	}

	/**
	 * An empty address returns the user unsaved. The predicate is matched exactly, unlike the
	 * case-insensitive matching in confirmEmail.
	 */
	public UserEntity updateDefaultUserEmail(UserEntity user, final String emailAddress) {
		if (StringUtils.isEmpty(emailAddress)) {
			return user;
		}

		List<EmailEntity> userMails = user.getContact().getEmails();
		// The predicate has side effects: while countMatches walks the list, it marks each
		// matching address as default and clears the flag on every other one.
		int matchCount = CollectionUtils.countMatches(userMails, new Predicate() {
			public boolean evaluate(Object object) {
				EmailEntity email = (EmailEntity) object;
				if (StringUtils.equals(emailAddress, email.getEmailAddress())) {
					email.setDefaultEmail(true);
					return true;
				}
				email.setDefaultEmail(false);
				return false;
			}
		});

		// With no match every existing flag is now false, so a confirmed default entry is added.
		// Example: emails a (default) and b, called with c, leaves a and b non-default and appends
		// c as default.
		if (matchCount == 0) {
			EmailEntity newEmail = new EmailEntity();
			newEmail.setConfirmed(true);
			newEmail.setContact(user.getContact());
			newEmail.setDefaultEmail(true);
			newEmail.setEmailAddress(emailAddress);
			user.getContact().getEmails().add(newEmail);
		}

		return userRepo.saveAndFlush(user);
	}

	public UserEntity updateDefaultPhoneNumber(UserEntity user, final Integer phoneCountryId, final Long phoneNumber) {

		if (phoneCountryId == null || phoneNumber == null) {
			return user;
		}

		List<PhoneEntity> userPhones = user.getContact().getPhones();
		// Same pattern as for emails, but a phone matches only when both country id and number are
		// equal; matches become default and all others lose the flag.
		int matchCount = CollectionUtils.countMatches(userPhones, new Predicate() {
			public boolean evaluate(Object object) {
				PhoneEntity phone = (PhoneEntity) object;
				if (phoneCountryId.equals(phone.getCountryId()) && phoneNumber.equals(phone.getNumber())) {
					phone.setDefaultNumber(true);
					return true;
				}
				phone.setDefaultNumber(false);
				return false;
			}
		});

		if (matchCount == 0) {
			PhoneEntity newPhone = new PhoneEntity();
			newPhone.setConfirmed(true);
			newPhone.setContact(user.getContact());
			newPhone.setDefaultNumber(true);
			newPhone.setCountryId(phoneCountryId);
			newPhone.setNumber(phoneNumber);
			user.getContact().getPhones().add(newPhone);
		}

		return userRepo.saveAndFlush(user);
	}

	/**
	 * Throws ReserveOutException when the user is missing. A guest is promoted to member before
	 * the principal service stores the new password.
	 */
	public void updateUserPassword(long personId, String newPassword) {
		UserEntity user = userRepo.findOne(personId);
		if (user == null) {
			throw new ReserveOutException("Unable to reset user password: User does not exist");
		}

		if (user.isGuest()) {
			user.setGuest(false);
			userRepo.saveAndFlush(user);
		}

		principalService.updatePassword(personId, newPassword);
	}

	public void postNewRegistration(ExternalUserConnectionEntity externalUserConnectionEntity) {
		facebookConnectionManager.postNewRegistrationMessage(externalUserConnectionEntity);
	}

	public UserEntity findUserByExternalUserConection(ExternalConnectionProvider provider, String providerUserId) {
		return userRepo.findByExternalUserConnection(provider, providerUserId);
	}

	/**
	 * Does nothing when no stored connection exists for this provider and id, when that identity
	 * is already mapped to any user, or when the person is not found.
	 */
	public void connectExternalAccount(long personId, ExternalConnectionProvider provider, String providerUserId) {
		ExternalUserConnectionEntity externalUserConnection = getExternalUserConnection(provider, providerUserId);
		if (externalUserConnection == null) {
			// no external user connection existing, just return
			return;
		}

		// check if not yet connected to any other account in database
		UserEntity user = findUserByExternalUserConection(provider, providerUserId);
		if (user != null) {
			// return if already connected, no need to add
			return;
		}

		user = userRepo.findOne(personId);
		if (user == null) {
			return;
		}

		// The mapping copies provider and provider user id from the stored connection record
		// rather than from the arguments.
		ExternalUserConnectionMappingEntity externalUserConnectionMapping = new ExternalUserConnectionMappingEntity();
		externalUserConnectionMapping.setPersonId(user.getId());
		externalUserConnectionMapping.setProvider(externalUserConnection.getProvider());
		externalUserConnectionMapping.setProviderUserId(externalUserConnection.getProviderUserId());

		// create new list if null
		if (user.getExternalUserConnectionMapping() == null) {
			user.setExternalUserConnectionMapping(new ArrayList<ExternalUserConnectionMappingEntity>());
		}

		// add mapping
		user.getExternalUserConnectionMapping().add(externalUserConnectionMapping);

		userRepo.saveAndFlush(user);
	}

	private ExternalUserConnectionEntity getExternalUserConnection(ExternalConnectionProvider provider,
			String providerUserId) {

		ExternalUserConnectionPK pk = new ExternalUserConnectionPK(provider, providerUserId);
		return externalUserConnectionRepository.findOne(pk);
	}

	public void updateUserAvatarImageId(long personId, Long userAvatarImageId) {
		UserEntity user = findByPrincipalId(personId);
		user.setAvatarImageId(userAvatarImageId);
		userRepo.saveAndFlush(user);
	}

	/**
	 * Confirms an email address of the given user, matched case-insensitively
	 * against the user's contact emails.
	 *
	 * @param userEntity
	 * @param email
	 * @return true if confirmed
	 */
	public boolean confirmEmail(UserEntity userEntity, String email) {
		if (StringUtils.isEmpty(email)) {
			return false;
		}

		if (userEntity.getContact() == null) {
			return false;
		}

		if (userEntity.getContact().getEmails() == null) {
			return false;
		}

		List<EmailEntity> emails = userEntity.getContact().getEmails();
		// Only the first matching entry is confirmed and saved; when nothing matches, false is
		// returned without saving.
		for (EmailEntity emailEntity : emails) {
			if (email.equalsIgnoreCase(emailEntity.getEmailAddress())) {
				emailEntity.setConfirmed(true);
				userRepo.saveAndFlush(userEntity);
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the guest flag directly and saves it, without touching the password or principal.
	 */
	public UserEntity updateGuestFlag(long personId, boolean guestFlag) {
		UserEntity user = findByPrincipalId(personId);
		user.setGuest(guestFlag);
		return userRepo.saveAndFlush(user);
	}
}
