/*
 * Declares the two gender values a person can take: MALE and FEMALE.
 */
package com.ro.lib.common.domain.person;

public enum Gender {
    MALE, FEMALE
}
