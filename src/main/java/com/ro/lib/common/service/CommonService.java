/*
 * Reads a country by primary key through the shared entity manager. getCountry returns null when
 * no country has that id, as EntityManager.find does.
 */
package com.ro.lib.common.service;

import com.ro.lib.common.entity.contact.CountryEntity;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;

@Service
public class CommonService {

    @PersistenceContext
    private EntityManager entityManager;

    public CountryEntity getCountry(int countryId) {
        return entityManager.find(CountryEntity.class, countryId);
    }
}
