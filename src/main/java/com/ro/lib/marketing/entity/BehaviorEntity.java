/*
 * Maps one logged behaviour event: the client it concerns, which BehaviorEvent it was, and when it
 * was created. The event is stored by enum name, so renaming a constant leaves old rows
 * unreadable, while reordering the constants is harmless. AbstractBehaviorEventListener builds
 * these records and saves them through BehaviorRepository. Only prePersist sets the time, so a
 * later update keeps the first timestamp.
 */
package com.ro.lib.marketing.entity;

import com.ro.lib.common.entity.client.ClientEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Data;

import org.joda.time.LocalDateTime;

@Entity
@Table(name = "behavior", schema = "onlinedb")
@Data
public class BehaviorEntity {

    public enum BehaviorEvent {
        CLIENT_ACTIVE_PROMOTION_EVENT, MEMBER_FORGET_PASS_EVENT, MEMBER_EMAIL_CHANGED_EVENT,
        MEMBER_SIGNUP_EVENT, MEMBER_SIGNUP_GUEST_EVENT, TEXT_ME_THE_APP_EVENT
    }

    @Id
    @Column(name = "behavior_id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @ManyToOne
    @JoinColumn(name = "client_id")
    private ClientEntity client;

    @Column(name = "event")
    @Enumerated(EnumType.STRING)
    private BehaviorEvent event;

    @Column(name = "create_timestamp", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
    private LocalDateTime createTimestamp;

    @PrePersist
    public void prePersist() {
        createTimestamp = new LocalDateTime(System.currentTimeMillis());
    }
}
