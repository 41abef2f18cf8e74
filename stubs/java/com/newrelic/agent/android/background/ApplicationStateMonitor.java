// Stand-in for the New Relic Android agent's ApplicationStateMonitor, which told the agent when
// the app came to the foreground or went to the background. With no agent to tell, it does nothing.
package com.newrelic.agent.android.background;

public class ApplicationStateMonitor {
    private static final ApplicationStateMonitor instance = new ApplicationStateMonitor();

    public static ApplicationStateMonitor getInstance() {
        return instance;
    }

    public void activityStarted() {
    }

    public void activityStopped() {
    }
}
