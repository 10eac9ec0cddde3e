package com.melriza.bangydots.ui.layout;

/**
 * Unchecked exception that carries only a message, so it needs no throws declaration.
 */
public class MenuController extends RuntimeException {
    public MenuController(final String message) {
        super(message);
    }
}
