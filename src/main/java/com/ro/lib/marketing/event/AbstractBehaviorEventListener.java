/*
 * Turns published payloads into saved behaviour rows: a subclass fixes one BehaviorEvent in its
 * constructor and maps each payload either to a BehaviorEntity or to null. Spring wraps a plain
 * object published through the context in a PayloadApplicationEvent and delivers it to
 * onApplicationEvent.
 */
package com.ro.lib.marketing.event;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.marketing.entity.BehaviorEntity;
import com.ro.lib.marketing.entity.BehaviorEntity.BehaviorEvent;
import com.ro.lib.marketing.repo.BehaviorRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.PayloadApplicationEvent;

/**
 * Receives each event of type E published through the Spring context and saves the behaviour record
 * that {@link #getBehaviorEntity(Object)} computes for it, if any.
 */
public abstract class AbstractBehaviorEventListener<E> implements ApplicationListener<PayloadApplicationEvent<E>> {

    protected final BehaviorEvent behaviorEvent;

    /**
     * Field injection sets this only when Spring creates the listener; an instance built with new
     * has it null.
     */
    @Autowired
    private BehaviorRepository behaviorRepository;

    public AbstractBehaviorEventListener(BehaviorEvent behaviorEvent) {
        this.behaviorEvent = behaviorEvent;
    }

    public abstract BehaviorEntity getBehaviorEntity(E event);

    /**
     * Helper for subclasses that builds an unsaved record with its client and event set;
     * BehaviorEntity.prePersist fills the time when the record is saved.
     */
    public BehaviorEntity getBehaviorEntity(ClientEntity client, BehaviorEvent event) {
        BehaviorEntity behavior = new BehaviorEntity();
        behavior.setClient(client);
        behavior.setEvent(event);
        return behavior;
    }

    @Override
    public void onApplicationEvent(PayloadApplicationEvent<E> event) {
        BehaviorEntity behavior = getBehaviorEntity(event.getPayload());
        // A null result means this payload is not logged, so nothing is saved.
        if (behavior != null) {
            behaviorRepository.save(behavior);
        }
    }
}
