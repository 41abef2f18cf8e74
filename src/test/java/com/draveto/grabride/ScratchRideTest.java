package com.draveto.grabride;

import android.support.v4.view.ViewPager;
import com.draveto.AppTest;
import com.draveto.R;
import org.junit.Test;

public class ScratchRideTest extends AppTest {
    @Test
    public void scratch() throws Exception {
        device.launch();
        device.waitQuiet();
        device.tap("Skip");
        device.waitQuiet();
        device.tap("GOT IT");
        device.waitQuiet();
        device.back();
        device.waitQuiet();
        device.tap("FIND RYDE");
        device.waitQuiet();
        device.tap("GOT IT");
        device.waitQuiet();
        ViewPager p = (ViewPager) device.top().findViewById(R.id.pager);
        System.out.println("PAGER item=" + p.getCurrentItem() + " scrollX=" + p.getScrollX() + " width=" + p.getWidth());
        System.out.println(device.screen(true));
    }
}
