package com.draveto.home;

import com.draveto.AppTest;
import com.draveto.common.StorageManager;

import org.json.JSONObject;
import org.junit.Test;

public class ScratchHomeTest extends AppTest {
    @Test
    public void scratch() throws Exception {
        server.store.put("seat_requests", new JSONObject().put("id", "sr1").put("user_id", "103").put("driver_id", "101").put("ride_id", "r_1")
                .put("ride_leg_id", "rl_1").put("seats", 1).put("status", "pending"));
        signIn("101");
        StorageManager.setAllowedToGoHome(true);
        StorageManager.setShowHomeCoachMark(true);
        device.launch();
        device.waitQuiet();
        device.run("tap GOT IT");
        device.waitQuiet();
        System.out.println("XX1 " + device.screen(false));
        device.run("push ti=Go me=Start k=a actionables=[{title:ACCEPT,klass:accept,data:{rri:sr1,product_type_name:ride_leg_seat_request}}]");
        com.draveto.sdk.log.Dump.setEnableLog(true);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("XX2 " + device.run("notification 1 ACCEPT"));
        device.waitQuiet();
        System.out.println("XX3 " + device.screen(false));
        System.out.println("XX4 " + server.store.get("seat_requests", "sr1"));
    }
}
