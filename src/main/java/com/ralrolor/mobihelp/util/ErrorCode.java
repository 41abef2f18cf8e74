/*
 * Pairs each restricted account state with the fixed text getMessage returns. AppSettings stores
 * the matching states as CONFIG_ACCOUNT_SUSPENDED and CONFIG_APP_DELETED.
 */
package com.ralrolor.mobihelp.util;

/**
 * Account states under which the SDK sends only the requests ServiceHelper lets through.
 */
public enum ErrorCode {
	ACCOUNT_SUSPENDED("The support account of this app is suspended."),
	APP_DELETED("This app has been removed from the support account.");

	private final String message;

	ErrorCode(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
