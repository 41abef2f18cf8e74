/*
 * A checked exception carrying only a message, so callers must catch it or declare it.
 */
package com.ralrolor.mobihelp.exception;

/**
 * Thrown when the app lacks a permission the SDK needs.
 */
public class PermissionException extends Exception {

	public PermissionException(String message) {
		super(message);
	}
}
