/*
 * Looks up a single report by its url field, returning null when no report has that url.
 */
package com.ro.lib.online.repo.report;

import com.ro.lib.online.entity.report.ReportEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ReportRepository extends JpaRepository<ReportEntity, Long> { 
	ReportEntity findOneByUrl(String url);
}
