/*
 * Maps onlinedb.city by its generated id alone; neighbourhoods point to it, and the promotion and
 * restaurant queries filter on that id.
 */
package com.ro.lib.common.entity.contact;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "city", schema = "onlinedb")
@Data
public class CityEntity {

    @Id
    @Column(name = "city_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
}
