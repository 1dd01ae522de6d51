/*
 * Returns the curated featured restaurants for a city through the same repository query as
 * FeaturedRestaurantService.getRestaurantList; the class carries no Spring stereotype annotation.
 */
package com.ro.lib.online.service;

import com.ro.lib.content.entity.restaurant.RestaurantEntity;
import com.ro.lib.online.repo.FeaturedRestaurantsRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class FeaturedRestaurantsService {
	
	@Autowired
	private FeaturedRestaurantsRepository featuredRestaurantsRepository;
	
	public List<RestaurantEntity> getRestaurantList(int cityId){
		return this.featuredRestaurantsRepository.findByCity(cityId);
	}
}
