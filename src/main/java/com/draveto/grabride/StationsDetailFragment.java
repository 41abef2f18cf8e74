/*
 * Shows a ride leg's date, rounded distance, journey time and full list of stops in a dialog.
 * getNewInstance packs the RideLeg as a parcelable argument, and onCreateDialog reads it back.
 * onCreateDialog then sets fonts and values on the inflated popup view and attaches a
 * StopsListAdapter over the leg's full route. onStart and onStop report start and stop to the New
 * Relic ApplicationStateMonitor.
 */
package com.draveto.grabride;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;
import com.draveto.commonui.StackedListView;
import com.draveto.ridedetail.RideLeg;
import com.draveto.ridedetail.StopsListAdapter;

@Instrumented
public class StationsDetailFragment extends DialogFragment implements TraceFieldInterface {

    /**
     * Passing the leg through arguments lets it be restored when the system recreates the
     * fragment. Create the fragment here, since onCreateDialog reads the argument without a null
     * check.
     */
    public static StationsDetailFragment getNewInstance(RideLeg rideLeg) {
        StationsDetailFragment fragment = new StationsDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("ride_leg", rideLeg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAppCompatTransparentDialogTheme);
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the dialog builder supplies the container; this call
        // does not apply layout parameters from the popup's root.
        View view = inflater.inflate(R.layout.stationlist_details_popup, null);

        RideLeg rideLeg = getArguments().getParcelable("ride_leg");

        RydeTextView dateTitle = (RydeTextView) view.findViewById(R.id.dateTitle);
        dateTitle.setCustomTypeFace(FontCache.getTypeface(getActivity(), FontCache.primaryFont));

        RydeTextView distanceLabel = (RydeTextView) view.findViewById(R.id.distanceLabel);
        distanceLabel.setCustomTypeFace(FontCache.getTypeface(getActivity(), FontCache.secondaryFont));

        RydeTextView distance = (RydeTextView) view.findViewById(R.id.distance);
        distance.setCustomTypeFace(FontCache.getTypeface(getActivity(), FontCache.primaryFont));

        RydeTextView totalJourneyLabel = (RydeTextView) view.findViewById(R.id.totalJourneyLabel);
        totalJourneyLabel.setCustomTypeFace(FontCache.getTypeface(getActivity(), FontCache.secondaryFont));

        RydeTextView totalJourney = (RydeTextView) view.findViewById(R.id.totalJourney);
        totalJourney.setCustomTypeFace(FontCache.getTypeface(getActivity(), FontCache.primaryFont));

        totalJourney.setText(rideLeg.getJourneyTime());

        dateTitle.setText(rideLeg.getStartTime().getDate());

        // Distance is rounded to a whole number before the unit is appended, so 12.5 becomes 13
        // and 12.4 becomes 12.
        distance.setText(Math.round(rideLeg.getDistance()) + " Kms");

        // When Utils.isNullOrWhiteSpace accepts the journey time, both the value and its label are
        // hidden.
        if (Utils.isNullOrWhiteSpace(rideLeg.getJourneyTime())) {
            totalJourney.setVisibility(View.GONE);
            totalJourneyLabel.setVisibility(View.GONE);
        } else {
            totalJourney.setText(rideLeg.getJourneyTime());
        }

        StackedListView stopsListView = (StackedListView) view.findViewById(R.id.stopsListView);

        // The hosting activity must be a RydeBaseActivity, or this cast throws ClassCastException.
        StopsListAdapter stopsListAdapter = new StopsListAdapter((RydeBaseActivity) getActivity(), rideLeg.getFullRouteList(), "");
        stopsListView.setAdapter(stopsListAdapter);
        stopsListView.notifyDataSetChanged();

        // Set the layout for the dialog
        builder.setView(view);

        // These offsets go on the host activity's window, not on the dialog being built.
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.y = -100;
        layoutParams.x = -100;

        getActivity().getWindow().setAttributes(layoutParams);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // the activity start now
        ApplicationStateMonitor.getInstance().activityStarted();

    }

    @Override
    public void onStop() {
        super.onStop();
        // the activity stop now
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
