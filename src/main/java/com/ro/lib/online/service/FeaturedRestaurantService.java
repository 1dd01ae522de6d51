/*
 * Builds lists of featured restaurants for a city, optionally personalized for one user. The
 * anonymous path starts from the curated city list and tops it up with random city restaurants;
 * the personalized path starts from preference-ranked active restaurants and tops it up from the
 * anonymous result. Both paths skip duplicates by equals and stop once the requested count is
 * reached.
 */
package com.ro.lib.online.service;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.content.entity.restaurant.RestaurantEntity;
import com.ro.lib.content.service.RestaurantService;
import com.ro.lib.online.repo.FeaturedRestaurantsRepository;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class FeaturedRestaurantService {

	
	private static final int FEATURED_RESTAURANT_DEFAULT_COUNT= 15;
	
	@Autowired
	private FeaturedRestaurantsRepository featuredRestaurantsRepository;
	
	@Autowired
	private RestaurantService restaurantService;
	
	public List<RestaurantEntity> getRestaurantList(int cityId){
		return this.featuredRestaurantsRepository.findByCity(cityId);
	}
	
	/**
	 * Results are cached per city and count in the cache named fifteen_minutes; calls from the
	 * other overload in this class go straight to the method, bypassing the Spring proxy and thus
	 * this cache.
	 */
	@Cacheable("fifteen_minutes")
	public List<RestaurantEntity> getFeaturedRestaurants(CityEntity city, int restaurantsCount){
		
	    List<RestaurantEntity> featuredRestaurants = getRestaurantList(city.getId());
	    // Example: a count of 15 with 12 curated restaurants asks for 15 random ones and adds
	    // unseen ones until the list holds 15.
	    if(featuredRestaurants.size() < restaurantsCount){
	        
	    	List<RestaurantEntity> randomList = restaurantService.findRandomByCity(city, restaurantsCount);
	    	
	    	for (RestaurantEntity restaurant : randomList) {
	    		
				if(!featuredRestaurants.contains(restaurant))
				{
					featuredRestaurants.add(restaurant);
				}
				
				if(featuredRestaurants.size() == restaurantsCount)
				{
					break;
				}
			}
	 
	    }
	 
	    // More than the count can remain only when the curated list alone was longer; 20 curated
	    // with a count of 15 returns the first 15.
	    if(featuredRestaurants.size()>restaurantsCount)
	    	return featuredRestaurants.subList(0, restaurantsCount); 
	    else
	    	return featuredRestaurants;
	}
	
	
	public List<RestaurantEntity> getFeaturedRestaurants(CityEntity city, Long personId, Integer restaurantCount){
		
		List<RestaurantEntity> featuredRestaurants = new ArrayList<>();
		
		// A null count falls back to 15.
		if(restaurantCount == null){
			restaurantCount = FEATURED_RESTAURANT_DEFAULT_COUNT;
		}
		
		// Without a user there is nothing to personalize, so the anonymous city list is returned
		// as is.
		if(personId == null){
			return getFeaturedRestaurants(city, restaurantCount);
		}
		
		// Only active restaurants are requested, as the first page sized to the count.
		featuredRestaurants = this.featuredRestaurantsRepository.findFeaturedRestaurants(city.getId(), personId, true, new PageRequest(0, restaurantCount));
		
		// Example: a count of 15 with 4 preference matches leaves 11 to fill from the city list,
		// skipping restaurants already present.
		int remainingItems = restaurantCount - featuredRestaurants.size();
		
		if(remainingItems > 0){
			
			List<RestaurantEntity> cityRestaurants = getFeaturedRestaurants(city, restaurantCount);
			
			for (RestaurantEntity restaurant : cityRestaurants) {
				if(!featuredRestaurants.contains(restaurant)){
					
					featuredRestaurants.add(restaurant);
					if(featuredRestaurants.size() >= restaurantCount){
						break;
					}				
				}
			}
		}			
		
		return featuredRestaurants;
	}
	
}
