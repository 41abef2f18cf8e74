package com.draveto.moremenu;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;

import com.draveto.AppTest;
import com.draveto.profile.ProfileActivity;

import org.junit.Test;

import java.time.Duration;

import stubdevice.Device;

import static org.robolectric.Shadows.shadowOf;

public class ScratchTest extends AppTest {
    int draws;
    @Test
    public void scratch() throws Exception {
        signIn("101");
        device.start(new Intent(Device.context(), ProfileActivity.class));
        System.out.println("ZZ screen " + device.screen(true).replace("\n"," | "));
        View decor = device.top().getWindow().getDecorView();
        decor.getViewTreeObserver().addOnDrawListener(() -> draws++);
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            System.out.println("ZZ draws=" + draws);
            dirty(decor, "");
        }
    }
    void dirty(View v, String path) {
        if (v.isDirty() || v.isLayoutRequested()) System.out.println("ZZ dirty " + path + "/" + v.getClass().getSimpleName() + (v.getId() > 0 ? "#" + v.getResources().getResourceEntryName(v.getId()) : "") + " layoutReq=" + v.isLayoutRequested());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dirty(((ViewGroup) v).getChildAt(i), path + "/" + v.getClass().getSimpleName());
    }
}
