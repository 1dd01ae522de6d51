/*
 * Gives user preference entities the inherited JPA CRUD and paging operations, keyed by a long id.
 */
package com.ro.lib.online.repo;

import com.ro.lib.online.entity.UserPreferenceEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserPreferenceRepository extends JpaRepository<UserPreferenceEntity, Long> { 

}
