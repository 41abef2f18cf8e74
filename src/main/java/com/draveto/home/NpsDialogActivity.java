/*
 * Shows the popup chosen for an NPS answer in an activity, reusing
 * ModerationDialogActivity.showPopup for the icon, title, message and button labels. Unlike the
 * moderation popup it stores no seen key and sets no visibility flag, and it can use both buttons.
 */
package com.draveto.home;

import android.os.Bundle;
import android.view.View;

import com.draveto.R;
import com.draveto.common.RydeBaseActivity;

/**
 * The popup shown after an NPS answer (extra "popupInfo"): its first button opens its target and
 * closes the popup, the second opens its target and leaves the popup open.
 */
public class NpsDialogActivity extends RydeBaseActivity {

    @Override
    public void setTag() {
        logTag = "NpsDialogActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_dialog_layout);
        HomePageData.PopupInfo popupInfo = getIntent().getParcelableExtra("popupInfo");
        ModerationDialogActivity.showPopup(this, popupInfo);
        // A null button list counts as zero, so both buttons are hidden; with one button, only the
        // second is hidden.
        int buttonCount = popupInfo.getButtonArrayList() != null ? popupInfo.getButtonArrayList().size() : 0;
        if (buttonCount > 0) {
            findViewById(R.id.popupButton1).setOnClickListener(new NpsDialogActivity$1(this, popupInfo));
        } else {
            findViewById(R.id.popupButton1).setVisibility(View.GONE);
        }
        if (buttonCount > 1) {
            findViewById(R.id.popupButton2).setOnClickListener(new NpsDialogActivity$2(this, popupInfo));
        } else {
            findViewById(R.id.popupButton2).setVisibility(View.GONE);
        }
    }
}
