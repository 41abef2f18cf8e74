// Stand-in for the New Relic Android agent's HttpInstrumentation: hands the connection back as it is.
package com.newrelic.agent.android.instrumentation;

import java.net.URLConnection;

public class HttpInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
