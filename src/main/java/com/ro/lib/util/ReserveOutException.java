/*
 * Unchecked exception carrying only a message; callers need not declare it.
 */
package com.ro.lib.util;

public class ReserveOutException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ReserveOutException(String message) {
        super(message);
    }
}
