// Stand-in for Google Play services' InstanceIDListenerService (play-services-iid). The Play
// services app starts the real one when tokens must be renewed; here starting the service (as the
// device stand-in does) drops the tokens InstanceID made and calls onTokenRefresh.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getSharedPreferences(InstanceID.PREFERENCES, Context.MODE_PRIVATE).edit().clear().commit();
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
