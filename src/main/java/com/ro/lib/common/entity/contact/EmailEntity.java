/*
 * Maps one email address of a contact, with flags marking the contact's default address and
 * whether the address is confirmed. The contact_id foreign key is held here, which makes this the
 * owning side of ContactEntity.emails.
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
@Table(name = "email", schema = "onlinedb")
@Getter
@Setter
public class EmailEntity {

    @Id
    @Column(name = "email_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    /**
     * Adding an email to ContactEntity.emails alone does not link it; contact_id is written from
     * this field.
     */
    @ManyToOne
    @JoinColumn(name = "contact_id")
    private ContactEntity contact;

    @Column(name = "email_address")
    private String emailAddress;

    @Column(name = "default_email")
    private boolean defaultEmail;

    @Column(name = "confirmed")
    private boolean confirmed;
}
