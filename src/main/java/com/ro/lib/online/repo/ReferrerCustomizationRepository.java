/*
 * Finds a referrer customization by exact match on its name field, returning null when none
 * exists; all other operations come from JpaRepository.
 */
package com.ro.lib.online.repo;

import com.ro.lib.online.entity.ReferrerCustomizationEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ReferrerCustomizationRepository extends JpaRepository<ReferrerCustomizationEntity, Long> {

	@Query ("SELECT r FROM ReferrerCustomizationEntity r WHERE r.name = :name")
	public ReferrerCustomizationEntity findByName(@Param("name") String referrer);
}
