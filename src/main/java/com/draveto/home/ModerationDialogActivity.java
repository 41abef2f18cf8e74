/*
 * Shows a server-sent moderation popup in its own activity and records that it is on screen.
 * onCreate reads the PopupInfo extra and turns on a visibility flag in StorageManager, which
 * onDestroy turns off again. Before the layout is filled through showPopup, the popup's key is
 * added to the stored list of seen keys. NpsDialogActivity also uses showPopup. Only the first
 * button is used here; the second is always hidden.
 */
package com.draveto.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.draveto.R;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;

import java.util.ArrayList;

/**
 * A moderation popup from the server (extra "popupInfo"): icon, title, message and one button,
 * which opens the button's target and closes the popup. A popup whose type is not "everytime" is
 * remembered by its key and not shown again.
 */
public class ModerationDialogActivity extends RydeBaseActivity {

    @Override
    public void setTag() {
        logTag = "ModerationDialogActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_dialog_layout);
        HomePageData.PopupInfo popupInfo = getIntent().getParcelableExtra("popupInfo");

        // The flag stays true until onDestroy, so it covers the whole time this screen exists,
        // however the screen is closed.
        StorageManager.setModerationPopupIsVisible(true);
        // A blank key is never stored, so such a popup is not recorded even when its type is not
        // "everytime".
        if (!"everytime".equals(popupInfo.getType()) && !Utils.isNullOrWhiteSpace(popupInfo.getKey())) {
            // The whole list is read, appended to and written back. A null list on first use
            // becomes an empty one. The contains check keeps a key from being stored twice.
            ArrayList<String> keys = StorageManager.getModerationPopupData();
            if (keys == null) {
                keys = new ArrayList<>();
            }
            if (!keys.contains(popupInfo.getKey())) {
                keys.add(popupInfo.getKey());
                StorageManager.setModerationPopupData(keys);
            }
        }

        showPopup(this, popupInfo);
        RydeTextView button = (RydeTextView) findViewById(R.id.popupButton1);
        // showPopup has already labelled this button with the first button's title; a non-blank
        // cta replaces that label.
        if (popupInfo.getButtonArrayList() != null && popupInfo.getButtonArrayList().size() > 0) {
            if (!Utils.isNullOrWhiteSpace(popupInfo.getCta())) {
                button.setText(popupInfo.getCta());
            }
            button.setOnClickListener(new ModerationDialogActivity$1(this, popupInfo));
        } else {
            // With an empty or null button list there is no target to open, so the button is
            // hidden.
            button.setVisibility(View.GONE);
        }
        // The second button is hidden even when the list has a second button, although showPopup
        // has already set its label.
        findViewById(R.id.popupButton2).setVisibility(View.GONE);
    }

    /**
     * Fills the icon, title, message and button labels of popup_dialog_layout.
     */
    static void showPopup(RydeBaseActivity activity, HomePageData.PopupInfo popupInfo) {
        ((RydeTextView) activity.findViewById(R.id.popupTitle)).setText(popupInfo.getTitle());
        ((RydeTextView) activity.findViewById(R.id.popupMessage)).setText(popupInfo.getMessages());
        // A blank icon URL hides the icon view rather than loading nothing into it.
        ImageView icon = (ImageView) activity.findViewById(R.id.popupIcon);
        if (!Utils.isNullOrWhiteSpace(popupInfo.getIconUrl())) {
            Utils.getImageLoader(activity).displayImage(popupInfo.getIconUrl(), icon);
        } else {
            icon.setVisibility(View.GONE);
        }
        ArrayList<HomePageData.PopupInfo.ActionableButton> buttons = popupInfo.getButtonArrayList();
        // At most two labels are set; any later buttons in the list are ignored by this layout.
        if (buttons != null && buttons.size() > 0) {
            ((RydeTextView) activity.findViewById(R.id.popupButton1)).setText(buttons.get(0).getTitleText());
        }
        if (buttons != null && buttons.size() > 1) {
            ((RydeTextView) activity.findViewById(R.id.popupButton2)).setText(buttons.get(1).getTitleText());
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before the superclass teardown, so the flag is false once this screen is gone.
        StorageManager.setModerationPopupIsVisible(false);
        super.onDestroy();
    }
}
