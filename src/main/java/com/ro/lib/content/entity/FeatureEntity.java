/*
 * Maps a named restaurant feature with a generated id; restaurants link to features many-to-many
 * through the restaurant_features join table.
 */
package com.ro.lib.content.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "feature", schema = "onlinedb")
@Data
public class FeatureEntity {

    @Id
    @Column(name = "feature_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "name")
    private String name;
}
