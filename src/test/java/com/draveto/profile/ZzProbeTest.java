package com.draveto.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import com.draveto.AppTest;
import com.draveto.ridedetail.RideDetailActivity;
import org.junit.Test;
import stubdevice.Device;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;

public class ZzProbeTest extends AppTest {
    @Test
    public void probe() throws Exception {
        signIn("101");
        Bundle b = new Bundle();
        b.putString(RideDetailActivity.RIDE_ID_KEY, "rl_5");
        Intent i = new Intent(Device.context(), RideDetailActivity.class).putExtra(RideDetailActivity.driverDataKey, b);
        device.start(i);
        for (int k = 0; k < 40; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            StringBuilder sb = new StringBuilder();
            dirty(device.top().getWindow().getDecorView(), sb);
            System.out.println("D " + k + " " + sb);
        }
        walk(device.top().getWindow().getDecorView());
    }
    void dirty(View v, StringBuilder sb) {
        if (v.isLayoutRequested() || v.isDirty()) sb.append(v.getClass().getSimpleName()).append(v.getId() > 0 ? "#" + v.getResources().getResourceEntryName(v.getId()) : "").append(v.isLayoutRequested() ? "L " : "D ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dirty(((ViewGroup) v).getChildAt(i), sb);
    }
    void walk(View v) {
        if (v.isShown() && (v instanceof ProgressBar || v.getAnimation() != null || v.hasTransientState() || v.getClass().getName().contains("Shimmer") || v.getClass().getName().contains("Lottie"))) System.out.println("A " + v + " " + v.getAnimation());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i));
    }
}
