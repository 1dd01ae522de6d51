/*
 * Exposes only the inherited JPA CRUD and paging operations for external user connection mappings,
 * keyed by a composite primary key class.
 */
package com.ro.lib.online.repo;

import com.ro.lib.online.entity.ExternalUserConnectionMappingEntity;
import com.ro.lib.online.entity.ExternalUserConnectionMappingPK;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ExternalUserConnectionMappingRepository extends JpaRepository<ExternalUserConnectionMappingEntity, ExternalUserConnectionMappingPK> { 

}
