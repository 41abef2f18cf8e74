/*
 * Timer task that, when it fires, checks whether the app is in the background and stores the
 * answer in the application's inBackground flag.
 */
package com.draveto.common;

import java.util.TimerTask;

class RydeApplication$1 extends TimerTask {
    final RydeApplication application;

    RydeApplication$1(RydeApplication application) {
        this.application = application;
    }

    public void run() {
        if (RydeApplication.isAppIsInBackground(application.getApplicationContext())) {
            application.inBackground = true;
        } else {
            application.inBackground = false;
        }

    }
}
