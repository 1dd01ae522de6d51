package com.ro.lib;

import com.ro.lib.config.LibraryConfiguration;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/** Runs a test through the library's Spring context on MariaDB; rows are made unique per run. */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = LibraryConfiguration.class)
public abstract class DatabaseTest {

    @PersistenceContext
    protected EntityManager entityManager;

    @Autowired
    private PlatformTransactionManager transactionManager;

    /**
     * Appends nanoTime so reruns on one database don't collide, e.g. "fav" plus 123456789 gives
     * "fav123456789".
     */
    protected static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    /** Saves test rows that no repository of the library writes. */
    protected void persist(Object... entities) {
        // Runs in its own committed transaction, since the shared EntityManager refuses persist
        // outside one.
        new TransactionTemplate(transactionManager).execute(status -> {
            for (Object entity : entities) {
                entityManager.persist(entity);
            }
            return null;
        });
    }
}
