/*
 * Stores a person's login credential as a BCrypt hash in the principal table. Creating a principal
 * and changing its password both go through updatePassword, which writes the row by merge, so one
 * call either inserts the row or replaces it.
 */
package com.ro.lib.auth.service;

import com.ro.lib.auth.entity.PrincipalEntity;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PrincipalService {

    /**
     * BCrypt salts each hash, so encoding the same password twice gives different strings; check a
     * password with matches, not by comparing hashes.
     */
    private final PasswordEncoder passwordEncoder = new BCryptPasswordEncoder();

    @PersistenceContext
    private EntityManager entityManager;

    @Transactional
    public void createPrincipal(long personId, String password) {
        updatePassword(personId, password);
    }

    @Transactional
    public void updatePassword(long personId, String newPassword) {
        PrincipalEntity principal = new PrincipalEntity();
        principal.setPersonId(personId);
        // a guest has no password yet
        principal.setPasswordHash(newPassword == null ? null : passwordEncoder.encode(newPassword));
        // Merging a new instance with its id set updates the row that has that person id, or
        // inserts one if none exists. Every column is overwritten, so a null password clears a
        // stored hash.
        entityManager.merge(principal);
    }
}
