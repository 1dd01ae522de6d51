/*
 * Returns the curated featured promotions for a city through the same repository query as
 * FeaturedPromotionService.getPromotionsList; the class carries no Spring stereotype annotation.
 */
package com.ro.lib.online.service;

import com.ro.lib.content.entity.promotion.PromotionEntity;
import com.ro.lib.online.repo.FeaturedPromotionsRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class FeaturedPromotionsService {

	@Autowired
	private FeaturedPromotionsRepository featuredPromotionsRepository;
	
	public List<PromotionEntity> getPromotionsList(int cityId){
		return featuredPromotionsRepository.findByCity(cityId);
	}
}
