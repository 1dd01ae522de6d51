/*
 * Supplies promotion candidates for a city: a curated featured list, and a list ranked by how well
 * each promotion's place matches one user's saved cuisine and feature preferences. Both queries
 * keep only active promotions that are not corporate exclusive and that have at least one date
 * after today.
 */
package com.ro.lib.online.repo;

import com.ro.lib.content.entity.promotion.PromotionEntity;
import com.ro.lib.online.entity.FeaturedPromotionsEntity;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface FeaturedPromotionsRepository extends JpaRepository<FeaturedPromotionsEntity, Long>{

	
	/**
	 * Joining dates yields one row per future date, so GROUP BY collapses them into one promotion;
	 * higher view_order comes first and RAND() shuffles equal values on each call.
	 */
	@Query("select fp.promotion from FeaturedPromotionsEntity fp JOIN fp.promotion.dates d  where fp.city.id = :cityId AND fp.promotion.active = true and d > CURDATE() AND fp.promotion.corporateExclusive <> 1 GROUP BY fp.promotion.id ORDER BY view_order DESC, RAND()")
	List<PromotionEntity> findByCity(@Param("cityId") int cityId);
	
	/**
	 * Restaurants and user preferences are cross joined and kept only where a cuisine or feature
	 * id matches, so COUNT(p.id) grows with the number of matching joined rows (and future dates)
	 * and ranks closer matches first, with RAND() breaking ties.
	 */
	@Query("SELECT p from PromotionEntity p JOIN p.dates d, "
			+ "RestaurantEntity r LEFT JOIN r.cuisines rcu LEFT JOIN r.features rf, "
			+ "UserPreferenceEntity up LEFT JOIN up.cuisines ucu LEFT JOIN up.features uf "
			+ "WHERE p.place.id = r.id "
			+ "AND r.neighborhood.city.id = :cityId "
			+ "AND up.user.id = :personId "
			+ "AND (rcu.id=ucu.id OR rf.id=uf.id) "
			+ "AND p.active = true and d > CURDATE() AND p.corporateExclusive <> 1 "
			+ "GROUP BY p.id ORDER BY COUNT(p.id) DESC, RAND()")
	List<PromotionEntity> findFeaturedPromotions(
				@Param("cityId")int cityId, 
				@Param("personId")long personId, 
				Pageable pageRequest);	
}
