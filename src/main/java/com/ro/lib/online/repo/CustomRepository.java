/*
 * Fetches a single custom entity for a pair made of a venue id and an external connection
 * provider, through an explicit JPQL query.
 */
package com.ro.lib.online.repo;

import com.ro.lib.online.entity.CustomEntity;
import com.ro.lib.online.service.social.ExternalConnectionProvider;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CustomRepository extends JpaRepository<CustomEntity, Long> { 
	/**
	 * The venueId argument is matched against the entity's own id, not a separate venue field;
	 * null comes back when nothing matches.
	 */
	@Query("SELECT w FROM CustomEntity w WHERE w.id = :venueId AND w.type = :customType")
	CustomEntity findByVenueAndType(@Param("venueId") long venueId, @Param("customType") ExternalConnectionProvider customType);
}
