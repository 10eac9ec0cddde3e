/*
 * Unchecked exception that carries only a message, for layout errors.
 */
package com.melriza.bangydots.ui.layout;

public class LayoutException extends RuntimeException {
    public LayoutException(final String message) {
        super(message);
    }
}
