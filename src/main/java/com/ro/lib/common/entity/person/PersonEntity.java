/*
 * Maps a person: name, city id, gender, birth date, a one-to-one contact, and create and update
 * times. JOINED inheritance keeps each subclass's own columns in a table joined on person_id.
 * @Audited makes Envers record every change to a person, but changes made inside the contact are
 * not audited. The lifecycle callbacks stamp both times in Java, so the column defaults only
 * matter for rows inserted outside JPA.
 */
package com.ro.lib.common.entity.person;

import com.ro.lib.common.domain.person.Gender;
import com.ro.lib.common.entity.contact.ContactEntity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

@Entity
@Table(name = "person", schema = "onlinedb")
@Inheritance(strategy = InheritanceType.JOINED)
@Data
@Audited
public class PersonEntity {

    @Id
    @Column(name = "person_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "name")
    private String name;

    /**
     * A plain id, not a mapped CityEntity link, so setting it loads or checks no city in Java.
     */
    @Column(name = "city_id")
    private Integer cityId;

    @Column(name = "gender")
    @Enumerated(EnumType.STRING)
    private Gender gender;

    @Column(name = "date_of_birth")
    private LocalDate dateOfBirth;

    /**
     * CascadeType.ALL persists, merges and removes the contact along with the person, and the
     * contact in turn cascades to its emails and phones.
     */
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "contact_id")
    @Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
    private ContactEntity contact;

    @Column(name = "update_timestamp", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
    protected LocalDateTime updateTimestamp;

    @Column(name = "create_timestamp", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
    protected LocalDateTime createTimestamp;

    @PrePersist
    public void prePersist() {
        // Both times come from one instant, so a new row has equal create and update times.
        updateTimestamp = createTimestamp = new LocalDateTime(System.currentTimeMillis());
    }

    @PreUpdate
    public void preUpdate() {
        // Only the update time moves; the create time keeps its first value.
        updateTimestamp = new LocalDateTime(System.currentTimeMillis());
    }
}
