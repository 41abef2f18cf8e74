package com.draveto.grabride;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import com.draveto.AppTest;
import com.draveto.ridedetail.RideDetailActivity;
import org.junit.Test;

public class ScratchRideTest extends AppTest {
    static void tree(View v, String indent) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println(indent + v.getClass().getSimpleName() + " #" + id + " vis=" + v.getVisibility() + " at=" + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight() + " gvr=" + v.getGlobalVisibleRect(new Rect()));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), indent + " ");
    }
    @Test
    public void scratch() throws Exception {
        signIn("102");
        Intent i = new Intent(Device.class == null ? null : stubdevice.Device.context(), RideDetailActivity.class);
        Bundle b = new Bundle();
        b.putString(RideDetailActivity.RIDE_ID_KEY, "rl_5");
        i.putExtra(RideDetailActivity.driverDataKey, b);
        device.start(i);
        device.waitQuiet();
        tree(device.top().findViewById(com.draveto.R.id.scrollView), "");
    }
    static class Device {}
}
