/*
 * Spring Data derives findByPersonId from its name: it returns every guest with that person id, or
 * an empty list if there are none.
 */
package com.ro.lib.guest.repo;

import com.ro.lib.guest.entity.GuestEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface GuestRepository extends JpaRepository<GuestEntity, Long> {

	List<GuestEntity> findByPersonId(long personId);
}
