/*
 * Holds only a package-private enum naming the GET and POST request methods.
 */
package com.draveto.analytics;

public class RestClient {

    enum RequestMethod {
        GET,
        POST
    }

}
