/*
 * Builds lists of featured promotions for a city, optionally personalized for one user. The
 * anonymous path starts from the curated city list and tops it up with random city promotions; the
 * personalized path starts from preference-ranked promotions and tops it up from the anonymous
 * result. Both paths skip duplicates by equals and stop once the requested count is reached.
 */
package com.ro.lib.online.service;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.content.entity.promotion.PromotionEntity;
import com.ro.lib.content.service.PromotionService;
import com.ro.lib.online.repo.FeaturedPromotionsRepository;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class FeaturedPromotionService {


	private static final int FEATURED_PROMOTION_DEFAULT_COUNT= 15;
	
	@Autowired
	private FeaturedPromotionsRepository featuredPromotionsRepository;
	
	@Autowired
	private PromotionService promotionService;
	
	public List<PromotionEntity> getPromotionsList(int cityId){
		return this.featuredPromotionsRepository.findByCity(cityId);
	}
	
	/**
	 * Results are cached per city and count in the cache named fifteen_minutes; calls from the
	 * other overload in this class go straight to the method, bypassing the Spring proxy and thus
	 * this cache.
	 */
	@Cacheable("fifteen_minutes")
	public List<PromotionEntity> getFeaturedPromotions(CityEntity city, int promotionsCount){
		
	    List<PromotionEntity> featuredPromotions = getPromotionsList(city.getId());
	    // Example: a count of 15 with 10 curated promotions asks for 15 random ones and adds the
	    // unseen ones until 15 is reached.
	    if(featuredPromotions.size() < promotionsCount){
	        
	    	List<PromotionEntity> randomList = promotionService.findRandomByCity(city, promotionsCount);
	    	
	    	for (PromotionEntity promotion : randomList) {
				if(!featuredPromotions.contains(promotion))
				{
					featuredPromotions.add(promotion);
				}
				
				if(featuredPromotions.size() == promotionsCount)
				{
					break;
				}
			}
	 
	    }
	 
	    // More than the count can remain only when the curated list alone was longer, because
	    // filling stops at exactly the count; 20 curated with a count of 15 returns the first 15.
	    if(featuredPromotions.size()>promotionsCount)
	    	return featuredPromotions.subList(0, promotionsCount); 
	    else
	    	return featuredPromotions;
	}
	
	
	public List<PromotionEntity> getFeaturedPromotions(CityEntity city, Long personId, Integer promotionCount){
		
		List<PromotionEntity> featuredPromotions = new ArrayList<>();
		
		// A null count falls back to 15.
		if(promotionCount == null){
			promotionCount = FEATURED_PROMOTION_DEFAULT_COUNT;
		}
		
		// Without a user there is nothing to personalize, so the anonymous city list is returned
		// as is.
		if(personId == null){
			return getFeaturedPromotions(city, promotionCount);
		}
		
		featuredPromotions = this.featuredPromotionsRepository.findFeaturedPromotions(city.getId(), personId, new PageRequest(0, promotionCount));
		
		// Example: a count of 15 with 6 preference matches leaves 9 to fill from the city list,
		// skipping promotions already present.
		int remainingItems = promotionCount - featuredPromotions.size();
		
		if(remainingItems > 0){
			
			List<PromotionEntity> cityPromotions = getFeaturedPromotions(city, promotionCount);
			
			for (PromotionEntity promotion : cityPromotions) {
				if(!featuredPromotions.contains(promotion)){
					
					featuredPromotions.add(promotion);
					if(featuredPromotions.size() >= promotionCount){
						break;
					}				
				}
			}
		}			
		
		return featuredPromotions;
	}
}
