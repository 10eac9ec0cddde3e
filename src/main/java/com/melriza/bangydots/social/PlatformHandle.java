package com.melriza.bangydots.social;

/**
 * Shows a short message on the platform.
 */
public interface PlatformHandle {

	void show(String message);
}
