/*
 * Finds promotions for a city, in random order and up to a count.
 */
package com.ro.lib.content.service;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.content.entity.promotion.PromotionEntity;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;

@Service
public class PromotionService {

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Keeps active, non-corporate promotions of restaurants in the city that have a date strictly
     * after today, so a promotion whose only date is today is left out. The join gives one row per
     * such date; GROUP BY p.id folds them back into one row per promotion before RAND() shuffles
     * them and count caps the result. city must not be null.
     */
    public List<PromotionEntity> findRandomByCity(CityEntity city, int count) {
        return entityManager.createQuery("SELECT p FROM PromotionEntity p JOIN p.dates d "
                + "WHERE p.active = true AND d > CURDATE() AND p.corporateExclusive <> 1 "
                + "AND p.place.neighborhood.city.id = :cityId GROUP BY p.id ORDER BY RAND()", PromotionEntity.class)
                .setParameter("cityId", city.getId())
                .setMaxResults(count)
                .getResultList();
    }
}
