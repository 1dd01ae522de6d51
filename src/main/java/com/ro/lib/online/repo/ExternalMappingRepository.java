/*
 * Reads external mapping rows either by id and mapping type together, or as every row sharing one
 * external id.
 */
package com.ro.lib.online.repo;

import com.ro.lib.online.entity.ExternalMappingEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ExternalMappingRepository extends JpaRepository<ExternalMappingEntity, Long> { 
	
	ExternalMappingEntity findOneByIdAndType(long id, ExternalMappingEntity.MappingType type);
	
	/**
	 * Returns an empty list, not null, when no row has that external id.
	 */
	List<ExternalMappingEntity> findAllByExternalId(long externalId);
	
}
