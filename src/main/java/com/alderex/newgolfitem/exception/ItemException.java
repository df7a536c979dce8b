/*
 * Declares a final checked exception, constructed with or without a detail message.
 */
package com.alderex.newgolfitem.exception;

public final class ItemException extends Exception {
    public ItemException() {
    }

    public ItemException(String message) {
        super(message);
    }
}
