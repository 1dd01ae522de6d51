/*
 * Loads web templates by their templateId field, not by the entity's primary key.
 */
package com.ro.lib.online.repo;

import com.ro.lib.online.entity.WebTemplateEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface WebTemplateRepository extends JpaRepository<WebTemplateEntity, Long> { 

	/**
	 * Returns null when no template has that templateId.
	 */
	@Query("SELECT t FROM WebTemplateEntity t WHERE t.templateId = :templateId")
	public WebTemplateEntity get(@Param("templateId") long templateId);
	
}
