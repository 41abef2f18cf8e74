/*
 * Decides where ApiClient puts parameters: in the query for GET, in the body for POST.
 */
package com.ralrolor.mobihelp.util;

public enum HttpMethod {
	GET,
	POST
}
