package com.draveto.profile;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.draveto.AppTest;
import com.draveto.R;

import org.junit.Test;

import stubdevice.Device;

public class EditProfileActivityTest extends AppTest {

    @Test
    public void scratch() throws Exception {
        signIn("101");
        device.start(new Intent(Device.context(), EditProfileActivity.class).putExtra("isEditMode", true));
        device.waitQuiet();
        System.out.println("T0 " + device.top().getWindow().getDecorView().getWindowVisibility() + " " + device.top().findViewById(R.id.btnSubmit).getWindowVisibility());
        device.run("tap Add Car");
        device.waitQuiet();
        System.out.println("T1 " + device.run("type brandAutoTextView Hyu"));
        device.waitQuiet();
        android.widget.AutoCompleteTextView a = (android.widget.AutoCompleteTextView) device.top().findViewById(R.id.brandAutoTextView);
        System.out.println("T2 popup=" + a.isPopupShowing() + " focus=" + a.hasFocus() + " wfocus=" + a.hasWindowFocus() + " adapter=" + (a.getAdapter() == null ? -1 : a.getAdapter().getCount()) + " enough=" + a.enoughToFilter() + " wv=" + a.getWindowVisibility()+ " attached=" + a.isAttachedToWindow() + " w=" + a.getWidth());
        System.out.println("T3 " + device.windows());
        ((android.widget.AutoCompleteTextView) device.top().findViewById(R.id.brandAutoTextView)).showDropDown();
        device.settle();
        System.out.println("T4 " + a.isPopupShowing() + " " + device.windows() + device.screen(true));
        device.run("tap Hyundai");
        device.run("type modelAutoTextView Cre");
        device.waitQuiet();
        android.widget.AutoCompleteTextView m = (android.widget.AutoCompleteTextView) device.top().findViewById(R.id.modelAutoTextView);
        System.out.println("T5 " + m.getText() + " " + (m.getAdapter() == null ? -1 : m.getAdapter().getCount()) + " " + m.enoughToFilter() + m.getThreshold());
        m.showDropDown();
        device.settle();
        System.out.println("T6 " + m.isPopupShowing() + device.screen(true));
        device.run("tap Hyundai Creta");
        device.run("tap carColorIcon");
        device.run("tap checkbox");
        device.run("type registrationNumber KA01AB1234");
        device.run("tap ADD CAR");
        device.waitQuiet();
        RecyclerView list = (RecyclerView) device.top().findViewById(R.id.carListView);
        System.out.println("LIST " + list.getVisibility() + " " + list.getWidth() + "x" + list.getHeight() + " children=" + list.getChildCount()
                + " items=" + list.getAdapter().getItemCount() + " " + list.isLayoutRequested());
        System.out.println(device.screen(true));
        System.out.println(server.store.table("user_vehicles"));
    }
}
