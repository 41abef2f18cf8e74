// Stand-in for the New Relic Android agent's JSONObjectInstrumentation (its build plugin put these
// calls in place of the plain ones to time them): each method makes the plain call.
package com.newrelic.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectInstrumentation {
    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject jsonObject) {
        return jsonObject.toString();
    }
}
