/*
 * Maps a contact row that groups email addresses and phone numbers, each child row pointing back
 * through its own contact field. Both lists load eagerly whenever a contact is read, and every
 * persistence operation cascades to them, so saving a contact also saves its emails and phones.
 * getDefaultEmail and getDefaultPhone pick the flagged entry out of those loaded lists.
 */
package com.ro.lib.common.entity.contact;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity
@Table(name = "contact", schema = "onlinedb")
@Getter
@Setter
public class ContactEntity {

    public enum ContactType {
        PERSON
    }

    @Id
    @Column(name = "contact_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "type")
    @Enumerated(EnumType.STRING)
    private ContactType type;

    /**
     * SELECT mode with laziness off loads each list with its own query right after the contact,
     * rather than joining both lists into one result.
     */
    @Fetch(FetchMode.SELECT)
    @LazyCollection(LazyCollectionOption.FALSE)
    @OneToMany(mappedBy = "contact", cascade = CascadeType.ALL)
    private List<EmailEntity> emails;

    @Fetch(FetchMode.SELECT)
    @LazyCollection(LazyCollectionOption.FALSE)
    @OneToMany(mappedBy = "contact", cascade = CascadeType.ALL)
    private List<PhoneEntity> phones;

    /**
     * Returns the first email flagged default, in list order, or null when the list is null, empty
     * or has no flagged entry; any later flagged emails are ignored.
     */
    public EmailEntity getDefaultEmail() {
        if (emails != null) {
            for (EmailEntity email : emails) {
                if (email.isDefaultEmail()) {
                    return email;
                }
            }
        }
        return null;
    }

    /**
     * Same rule as getDefaultEmail, applied to phones: the first one flagged defaultNumber,
     * otherwise null.
     */
    public PhoneEntity getDefaultPhone() {
        if (phones != null) {
            for (PhoneEntity phone : phones) {
                if (phone.isDefaultNumber()) {
                    return phone;
                }
            }
        }
        return null;
    }
}
