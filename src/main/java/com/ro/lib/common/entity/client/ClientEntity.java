/*
 * Maps onlinedb.client with nothing but its database-generated id, which restaurants and behaviour
 * records reference to name a client.
 */
package com.ro.lib.common.entity.client;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "client", schema = "onlinedb")
@Data
public class ClientEntity {

    @Id
    @Column(name = "client_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
}
