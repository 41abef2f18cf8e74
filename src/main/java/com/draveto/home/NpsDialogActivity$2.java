package com.draveto.home;

import android.content.Intent;
import android.view.View;

import com.draveto.common.Utils;

/**
 * Click listener for the NPS dialog's second button. It starts the activity built from the action
 * data at index 1, with the "homeactionables" source and no transition animation. finish is not
 * called, so the dialog stays open. The button list needs at least two entries.
 */
class NpsDialogActivity$2 implements View.OnClickListener {
    final NpsDialogActivity activity;
    final HomePageData.PopupInfo popupInfo;

    NpsDialogActivity$2(NpsDialogActivity activity, HomePageData.PopupInfo popupInfo) {
        this.activity = activity;
        this.popupInfo = popupInfo;
    }

    @Override
    public void onClick(View view) {
        Intent intent = Utils.prepareIntentForActivity(this.activity, null, ((HomePageData.PopupInfo.ActionableButton) this.popupInfo.getButtonArrayList().get(1)).getActionData(), "homeactionables");
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(0, 0);
    }
}
