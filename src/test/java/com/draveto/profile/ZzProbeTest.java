package com.draveto.profile;

import android.app.Activity;
import com.draveto.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ZzProbeTest extends AppTest {
    @Test
    public void probe() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("P1 " + a.getWindow().getDecorView().getWindowVisibility());
        a.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("P2 " + a.getWindow().getDecorView().getWindowVisibility());
        Object root = a.getWindow().getDecorView().getViewRootImpl();
        System.out.println("P3 " + root + " appVisible=" + org.robolectric.util.ReflectionHelpers.getField(root, "mAppVisible")
            + " stopped=" + org.robolectric.util.ReflectionHelpers.getField(root, "mStopped"));
    }
}
