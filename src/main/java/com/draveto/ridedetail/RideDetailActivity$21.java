/*
 * Handles the request-seat button. It routes the user through login or profile creation first and
 * may show a confirmation popup; otherwise it posts a create-seat-request call.
 */
package com.draveto.ridedetail;

import android.view.View;

import com.draveto.R;
import com.draveto.common.QueryBuilder;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;

class RideDetailActivity$21 implements View.OnClickListener {
    final RideDetailActivity activity;
    final BookSeatDataSection.BookingOption bookingOption;

    RideDetailActivity$21(RideDetailActivity activity, BookSeatDataSection.BookingOption bookingOption) {
        this.activity = activity;
        this.bookingOption = bookingOption;
    }

    @Override
    public void onClick(View v) {
        // A user whose mobile is unverified goes to the custom login screen with request code 502,
        // prefilled with the image and first name from activity.userData.
        if (!StorageManager.getUserData().isMobileVerified()) {
            activity.openCustomLoginActivity(false, 502, null, activity.userData.getImage(), activity.userData.getFirstName(), activity.getString(R.string.booking_title), activity.getString(R.string.booking_sub_title));
        } else if (!Utils.isValidLogin(StorageManager.getUserData())) {
            activity.openCreateProfileActivityForResult(502);
        } else if (activity.popupInfo != null) {
            activity.showFemalePopup(4, bookingOption.getButtonInfo().getPopupInfo(), null, bookingOption, null, null);
        } else {
            activity.payButtonText.setText("REQUESTING...");
            // The button is disabled before the call so repeated taps cannot send duplicate
            // requests. The final false pairs with the create URL, while the cancel handler passes
            // true.
            activity.actionButtonLayout.setEnabled(false);
            new JsonCreateCancelRequestParser().getCreateCancelStatus(activity, activity.getApplicationContext(), activity,
                    QueryBuilder.getCreateSeatRequestUrl(activity.selectedSeatMeta.getVirtualRideLegSeatRequestId()),
                     QueryBuilder.getCreateSeatRequestPayload(activity.currentPage, activity.isWholeCar), false);
        }
    }
}
