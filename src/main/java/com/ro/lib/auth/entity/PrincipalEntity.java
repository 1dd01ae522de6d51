/*
 * Maps a row of onlinedb.principal: the person id, assigned by the caller rather than generated,
 * is the key, alongside a password hash.
 */
package com.ro.lib.auth.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "principal", schema = "onlinedb")
@Data
public class PrincipalEntity {

    @Id
    @Column(name = "person_id")
    private long personId;

    @Column(name = "password_hash")
    private String passwordHash;
}
