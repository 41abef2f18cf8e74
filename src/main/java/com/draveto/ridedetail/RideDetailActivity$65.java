/*
 * Checks a CVV typed into a dialog before booking. The card type stored in the bundle decides the
 * minimum length, and a valid CVV is written into that same bundle for bookSeats.
 */
package com.draveto.ridedetail;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.draveto.common.Utils;
import com.draveto.commonui.RydeEditText;
import com.draveto.payment.PaymentMethod;

class RideDetailActivity$65 implements View.OnClickListener {

    final RideDetailActivity activity;

    final BookSeatDataSection.BookingOption bookingOption;

    final Bundle bundle;

    final AlertDialog dialog;

    final PaymentMethod paymentMethod;

    final RydeEditText text;

    public void onClick(View view) {
        String s = bundle.getString("cardType");
        // A blank entry is rejected first with a mandatory-field error, and focus returns to the
        // field.
        if(Utils.isNullOrWhiteSpace(text.getText().toString())) {
            text.setError("CVV is mandatory");
            text.requestFocus();
        } else
        if(s != null && ((s.equals("VISA") || s.equals("MASTERCARD") || s.equals("RUPAY")) && text.getText().length() < 3 || (s.equals("AMEX") || s.equals("DINERS")) && text.getText().length() < 4)) {
            text.setError("CVV is not valid");
            text.requestFocus();
        } else {
            // The CVV must be in the bundle before bookSeats runs. The dialog closes only after
            // a successful check.
            bundle.putString("cvv", text.getText().toString());
            RideDetailActivity.bookSeats(activity, paymentMethod, bookingOption);
            dialog.dismiss();
        }
    }

    RideDetailActivity$65(RideDetailActivity ridedetailactivity, Bundle bundle, RydeEditText rydeedittext, PaymentMethod paymentmethod, BookSeatDataSection.BookingOption bookingoption, AlertDialog alertdialog) {
       super();
       activity = ridedetailactivity;
       this.bundle = bundle;
       text = rydeedittext;
       paymentMethod = paymentmethod;
       bookingOption = bookingoption;
       dialog = alertdialog;
    }
}
