/*
 * Maps onlinedb.report_group rows to a Lombok data class with a generated id and an order number.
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
@Table(name = "report_group", schema = "onlinedb")
@Data
public class ReportGroupEntity {

    @Id
    @Column(name = "group_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    /**
     * Backticks let the column named order, an SQL keyword, be used as a name.
     */
    @Column(name = "`order`")
    private int order;
}
