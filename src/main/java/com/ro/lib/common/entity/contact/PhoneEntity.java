/*
 * Maps a contact's phone number, with an optional extension, a country, and flags for the default
 * number and confirmation. The country is mapped twice on country_id: once as a read-only
 * association and once as a writable Integer column, and the two setters keep them in agreement.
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

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "phone", schema = "onlinedb")
@Getter
@Setter
public class PhoneEntity {

    @Id
    @Column(name = "phone_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @ManyToOne
    @JoinColumn(name = "contact_id")
    private ContactEntity contact;

    @Column(name = "number")
    private Long number;

    @Column(name = "extension")
    private String extension;

    /**
     * With insertable and updatable false, Hibernate writes country_id only from countryId; this
     * association is only ever read.
     */
    @ManyToOne
    @JoinColumn(name = "country_id", insertable = false, updatable = false)
    private CountryEntity country;

    @Column(name = "country_id")
    private Integer countryId;

    @Column(name = "default_number")
    private boolean defaultNumber;

    @Column(name = "confirmed")
    private boolean confirmed;

    /**
     * Keeps the id column in step with the object; passing null clears both.
     */
    public void setCountry(CountryEntity country) {
        this.country = country;
        this.countryId = country == null ? null : country.getId();
    }

    /**
     * Drops a loaded country whose id differs, so getCountry never returns a country other than
     * the one countryId names. For example, with country 1 loaded, setCountryId(2) sets country to
     * null, and so does setCountryId(null).
     */
    public void setCountryId(Integer countryId) {
        if (country != null && !country.getId().equals(countryId)) {
            country = null;
        }
        this.countryId = countryId;
    }
}
