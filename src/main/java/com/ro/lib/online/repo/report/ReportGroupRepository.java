/*
 * Lists every report group sorted ascending by its order field, in addition to the inherited JPA
 * operations.
 */
package com.ro.lib.online.repo.report;

import com.ro.lib.online.entity.report.ReportGroupEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface ReportGroupRepository extends JpaRepository<ReportGroupEntity, Long> { 
	@Query("select r from ReportGroupEntity r order by r.order asc")
	public List<ReportGroupEntity> findAllOrderByOrder();
}
