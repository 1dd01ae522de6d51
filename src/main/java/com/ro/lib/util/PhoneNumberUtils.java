package com.ro.lib.util;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

public final class PhoneNumberUtils {

    private static final PhoneNumberUtil PHONE_NUMBER_UTIL = PhoneNumberUtil.getInstance();

    private PhoneNumberUtils() {
    }

    /**
     * @return true when the number parses for the region iso2, carries its calling code and is valid there
     */
    public static boolean isValidPhoneNumber(String iso2, String number, int callingCode) {
        try {
            PhoneNumber phoneNumber = PHONE_NUMBER_UTIL.parse(number, iso2);
            return phoneNumber.getCountryCode() == callingCode
                    && PHONE_NUMBER_UTIL.isValidNumberForRegion(phoneNumber, iso2);
        } catch (NumberParseException ex) {
            return false;
        }
    }
}
