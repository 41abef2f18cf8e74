/*
 * Click listener for a moderation dialog that opens the first button's action, if it has one, then
 * closes the dialog with no transition animation. The intent comes from
 * Utils.prepareIntentForActivity with the "homeactionables" source. Blank action data skips
 * straight to closing. The popup must hold at least one button, or get(0) throws.
 */
package com.draveto.home;

import android.content.Intent;
import android.view.View;

import com.draveto.common.Utils;

class ModerationDialogActivity$1 implements View.OnClickListener {
    final ModerationDialogActivity activity;
    final HomePageData.PopupInfo popupInfo;

    ModerationDialogActivity$1(ModerationDialogActivity activity, HomePageData.PopupInfo popupInfo) {
        this.activity = activity;
        this.popupInfo = popupInfo;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (!Utils.isNullOrWhiteSpace(((HomePageData.PopupInfo.ActionableButton) this.popupInfo.getButtonArrayList().get(0)).getActionData())) {
            intent = Utils.prepareIntentForActivity(this.activity, null, ((HomePageData.PopupInfo.ActionableButton) this.popupInfo.getButtonArrayList().get(0)).getActionData(), "homeactionables");
            this.activity.startActivity(intent);
        }
        this.activity.overridePendingTransition(0, 0);
        this.activity.onBackPressed();
    }
}
