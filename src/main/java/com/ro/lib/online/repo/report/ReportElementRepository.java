/*
 * Gives report elements the inherited JPA CRUD and paging operations, keyed by a long id.
 */
package com.ro.lib.online.repo.report;

import com.ro.lib.online.entity.report.ReportElementEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ReportElementRepository extends JpaRepository<ReportElementEntity, Long> { }
