/*
 * Returns up to count active restaurants whose neighbourhood lies in the given city, shuffled by
 * the database's RAND(), so repeated calls can differ in both order and choice.
 */
package com.ro.lib.content.service;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.content.entity.restaurant.RestaurantEntity;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;

@Service
public class RestaurantService {

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Only the city's id is used, so city must not be null; a negative count makes setMaxResults
     * throw IllegalArgumentException.
     */
    public List<RestaurantEntity> findRandomByCity(CityEntity city, int count) {
        return entityManager.createQuery("SELECT r FROM RestaurantEntity r "
                + "WHERE r.active = true AND r.neighborhood.city.id = :cityId ORDER BY RAND()", RestaurantEntity.class)
                .setParameter("cityId", city.getId())
                .setMaxResults(count)
                .getResultList();
    }
}
