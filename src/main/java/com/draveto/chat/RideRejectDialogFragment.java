/*
 * Shows a dialog asking why a ride request is rejected, with one radio button per reason in the
 * given reason detail. getNewInstance stores the activity, reasons and listener in static fields,
 * and onCreateDialog reads those fields. Picking a reason whose klass is "other" reveals a
 * free-text field. onStart replaces the Confirm button's click handling, so the dialog stays open
 * until a reason is chosen. It then reports the reason's klass, plus the typed text for "other",
 * to the listener.
 */
package com.draveto.chat;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.draveto.R;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeEditText;
import com.draveto.myride.PassengerRide;
import com.draveto.myride.RideCancelDialogListener;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;

public class RideRejectDialogFragment extends DialogFragment {

    /**
     * These static fields are shared by every instance. Each getNewInstance call overwrites them,
     * so a dialog uses the values from the most recent call.
     */
    static RydeBaseActivity activity = null;
    private static PassengerRide.CancellationReasonDetail reasonDetail;
    static RideCancelDialogListener listener;
    RydeEditText otherInput;
    /**
     * Stays null until a radio button is checked, and Confirm refuses to proceed while it is null.
     */
    PassengerRide.CancellationReasonDetail.Reason selectedReason=null;


    /**
     * The returned instance carries no arguments bundle; all inputs reach the dialog only through
     * the static fields.
     */
    public static RideRejectDialogFragment getNewInstance(RydeBaseActivity activity,PassengerRide.CancellationReasonDetail cancelllationReasonDetail,RideCancelDialogListener mRideCancelDialogListener){
        RideRejectDialogFragment obj = new RideRejectDialogFragment();
        RideRejectDialogFragment.activity = activity;
        reasonDetail = cancelllationReasonDetail;
        listener = mRideCancelDialogListener;
        return obj;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dump.i("RideRejectDialogFragment", "mReasonDetail "+reasonDetail);
        // Uses the host activity when it is a RydeBaseActivity; otherwise keeps the one passed to
        // getNewInstance.
        if (getActivity() instanceof RydeBaseActivity) {
            activity = (RydeBaseActivity) getActivity();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppTheme_WhiteBackgroundDialogTheme);
        LayoutInflater inflater = activity.getLayoutInflater();

        // Falls back to the string resource title when there is no reason detail or its title is
        // blank.
        if (reasonDetail != null && !Utils.isNullOrWhiteSpace(reasonDetail.getTitle())) {
            builder.setTitle(reasonDetail.getTitle());
        }else{
            builder.setTitle(activity.getString(R.string.ride_request_reject_dialog_title));
        }

        View mainView = inflater.inflate(R.layout.ride_request_cancellation, null);
        builder.setView(mainView);
        RadioGroup reasonList = (RadioGroup) mainView.findViewById(R.id.reasonsList);
        otherInput=(RydeEditText)mainView.findViewById(R.id.otherInput);

        // With no reasons, the radio group stays empty and Confirm can only show the warning
        // toast.
        if(reasonDetail != null){
            final ArrayList<PassengerRide.CancellationReasonDetail.Reason> reasons = reasonDetail.getReasons();
            if(reasons != null && reasons.size() > 0) {
                Dump.i("RideRejectDialogFragment", "reasonDetail.getReasons() "+reasons);

                // Each button is added to the RadioGroup, which keeps one checked at a time. Each
                // listener captures its own reason, so a check records exactly that reason.
                for (final PassengerRide.CancellationReasonDetail.Reason reason : reasons) {
                    RadioButton rb = new RadioButton(activity);
                    rb.setText(reason.getReasonText());
                    reasonList.addView(rb);

                    rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                selectedReason = reason;
                                Dump.i("RideRejectDialogFragment", "Radio button at " + reason.getKlass() + " clicked");
                                // Selecting "other" shows the input and clears any old text; any
                                // other klass hides the input again.
                                if (reason.getKlass().equals("other")) {
                                    otherInput.setVisibility(View.VISIBLE);
                                    otherInput.setText("");
                                } else {
                                    otherInput.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            }
        }


        // The empty listener only makes AlertDialog create the button; onStart installs the real
        // click handler.
        builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The negative button keeps AlertDialog's default handling, so the dialog closes
                // after the listener is told.
                listener.onCancelClick();

            }
        });

        // Create the AlertDialog object, show it and return it
        AlertDialog dialog = builder.create();
        dialog.show();

        return  dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog was shown in onCreateDialog, so its buttons exist by this point.
        Button btnPositive = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE);
        btnPositive.setTextColor(activity.getResources().getColor(R.color.pink));
        btnPositive.setBackgroundDrawable(getResources().getDrawable(R.drawable.pink_text_selector_white_background));
        // Setting the view's own click listener bypasses AlertDialog's automatic dismiss, which
        // lets a tap with no selection keep the dialog open.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedReason == null) {
                    Toast.makeText(activity,getString(R.string.reject_reason_warning), Toast.LENGTH_SHORT).show();
                } else {
                    // Dismisses first, then reports. For example, klass "other" with the text
                    // "late" gives onPositiveClick("other", "late"), while any other klass passes
                    // null as the text.
                    dismiss();
                    if (selectedReason.getKlass().equals("other")) {
                        listener.onPositiveClick(selectedReason.getKlass(),otherInput.getText().toString());
                    } else {
                        listener.onPositiveClick(selectedReason.getKlass(),null);
                    }
                }

            }
        });

        Button btnNegative = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_NEGATIVE);
        btnNegative.setTextColor(activity.getResources().getColor(R.color.dark_grey));
        btnNegative.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_item_selector));
    }
}
