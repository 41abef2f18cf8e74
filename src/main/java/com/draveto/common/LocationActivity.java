/*
 * Shows a full-screen location prompt whose title, subtitle and button text depend on the intent
 * action. The texts come from the location config held by StorageManager, with string resources
 * used when that config is absent. The button always sets RESULT_OK and finishes, leaving the next
 * step to the activity that started this one.
 */
package com.draveto.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.draveto.R;
import com.draveto.commonui.RydeTextView;

public class LocationActivity extends RydeBaseActivity {
    /**
     * This is overwritten by the intent action before the switch reads it, so this initial value
     * never selects a branch.
     */
    private String action = "locationNotEnabled";

    @Override
    public void setTag() {
        tag = "LocationActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_layout);
        // All view setup sits inside this guard. Without an action the layout keeps its own texts
        // and the button has no click listener.
        if (getIntent() != null && getIntent().getAction() != null) {
            action = getIntent().getAction();
            RydeTextView txtLocationTitle = (RydeTextView) findViewById(R.id.txtLocationTitle);
            RydeTextView txtLocationSubTitle = (RydeTextView) findViewById(R.id.txtLocationSubTitle);
            RydeTextView btnTurnOnLocation = (RydeTextView) findViewById(R.id.turnOnLocation);
            // RESULT_OK is returned in every case, so the caller cannot tell from the result which
            // prompt was shown.
            btnTurnOnLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });

            // Denied permission and disabled location share the same texts. Any other action
            // leaves the layout texts as they are, but the button still works.
            switch (action) {
                case "locationPermissionDenied":
                case "locationNotEnabled":
                    // Config texts are used only when both the location config and its entry are
                    // non-null. Otherwise all three views fall back to resources together.
                    if (StorageManager.getConfigurationSetting().getLocationConfig() != null && StorageManager.getConfigurationSetting().getLocationConfig().getTurnOffLocation() != null) {
                        txtLocationTitle.setText(StorageManager.getConfigurationSetting().getLocationConfig().getTurnOffLocation().getTitle());
                        txtLocationSubTitle.setText(StorageManager.getConfigurationSetting().getLocationConfig().getTurnOffLocation().getMessage());
                        btnTurnOnLocation.setText(StorageManager.getConfigurationSetting().getLocationConfig().getTurnOffLocation().getCta());
                    } else {
                        txtLocationTitle.setText(R.string.turnOnLocationTitle);
                        txtLocationSubTitle.setText(R.string.turnOnLocationSubTitle);
                        btnTurnOnLocation.setText(R.string.turnOnLocation);
                    }
                    break;
                case "locationNotFound":
                    // The same all-or-nothing choice applies to the could-not-locate entry.
                    if (StorageManager.getConfigurationSetting().getLocationConfig() != null && StorageManager.getConfigurationSetting().getLocationConfig().getCouldNotLocateLocation() != null) {
                        txtLocationTitle.setText(StorageManager.getConfigurationSetting().getLocationConfig().getCouldNotLocateLocation().getTitle());
                        txtLocationSubTitle.setText(StorageManager.getConfigurationSetting().getLocationConfig().getCouldNotLocateLocation().getMessage());
                        btnTurnOnLocation.setText(StorageManager.getConfigurationSetting().getLocationConfig().getCouldNotLocateLocation().getCta());
                    } else {
                        txtLocationTitle.setText(R.string.tryAgainLocationTitle);
                        txtLocationSubTitle.setText(R.string.tryAgainLocationSubtitle);
                        btnTurnOnLocation.setText(R.string.tryAgainLocation);

                    }
                    break;
            }
        }
    }
}
