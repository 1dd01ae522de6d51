/*
 * Spring Data repository that gives save, find and delete for behaviour records keyed by a Long
 * id.
 */
package com.ro.lib.marketing.repo;

import com.ro.lib.marketing.entity.BehaviorEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface BehaviorRepository extends JpaRepository<BehaviorEntity, Long> {

}
