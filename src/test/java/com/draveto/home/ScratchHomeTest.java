package com.draveto.home;

import com.draveto.AppTest;
import com.draveto.analytics.Analytics;
import com.draveto.analytics.Database.AnalyticsDatabaseHelper;
import com.draveto.common.StorageManager;

import org.json.JSONObject;
import org.junit.Test;

import stubdevice.Device;

public class ScratchHomeTest extends AppTest {
    @Test
    public void scratch() throws Exception {
        server.store.get("preferences", "android").put("max_sync_data_limit", 3);
        signIn("101");
        for (int i = 0; i < 4; i++) {
            Analytics.sendEvent(Device.context(), new JSONObject().put("n", i), 0, "test_event");
        }
        device.waitQuiet();
        System.out.println("XX1 " + server.store.table("sync_events").values());
        android.database.Cursor c = Device.context().openOrCreateDatabase("rydeandroid.db", 0, null).rawQuery("select sync_status, count(*) from table_events group by sync_status", null);
        while (c.moveToNext()) System.out.println("XX3 " + c.getInt(0) + " " + c.getInt(1));
        System.out.println("XX2 " + new AnalyticsDatabaseHelper(Device.context()).getUnsyncedEvents().size());
    }
}
