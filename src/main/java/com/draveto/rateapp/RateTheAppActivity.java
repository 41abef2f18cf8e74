package com.draveto.rateapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.draveto.common.RydeBaseActivity;

/**
 * The drawer's "rate the app" entry: opens this app's page in the app store (or in a browser
 * when no store app is there) and closes.
 */
public class RateTheAppActivity extends RydeBaseActivity {

    @Override
    public void setTag() {
        logTag = "RateTheAppActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        finish();
    }
}
