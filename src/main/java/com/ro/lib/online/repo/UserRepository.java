/*
 * Finds users by contact email, by phone number or by a linked external provider account, joining
 * through the user's contact and connection mapping collections.
 */
package com.ro.lib.online.repo;

import com.ro.lib.online.entity.UserEntity;
import com.ro.lib.online.service.social.ExternalConnectionProvider;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface UserRepository extends JpaRepository<UserEntity, Long> { 

	/**
	 * Both sides are lowercased, so the match ignores case; DISTINCT keeps a user with two
	 * matching emails from appearing twice.
	 */
	@Query("SELECT DISTINCT u FROM UserEntity u INNER JOIN u.contact.emails e WHERE LOWER(e.emailAddress) = LOWER(:emailAddress)")
	public List<UserEntity> findByEmailAddressQ(@Param("emailAddress") String emailAddress);
	
	/**
	 * Same case-insensitive match, further limited to guest or non-guest users by the guest flag.
	 */
	@Query("SELECT DISTINCT u FROM UserEntity u INNER JOIN u.contact.emails e WHERE LOWER(e.emailAddress) = LOWER(:emailAddress) AND u.guest = :guest")
	public List<UserEntity> findByEmailAddress(@Param("emailAddress") String emailAddress, @Param("guest") boolean guest);
	
	@Query("SELECT DISTINCT u FROM UserEntity u INNER JOIN u.contact.phones p WHERE p.number = :number")
	public List<UserEntity> findByPhoneNumber(@Param("number") long phoneNumber);
	
	/**
	 * A single-result query: it returns null when no mapping matches and fails if several distinct
	 * users match.
	 */
	@Query("SELECT DISTINCT u FROM UserEntity u INNER JOIN u.externalUserConnectionMapping c WHERE c.provider = :provider AND c.providerUserId = :providerUserId")
	public UserEntity findByExternalUserConnection(@Param("provider") ExternalConnectionProvider provider, @Param("providerUserId") String providerUserId);
}
