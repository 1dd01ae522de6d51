/*
 * Maps a neighbourhood, with its generated id and the city it belongs to through city_id. The
 * restaurant and promotion queries reach a city through this link, as in r.neighborhood.city.id.
 */
package com.ro.lib.common.entity.contact;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "neighborhood", schema = "onlinedb")
@Data
public class NeighborhoodEntity {

    @Id
    @Column(name = "neighborhood_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

    @ManyToOne
    @JoinColumn(name = "city_id")
    private CityEntity city;
}
