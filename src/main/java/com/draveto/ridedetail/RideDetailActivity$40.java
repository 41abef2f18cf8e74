/*
 * Handles the button of the confirmation popup. dialogType records what opened the popup, so the
 * matching action resumes once the user responds.
 */
package com.draveto.ridedetail;

import android.content.DialogInterface;

import com.draveto.common.QueryBuilder;
import com.draveto.payment.PaymentMethod;
import com.draveto.payment.PaymentMethodOptionData;
import com.draveto.payment.SavedCardDataSection;

class RideDetailActivity$40 implements DialogInterface.OnClickListener {
    final RideDetailActivity activity;
    final int dialogType;
    final SavedCardDataSection.SaveCardData.SavedCard savedCard;
    final BookSeatDataSection.BookingOption bookingOption;
    final PaymentMethod paymentMethod;
    final PaymentMethodOptionData.WalletBalanceResponseData walletBalance;


    RideDetailActivity$40(RideDetailActivity activity, int dialogType, SavedCardDataSection.SaveCardData.SavedCard savedCard,
                          BookSeatDataSection.BookingOption bookingOption, PaymentMethod paymentMethod, PaymentMethodOptionData.WalletBalanceResponseData data) {

        this.activity = activity;
        this.dialogType = dialogType;
        this.savedCard = savedCard;
        this.bookingOption = bookingOption;
        this.paymentMethod = paymentMethod;
        walletBalance = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes first for every type; unknown types do nothing further.
        dialog.dismiss();
        // Type 0 repeats the saved card's CVV check that the pay button skipped when it showed the
        // popup, so a card that needs its CVV still opens the CVV dialog.
        if (dialogType == 0) {
            if (savedCard.isCvvRequired()) {
                activity.openCVVDialog(bookingOption);
            } else {
                RideDetailActivity.bookSeats(activity, paymentMethod, bookingOption);
            }
        } else if (dialogType == 1) {
            // Types 1, 2, 3, 5, 6 and 7 all book at once with the captured payment method and
            // booking option.
            RideDetailActivity.bookSeats(activity, paymentMethod, bookingOption);
        } else if (dialogType == 2) {
            RideDetailActivity.bookSeats(activity, paymentMethod, bookingOption);
        } else if (dialogType == 3) {
            RideDetailActivity.bookSeats(activity, paymentMethod, bookingOption);
        } else if (dialogType == 4) {
            // Type 4 resends the create-seat request built from currentPage and isWholeCar. It is
            // the same call the request button makes when no popup is needed.
            activity.payButtonText.setText("REQUESTING...");
            new JsonCreateCancelRequestParser().getCreateCancelStatus(activity, activity.getApplicationContext(), activity, QueryBuilder.getCreateSeatRequestUrl(activity.selectedSeatMeta.getVirtualRideLegSeatRequestId()), QueryBuilder.getCreateSeatRequestPayload(activity.currentPage, activity.isWholeCar), false);
        } else if (dialogType == 5) {
            RideDetailActivity.bookSeats(activity, paymentMethod, bookingOption);
        } else if (dialogType == 6) {
            RideDetailActivity.bookSeats(activity, paymentMethod, bookingOption);
        } else if (dialogType == 7) {
            RideDetailActivity.bookSeats(activity, paymentMethod, bookingOption);
        } else if (dialogType == 8) {
            // Type 8 opens the add-money dialog with the wallet balance captured at construction;
            // walletBalance is used only here.
            activity.showAlertDialogForAddMoney(activity, walletBalance);
        }

    }
}
