/*
 * Unchecked exception with a message only; methods need not declare it.
 */
package com.ro.lib.util;

public class InvalidPhoneNumberException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidPhoneNumberException(String message) {
        super(message);
    }
}
