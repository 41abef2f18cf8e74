package com.draveto.home;

import android.content.Intent;
import android.view.View;

import com.draveto.common.Utils;

/**
 * Click listener for the NPS dialog's first button. It starts the activity built from that
 * button's action data with the "homeactionables" source, suppresses the transition animation and
 * finishes the dialog. The popup's button list needs at least one entry.
 */
class NpsDialogActivity$1 implements View.OnClickListener {
    final NpsDialogActivity activity;
    final HomePageData.PopupInfo popupInfo;

    NpsDialogActivity$1(NpsDialogActivity activity, HomePageData.PopupInfo popupInfo) {
        this.activity = activity;
        this.popupInfo = popupInfo;
    }

    @Override
    public void onClick(View view) {
        Intent intent = Utils.prepareIntentForActivity(this.activity, null, ((HomePageData.PopupInfo.ActionableButton) this.popupInfo.getButtonArrayList().get(0)).getActionData(), "homeactionables");
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(0, 0);
        this.activity.finish();
    }
}
