/*
 * Shows a short toast with the message of the preference row that was tapped.
 */
package com.draveto.ridedetail;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class RideDetailActivity$12 implements AdapterView.OnItemClickListener {
    final RideDetailActivity activity;
    final Preferences preferences;

    RideDetailActivity$12(RideDetailActivity activity, Preferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes getCustomValues() directly, so the adapter's rows must match that list
        // one-to-one.
        Toast.makeText(activity, ((Preferences.Preference) preferences.getCustomValues().get(position)).getMessage(), Toast.LENGTH_SHORT).show();
    }
}
