/*
 * Maps onlinedb.country, reference data whose ids are assigned rather than generated, with a
 * two-letter ISO code and the phone calling code.
 */
package com.ro.lib.common.entity.contact;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "country", schema = "onlinedb")
@Data
public class CountryEntity {

    @Id
    @Column(name = "country_id")
    private Integer id;

    @Column(name = "iso2")
    private String iso2;

    @Column(name = "calling_code")
    private int callingCode;
}
