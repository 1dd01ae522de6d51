/*
 * Manages a user's favorite restaurants on top of the favorites repository: adding, removing,
 * paging, counting and toggling. Each favorite is identified by its user and restaurant ids, which
 * together form the composite key used for lookups and deletes.
 */
package com.ro.lib.online.service;

import com.ro.lib.online.entity.FavoriteRestaurantEntity;
import com.ro.lib.online.entity.FavoriteRestaurantPK;
import com.ro.lib.online.repo.FavoriteRestaurantRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class FavoriteRestaurantService {

	@Autowired
	private FavoriteRestaurantRepository favoriteRestaurantRepository;
	
	
	/**
	 * save inserts a new favorite or merges into the row that already has the same key.
	 */
	public void addFavoriteRestaurant(FavoriteRestaurantEntity favoriteRestaurantEntity){
		favoriteRestaurantRepository.save(favoriteRestaurantEntity);
	}
	
	/**
	 * Spring Data's delete by id fails with EmptyResultDataAccessException when no row has that
	 * key.
	 */
	public void deleteFavoriteRestaurant(long userId, long restaurantId){
		favoriteRestaurantRepository.delete(new FavoriteRestaurantPK(userId, restaurantId));
	}
	
	
	/**
	 * pageNumber is zero-based: page 0 with size 10 returns the ten most recently updated
	 * favorites.
	 */
	public List<FavoriteRestaurantEntity> getUserFavoriteRestaurants(long userId, int pageNumber, int pageSize){
		return this.favoriteRestaurantRepository.findAllByUserIdOrderByUpdateTimestampDesc(userId, new PageRequest(pageNumber, pageSize));
	}
	
	
	public long getFavoriteCount(long userId){		
		return this.favoriteRestaurantRepository.getFavoriteCount(userId);
	}
	
	/**
	 * Checks, then acts, in separate repository calls; it returns the new state, true when the
	 * restaurant was just added and false when it was just removed.
	 */
	public boolean toggleFavoriteRestaurant(long userId, long restaurantId){
		
		if(isFavoriteRestaurant(userId, restaurantId)){
			deleteFavoriteRestaurant(userId, restaurantId);
			return false;
		}
		else{
			FavoriteRestaurantEntity favoriteRestaurantEntity = new FavoriteRestaurantEntity();
			favoriteRestaurantEntity.setRestaurantId(restaurantId);
			favoriteRestaurantEntity.setUserId(userId);
			addFavoriteRestaurant(favoriteRestaurantEntity);
			return true;
		}
	}
	
	/**
	 * A row under the composite key means the restaurant is a favorite; findOne returns null
	 * otherwise.
	 */
	public boolean isFavoriteRestaurant(long userId, long restaurantId){
		
		FavoriteRestaurantPK favoriteRestaurantPK = new FavoriteRestaurantPK(userId, restaurantId);
		
		FavoriteRestaurantEntity favoriteRestaurantEntity = favoriteRestaurantRepository.findOne(favoriteRestaurantPK);
		
		if (favoriteRestaurantEntity == null)
			return false;
		else
			return true;
	}
}
