/*
 * Checked exception JsonParser throws for every failure, carrying the cause.
 */
package com.ralrolor.mobihelp.util.json;

public class JsonParserException extends Exception {

	public JsonParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
