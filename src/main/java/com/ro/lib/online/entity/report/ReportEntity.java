/*
 * Maps onlinedb.report rows to a Lombok data class holding a url, with an id the database
 * generates.
 */
package com.ro.lib.online.entity.report;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "report", schema = "onlinedb")
@Data
public class ReportEntity {

    /**
     * The id is a primitive long, so an unsaved entity reads 0 rather than null.
     */
    @Id
    @Column(name = "report_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "url")
    private String url;
}
