/*
 * Maps onlinedb.visit rows to a Lombok data class with a database-generated id and a person_id.
 */
package com.ro.lib.visit.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "visit", schema = "onlinedb")
@Data
public class VisitEntity {

    @Id
    @Column(name = "visit_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    /**
     * A plain long column, not a JPA relation, so nothing is joined or loaded with it.
     */
    @Column(name = "person_id")
    private long personId;
}
