/*
 * Supplies restaurant candidates for a city: a curated featured list, and a list ranked by overlap
 * with one user's preferred cuisines and features.
 */
package com.ro.lib.online.repo;

import com.ro.lib.content.entity.restaurant.RestaurantEntity;
import com.ro.lib.online.entity.FeaturedRestaurantsEntity;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface FeaturedRestaurantsRepository extends JpaRepository<FeaturedRestaurantsEntity, Long> {
	
	/**
	 * Only active restaurants are kept; higher view_order comes first and RAND() varies the order
	 * among equal values on each call.
	 */
	@Query("select fr.restaurant from FeaturedRestaurantsEntity fr where fr.city.id = :cityId AND fr.restaurant.active = true ORDER BY view_order DESC , RAND()")
	List<RestaurantEntity> findByCity(@Param("cityId") int cityId);
	
	
	/**
	 * A restaurant survives only if some cuisine or feature id matches the user's preferences;
	 * more overlap produces more joined rows, so COUNT(r.id) ranks it higher, and no random
	 * tie-break is applied.
	 */
	@Query("SELECT r from RestaurantEntity r LEFT JOIN r.cuisines rcu LEFT JOIN r.features rf, "
			+ "UserPreferenceEntity up LEFT JOIN up.cuisines ucu LEFT JOIN up.features uf "
			+ "WHERE r.active = :active "
			+ "AND r.neighborhood.city.id = :cityId "
			+ "AND up.user.id = :personId "
			+ "AND (rcu.id=ucu.id OR rf.id=uf.id) "
			+ "GROUP BY r.id ORDER BY COUNT(r.id) DESC")
	List<RestaurantEntity> findFeaturedRestaurants(
				@Param("cityId")int cityId, 
				@Param("personId")long personId, 
				@Param("active")boolean active, 
				Pageable pageRequest);	

}
