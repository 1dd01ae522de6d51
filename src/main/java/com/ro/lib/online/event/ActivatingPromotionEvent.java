/*
 * Wraps a PromotionEntity; getPlace delegates to the promotion's getPlace, so it throws
 * NullPointerException if the promotion is null.
 */
package com.ro.lib.online.event;

import com.ro.lib.content.entity.promotion.PromotionEntity;
import com.ro.lib.content.entity.restaurant.RestaurantEntity;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ActivatingPromotionEvent {

    private PromotionEntity promotion;

    public RestaurantEntity getPlace() {
        return promotion.getPlace();
    }
}
