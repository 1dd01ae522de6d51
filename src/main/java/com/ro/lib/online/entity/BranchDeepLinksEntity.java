/*
 * Maps a row of branch_deep_links: a generated Integer id, which stays null until the row is
 * persisted, and a data string this class does not interpret.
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
@Table(name = "branch_deep_links", schema = "onlinedb")
@Data
public class BranchDeepLinksEntity {

    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "data")
    private String data;
}
