/*
 * Shows the downtime image from Constants.downtimeImageUrl, and on each tap of try again shows a
 * progress dialog and asks JsonDownTimeParser for the status, with this activity as listener.
 */
package com.draveto.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.draveto.R;
import com.draveto.launch.SplashActivity;

/**
 * Shown while the server is down for maintenance. "Try again" reads the downtime file once more;
 * when the downtime is over the app starts again from the splash screen.
 */
public class DownTimeActivity extends RydeBaseActivity {

    @Override
    public void setTag() {
        tag = "DownTimeActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_time_layout);
        Utils.getImageLoader(this).displayImage(Constants.downtimeImageUrl, (ImageView) findViewById(R.id.downTimeImage),
                Utils.getImageOptions());
        findViewById(R.id.tryAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                new JsonDownTimeParser().getDownTimeStatus(DownTimeActivity.this, QueryBuilder.getDownTimeUrl(), DownTimeActivity.this);
            }
        });
    }

    @Override
    public void dataReceived(boolean showDownTimeView) {
        // The base handling runs first; when the downtime has ended the splash screen starts the
        // app again and this screen closes, otherwise it stays for another try.
        super.dataReceived(showDownTimeView);
        if (!showDownTimeView) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }
}
