/*
 * Stores a user's favorite restaurants under a composite user and restaurant key, and reads them
 * back as newest-first pages or as a count.
 */
package com.ro.lib.online.repo;

import com.ro.lib.online.entity.FavoriteRestaurantEntity;
import com.ro.lib.online.entity.FavoriteRestaurantPK;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface FavoriteRestaurantRepository extends JpaRepository<FavoriteRestaurantEntity, FavoriteRestaurantPK> {

	
	/**
	 * The derived query filters on userId and sorts by updateTimestamp descending; the Pageable
	 * only picks which slice of that order comes back.
	 */
	List<FavoriteRestaurantEntity> findAllByUserIdOrderByUpdateTimestampDesc(long userId, Pageable pageable);
	
	@Query("SELECT count(fav) FROM FavoriteRestaurantEntity fav WHERE fav.userId= :userId")
	long getFavoriteCount(@Param("userId")long userId);
}
