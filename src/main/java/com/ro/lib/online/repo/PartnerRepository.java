/*
 * Looks up a partner by its key field with an explicit JPQL query, returning null when no partner
 * has that key.
 */
package com.ro.lib.online.repo;

import com.ro.lib.online.entity.PartnerEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface PartnerRepository extends JpaRepository<PartnerEntity, Long> {

	@Query ("SELECT p FROM PartnerEntity p WHERE p.key = :partnerKey")
	PartnerEntity findByKey(@Param("partnerKey") String key);
}
