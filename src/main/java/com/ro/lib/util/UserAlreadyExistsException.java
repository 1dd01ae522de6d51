/*
 * Unchecked exception with just a message, so no throws clause is needed.
 */
package com.ro.lib.util;

public class UserAlreadyExistsException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UserAlreadyExistsException(String message) {
        super(message);
    }
}
