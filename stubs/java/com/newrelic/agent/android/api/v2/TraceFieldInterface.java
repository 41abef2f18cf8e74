// Stand-in for the New Relic Android agent's TraceFieldInterface. The agent's build plugin added
// its one method to the classes that name it; the app's class holds none, so neither does this.
package com.newrelic.agent.android.api.v2;

public interface TraceFieldInterface {
}
