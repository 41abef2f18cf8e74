/*
 * Builds an alert dialog asking why a ride is being cancelled. It shows one radio button per
 * server-supplied reason and a free-text box only for the reason whose class is "other". Its
 * buttons cancel this ride or, for repeat rides, all repeats. The chosen reason class and optional
 * text go to the RideCancelDialogListener. getNewInstance stores the activity, listener, repeat
 * flag and reason detail in static fields that onCreateDialog reads, so it must be called before
 * the dialog is created.
 */
package com.draveto.myride;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeEditText;
import com.draveto.commonui.RydeTextView;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;

public class RideCancellationDialogFragment extends DialogFragment {
	static RydeBaseActivity activity;
	static RideCancelDialogListener listener;
	private static boolean isRepeatRide;
	private static PassengerRide.CancellationReasonDetail reasonDetail;
	/**
	 * Set by the radio listeners and null until a reason is checked; both cancel buttons refuse to
	 * proceed while it is null.
	 */
	PassengerRide.CancellationReasonDetail.Reason selectedReason = null;

	/**
	 * The arguments bundle is empty, and all inputs travel through the static fields.
	 */
	public static RideCancellationDialogFragment getNewInstance(
			final RydeBaseActivity tActivity, boolean isRepeatRide,
			PassengerRide.CancellationReasonDetail reasonDetail, final RideCancelDialogListener tListener) {
		final RideCancellationDialogFragment f = new RideCancellationDialogFragment();
		activity = tActivity;
        RideCancellationDialogFragment.isRepeatRide = isRepeatRide;
        RideCancellationDialogFragment.reasonDetail = reasonDetail;
        listener = tListener;
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dump.i("RideCancellationDialogFragment", "mReasonDetail " + RideCancellationDialogFragment.reasonDetail);
		// The attached activity replaces the stored one when it is a RydeBaseActivity, so the
		// builder and inflater use the current activity.
		if (getActivity() instanceof RydeBaseActivity) {
			activity = (RydeBaseActivity) getActivity();
		}
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity, R.style.AppTheme_WhiteBackgroundDialogTheme);

		LayoutInflater inflater = activity.getLayoutInflater();
		// A non-blank title from the reason detail takes precedence over the default string
		// resource.
		if(reasonDetail != null && !Utils.isNullOrWhiteSpace(reasonDetail.getTitle())){
			alertDialogBuilder.setTitle(reasonDetail.getTitle());
		}
		else{
        //Set dialog title
        alertDialogBuilder.setTitle(

        		activity.getString(R.string.ride_cancellation_dialog_title)


        );
		}
		View dialogView = inflater.inflate(
				R.layout.driver_ride_cancellation, null);

        
		alertDialogBuilder.setView(dialogView);


			final AlertDialog alertDialog = alertDialogBuilder.create();
		    // Cancelable, so the back key closes the dialog without reaching the listener.
		    alertDialog.setCancelable(true);

		final RadioGroup reasonsGroup = (RadioGroup) dialogView.findViewById(R.id.reasonsList);
		final RydeEditText otherInput = (RydeEditText) dialogView.findViewById(R.id.otherInput);
        if(reasonDetail != null){
        	ArrayList<PassengerRide.CancellationReasonDetail.Reason> reasons = reasonDetail.getReasons();
	        // Each reason's RadioButton is added to the group, so checking one unchecks the rest.
	        // The listener acts only for the newly checked button: it records the reason, then
	        // shows and clears the text box for class "other" and hides it for any other class.
	        if(reasons != null && reasons.size() > 0){
		        Dump.i("RideCancellationDialogFragment", "reasonDetail.getReasons() " + reasons);
		        for(final PassengerRide.CancellationReasonDetail.Reason reason: reasons){
			        RadioButton rb = new RadioButton(activity);
			        rb.setText(reason.getReasonText());
			        reasonsGroup.addView(rb);
			        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				        @Override
				        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					        if (isChecked){
						        selectedReason = reason;
						        Dump.i("RideCancellationDialogFragment", "Radio button at " + reason.getKlass() + " clicked");
						        if (reason.getKlass().equals("other")){
							        otherInput.setVisibility(View.VISIBLE);
							        otherInput.setText("");
						        }
						        else otherInput.setVisibility(View.GONE);
					        }
				        }
			        });
		        }
	        }
        }


		RydeTextView rideDialogMessage = (RydeTextView) dialogView.findViewById(R.id.rideDialogMessage2);
		rideDialogMessage.setCustomTypeFace(FontCache.getTypeface(activity,
				FontCache.PRIMARY_FONT));
		RydeTextView cancelThisRide = (RydeTextView) dialogView
				.findViewById(R.id.cancelThisRide);

		cancelThisRide.setCustomTypeFace(FontCache.getTypeface(activity,
				FontCache.PRIMARY_FONT));
		RydeTextView cancelAllRepeatRide = (RydeTextView) dialogView
				.findViewById(R.id.cancelALLRepeatRide);
		cancelAllRepeatRide.setCustomTypeFace(FontCache.getTypeface(activity,
				FontCache.PRIMARY_FONT));

		RydeTextView cancellationText = (RydeTextView) dialogView
				.findViewById(R.id.cancellationText);
		cancellationText.setCustomTypeFace(FontCache.getTypeface(activity,
				FontCache.SECONDARY_FONT));

		SpannableString ss = new SpannableString(
				"Read more about our Cancellation Policy");

		// LinkMovementMethod is needed for taps on the ClickableSpan to reach its onClick.
		cancellationText.setMovementMethod(LinkMovementMethod.getInstance());

		cancellationText.setVisibility(View.GONE);

        // Without a selected reason, a warning toast is shown and the dialog stays open. Otherwise
        // the dialog closes and the listener gets the reason class, plus the typed text only for
        // "other"; every other class passes null.
        cancelThisRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedReason == null){
	                Toast.makeText(activity, getString(R.string.reject_reason_warning), Toast.LENGTH_SHORT).show();
                }
                else{
                    alertDialog.dismiss();
		            Dump.i("RideCancellationDialogFragment", "selected reason " + selectedReason);
                    if (selectedReason.getKlass().equals("other"))listener.onPositiveClick(selectedReason.getKlass(), otherInput.getText().toString());
                    else listener.onPositiveClick(selectedReason.getKlass(), null);
                }

            }
        });

        // Uses the same checks and arguments as the single-ride button but reports cancelling all
        // repeat rides; this button is visible only for repeat rides.
        cancelAllRepeatRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedReason == null){
	                Toast.makeText(activity, getString(R.string.reject_reason_warning), Toast.LENGTH_SHORT).show();
                }
                else{
                    alertDialog.dismiss();
		            Dump.i("RideCancellationDialogFragment", "selected reason " + selectedReason);
                    if (selectedReason.getKlass().equals("other"))listener.onCancelAllRepeatRides(selectedReason.getKlass(), otherInput.getText().toString());
                    else listener.onCancelAllRepeatRides(selectedReason.getKlass(), null);
                }
            }
        });

        // Repeat rides get a different message and the extra cancel-all button.
        if (isRepeatRide){
            rideDialogMessage.setText(getResources().getString(R.string.driver_repeat_ride_cancel_message2));
            cancelAllRepeatRide.setVisibility(View.VISIBLE);
        }
        else{
            cancelAllRepeatRide.setVisibility(View.GONE);
        }

        // The span starts at index 20, just after the 20 characters of "Read more about our ", so
        // only "Cancellation Policy" acts as the link. Its onClick notifies the listener first,
        // then opens the policy screen with screenType "cancellationPolicy".
        ss.setSpan(new ClickableSpan() {
			
			@Override
			public void updateDrawState(TextPaint ds) {
                // Draws the link text in the hyperlink blue with an underline.
                ds.setColor(activity.getResources().getColor(
                        R.color.hyper_link_blue_color));
                ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {
                listener.onCancelClick();
				Intent i = new Intent(activity,
						CancellationPolicyActivity.class);
                i.putExtra("screenType", "cancellationPolicy");
				activity.startActivity(i);
			}
		}, 20, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		cancellationText.setText(ss);
		return alertDialog;
	}
}
