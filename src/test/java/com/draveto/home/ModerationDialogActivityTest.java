package com.draveto.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draveto.AppTest;
import com.draveto.common.StorageManager;

import org.junit.Test;

/** Moderation popups, the home coach marks and the NPS card with its answer popup. */
public class ModerationDialogActivityTest extends AppTest {

    private boolean shows(String text) {
        return device.screen(false).contains(text);
    }

    /** The welcome popup shows on the first start only; the coach marks once; an NPS answer is saved, answered and the card goes. */
    @Test
    public void popupsShowOnceAndTheNpsAnswerIsKept() throws Exception {
        signIn("101");
        StorageManager.setAllowedToGoHome(true);
        StorageManager.setShowHomeCoachMark(true);
        device.launch();
        device.waitQuiet();
        assertTrue(device.top() instanceof ModerationDialogActivity);
        assertTrue(shows("Welcome to Ryde"));
        device.tap("GOT IT");
        device.waitQuiet();
        assertTrue(device.top() instanceof HomeActivity);

        StorageManager.setShowHomeCoachMark(false);
        device.launch();
        device.waitQuiet();
        assertTrue(device.top() instanceof HomeCoachMarksActivity);
        device.tap("GOT IT");
        device.waitQuiet();
        assertTrue("no welcome the second time", device.top() instanceof HomeActivity);

        // The card brought on screen as a person scrolls to it (else "9" finds a date such as "19 Dec").
        android.view.View scale = device.top().findViewById(com.draveto.R.id.scaleLayout);
        scale.requestRectangleOnScreen(new android.graphics.Rect(0, 0, scale.getWidth(), scale.getHeight()), true);
        device.settle();
        device.tap("9");
        device.waitQuiet();
        assertEquals(9, server.store.get("nps_ratings", "101").getInt("experience"));
        assertTrue(device.top() instanceof NpsDialogActivity);
        assertTrue(shows("Glad you like Ryde!"));
        device.back();
        device.waitQuiet();
        assertTrue(device.top() instanceof HomeActivity);
        assertFalse(shows("How likely are you to recommend Ryde"));
    }
}
