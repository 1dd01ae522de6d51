/*
 * Persists one user's preferences in a row keyed by the person id, with a dining city, eagerly
 * loaded cuisine and feature lists, and a key/value table of string settings. The typed accessors
 * at the bottom read that key/value map and turn its strings into an enum, a nullable text or
 * booleans, so callers never parse the raw values themselves. Equality and hash code use only
 * userId, so two instances with the same id compare equal whatever their collections hold.
 */
package com.ro.lib.online.entity;

import com.ro.lib.common.entity.contact.CityEntity;
import com.ro.lib.content.entity.FeatureEntity;
import com.ro.lib.content.entity.restaurant.CuisineEntity;
import com.ro.lib.data.BaseEntity;

import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.MapKeyColumn;
import javax.persistence.MapKeyEnumerated;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity
@Table(name = "user_preferences", schema = "onlinedb")
@EqualsAndHashCode(of = "userId", callSuper = false)
@ToString
public class UserPreferenceEntity extends BaseEntity {
    
    public enum ContactPreference {
        SMS, EMAIL, SMS_AND_EMAIL, NONE
        ;
    }
    
    public enum PreferenceKey {
        FOOD_ALLERGIES, CONTACT,
        WEEKLY_NEWSLETTER, ALTERNATE_NEWSLETTER, OUR_WEEKLY_TOP_10S,
        
        ;
    }
    
    /**
     * Primary key, and also the join column for the user link and for all three collection tables
     * below.
     */
    @Column(name = "person_id")
    @Id
    @Getter
    @Setter
    private Long userId;
    
    /**
     * Maps the same person_id column as userId, so it is marked read-only; the key is written only
     * through userId, and setting this field does not change it.
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "person_id", referencedColumnName = "person_id", insertable = false, updatable = false)
    @Getter
    @Setter
    private UserEntity user;
    
    @OneToOne
    @JoinColumn(name = "dining_city_id", referencedColumnName = "city_id")
    @Getter
    @Setter
    private CityEntity diningCity;

    /**
     * Each entry is a row in the items table, with the enum constant name stored as text in a
     * backquoted key column, because key and value are reserved words in some SQL dialects. The
     * map is loaded eagerly, by a separate select rather than a join.
     */
    @ElementCollection
    @Fetch(FetchMode.SELECT)
    @LazyCollection(LazyCollectionOption.FALSE)
    @CollectionTable(name = "user_preference_items", schema = "onlinedb",
            joinColumns = @JoinColumn(name = "person_id"))
    @MapKeyColumn(name = "`key`")
    @MapKeyEnumerated(EnumType.STRING)
    @Column(name = "`value`")
    @Getter
    @Setter
    private Map<PreferenceKey, String> preferenceItems;
    
    /**
     * Cascade ALL means saving, merging or deleting the preference also applies to the linked
     * cuisine rows, not only to the join table.
     */
    @Fetch(FetchMode.SELECT)
    @LazyCollection(LazyCollectionOption.FALSE)    
    @ManyToMany(cascade = {CascadeType.ALL})
    @JoinTable(name = "user_preference_cuisines", schema = "onlinedb",
            joinColumns = @JoinColumn(name = "person_id"),
            inverseJoinColumns = @JoinColumn(name = "cuisine_id"))
    @Getter
    @Setter
    private List<CuisineEntity> cuisines;
    
    @Fetch(FetchMode.SELECT)
    @LazyCollection(LazyCollectionOption.FALSE)    
    @ManyToMany(cascade = {CascadeType.ALL})
    @JoinTable(name = "user_preference_features", schema = "onlinedb",
            joinColumns = @JoinColumn(name = "person_id"),
            inverseJoinColumns = @JoinColumn(name = "feature_id"))
    @Getter
    @Setter
    private List<FeatureEntity> features;
    
    /**
     * The stored text must match a constant name exactly, so "EMAIL" gives EMAIL, while "email" or
     * any unknown text makes valueOf throw IllegalArgumentException. A missing map, key or value
     * gives NONE.
     */
    public ContactPreference getContactPreference() {
        Map<PreferenceKey, String> preferenceItems = getPreferenceItems();
        if (preferenceItems != null && preferenceItems.containsKey(PreferenceKey.CONTACT)
        		&& preferenceItems.get(PreferenceKey.CONTACT) != null) {
            return ContactPreference.valueOf(preferenceItems.get(PreferenceKey.CONTACT));
        }
        return ContactPreference.NONE;
    }
    
    public String getFoodAllergies() {
        Map<PreferenceKey, String> preferenceItems = getPreferenceItems();
        if (preferenceItems != null && preferenceItems.containsKey(PreferenceKey.FOOD_ALLERGIES)) {
            String foodAllergies = preferenceItems.get(PreferenceKey.FOOD_ALLERGIES);
            // An empty stored string is turned into null, so callers see one "no allergies" value
            // for an absent key, a null value and "".
            if (StringUtils.isEmpty(foodAllergies)) {
                return null;
            }
            
            return foodAllergies;
        }
        
        return null;
    }
    
    public boolean isWeeklyNewsletterOptionEnabled() {
        return isOptionEnabled(PreferenceKey.WEEKLY_NEWSLETTER);
    }

    public boolean isAlternateNewsletterOptionEnabled() {
        return isOptionEnabled(PreferenceKey.ALTERNATE_NEWSLETTER);
    }

    public boolean isOurWeeklyTop10sEnabled() {
        return isOptionEnabled(PreferenceKey.OUR_WEEKLY_TOP_10S);
    }
    
    /**
     * parseBoolean ignores case and accepts only "true", so "TRUE" gives true, while "yes", "1" or
     * null give false, as does a missing map or key.
     */
    private boolean isOptionEnabled(PreferenceKey key) {
        Map<PreferenceKey, String> preferenceItems = getPreferenceItems();
        if (preferenceItems != null && preferenceItems.containsKey(key)) {
            return Boolean.parseBoolean(preferenceItems.get(key));
        }
        
        return false;
    }
}
