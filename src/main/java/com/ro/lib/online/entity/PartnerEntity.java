/*
 * Maps onlinedb.partner rows to a Lombok data class whose id the database generates on insert.
 */
package com.ro.lib.online.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "partner", schema = "onlinedb")
@Data
public class PartnerEntity {

    @Id
    @Column(name = "partner_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Backticks make the database read key as a column name, not as a keyword.
     */
    @Column(name = "`key`")
    private String key;
}
