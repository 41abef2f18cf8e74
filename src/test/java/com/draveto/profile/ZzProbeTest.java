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
        for (int k = 0; k < 10; k++) {
            long t = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            System.out.println("P " + (System.currentTimeMillis() - t) + "ms");
        }
        walk(device.top().getWindow().getDecorView());
    }
    void walk(View v) {
        if (v.isShown() && (v instanceof ProgressBar || v.getAnimation() != null)) System.out.println("A " + v + " " + v.getAnimation());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i));
    }
}
