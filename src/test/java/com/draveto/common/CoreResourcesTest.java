/*
 * Builds the shared NegativeScenarioView outside any activity and checks that its layout, its
 * strings, its typeface and its retry callback all come through.
 */
package com.draveto.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.draveto.AppTest;
import com.draveto.R;
import com.draveto.commonui.NegativeScenarioView;

import org.junit.Test;

import stubdevice.Device;

/** What every screen stands on under the host: the app's own resources, with its fonts. */
public class CoreResourcesTest extends AppTest {

    /** The shared offline panel inflates from the app's layout, with its strings and fonts, and its retry calls back. */
    @Test
    public void offlinePanelInflatesAndRetries() {
        // Wrapping the device context in AppTheme supplies the theme attributes the layout
        // resolves while it inflates.
        Context context = new ContextThemeWrapper(Device.context(), R.style.AppTheme);
        NegativeScenarioView panel = new NegativeScenarioView(context);
        boolean[] retried = new boolean[1];
        panel.setTryAgainClickListener(() -> retried[0] = true);
        // The generic error state is set first and then the no-internet state, so the checks show
        // that the later call replaces the title and subtitle.
        panel.setSomeThingWentWrong();
        panel.setNoInternetView();

        TextView title = panel.findViewById(R.id.negativeScenarioTitle);
        TextView subTitle = panel.findViewById(R.id.negativeScenarioSubTitle);
        assertEquals(context.getString(R.string.no_internet_found), title.getText().toString());
        assertEquals(View.VISIBLE, subTitle.getVisibility());
        assertEquals(context.getString(R.string.no_internet_found_subtitle), subTitle.getText().toString());
        // assertSame requires the very Typeface instance that FontCache holds, not an equal copy.
        assertSame(FontCache.getTypeface(context, FontCache.EMPHASIS_FONT), title.getTypeface());
        // performClick returns true only when a click listener was attached and called.
        assertTrue(panel.findViewById(R.id.try_again_btn).performClick());
        assertTrue(retried[0]);
    }
}
