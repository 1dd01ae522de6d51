/*
 * Looks up branch deep link records by their stored data value, returning one entity or null when
 * absent.
 */
package com.ro.lib.online.repo;

import com.ro.lib.online.entity.BranchDeepLinksEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface BranchDeepLinksRepository extends JpaRepository<BranchDeepLinksEntity, Integer> { 
	BranchDeepLinksEntity findOneByData(String data);
}
