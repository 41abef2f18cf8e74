/*
 * Renaming a constant changes the value that is sent.
 */
package com.ralrolor.mobihelp;

/**
 * Which identity fields the feedback form asks for. Sent as config FEEDBACK_TYPE by its name().
 */
public enum FeedbackType {
	NAME_AND_EMAIL_REQUIRED,
	ANONYMOUS
}
