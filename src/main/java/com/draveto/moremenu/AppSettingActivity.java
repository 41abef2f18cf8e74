/*
 * Lets the user turn SMS and push notifications on or off, and opens route alerts for logged-in
 * users. onCreate loads the current flags from the stored UserData into the two switches, and the
 * switch listeners keep each subtitle in step with its switch. Nothing is sent while the user
 * toggles. onPause compares the switches with the stored flags and, when one differs and the
 * network is up, executeUpdateQuery sends both values. dataUpdateUserProfileReceived then shows
 * the server's error or saves the returned user data, which becomes the baseline for the next
 * comparison.
 */
package com.draveto.moremenu;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeTextView;
import com.draveto.launch.UserData;
import com.draveto.profile.JsonUpdateProfileDetails;
import com.draveto.profile.ProfileData;

public class AppSettingActivity extends RydeBaseActivity implements JsonUpdateProfileDetails.UpdateUserProfileListener {

    /**
     * Both switches are read in onPause and executeUpdateQuery, so they must be bound in onCreate
     * before the activity can pause.
     */
    private SwitchCompat smsSwitch;
    private SwitchCompat notificationSwitch;
    private String emptyText = "";

    private NegativeScenarioView errorView;
    private RelativeLayout mainContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_settings_activity_layout);
        createActionBar();

        final RydeTextView subTitle = (RydeTextView) findViewById(R.id.smsSubTitle);
        final RydeTextView pushSubTitle = (RydeTextView) findViewById(R.id.pushNotificationSubTitle);
        smsSwitch = (SwitchCompat) findViewById(R.id.smsSwitch);
        // The listener is attached before setChecked below, so loading a stored value of true also
        // runs it.
        smsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    subTitle.setText(getResources().getString(R.string.title_sms_subtitle_on));
                } else {
                    subTitle.setText(getResources().getString(R.string.title_sms_subtitle_off));
                }
            }
        });

        notificationSwitch = (SwitchCompat) findViewById(R.id.notificationSwitch);
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pushSubTitle.setText(getResources().getString(R.string.title_push_notification_subtitle_on));
                } else {
                    pushSubTitle.setText(getResources().getString(R.string.title_push_notification_subtitle_off));
                }
            }
        });

        errorView = (NegativeScenarioView) findViewById(R.id.errorView);

        mainContainer = (RelativeLayout) findViewById(R.id.mainContainer);

        final UserData userData = StorageManager.getUserData();

        // Subtitles are also set directly, because setChecked fires the listener only when the
        // state changes. If a switch is already unchecked and the stored value is false, no
        // callback runs, and without these lines the subtitle would not be set here.
        if (userData != null) {
            smsSwitch.setChecked(userData.isSendSms());
            if (userData.isSendSms()) {
                subTitle.setText(getResources().getString(R.string.title_sms_subtitle_on));
            } else {
                subTitle.setText(getResources().getString(R.string.title_sms_subtitle_off));
            }

            notificationSwitch.setChecked(userData.isSendPush());
            if (userData.isSendPush()) {
                pushSubTitle.setText(getResources().getString(R.string.title_push_notification_subtitle_on));
            } else {
                pushSubTitle.setText(getResources().getString(R.string.title_push_notification_subtitle_off));
            }
        }

        final RelativeLayout routeLayout = (RelativeLayout) findViewById(R.id.routeAlertLayout);
        final View lineRoutes = findViewById(R.id.lineRoutes);

        // The route-alert row is always visible; login state decides only whether it reacts to
        // taps.
        routeLayout.setVisibility(View.VISIBLE);
        lineRoutes.setVisibility(View.VISIBLE);
        // Without a valid login the row's text is greyed and no click listener is set, so taps do
        // nothing. With a valid login, a tap opens RouteAlertActivity.
        if(!Utils.isValidLogin(StorageManager.getUserData())){
            RydeTextView textView = (RydeTextView) routeLayout.findViewById(R.id.txtRouteAlert);
            textView.setTextColor(getResources().getColor(R.color.disabled_color));
        }else{
            routeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(AppSettingActivity.this, RouteAlertActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void setTag() {
        logTag = "AppSettingActivity";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final String title = getResources().getString(R.string.title_app_setting);
        SpannableStringBuilder commentTitle = new SpannableStringBuilder(title);
        Typeface robotoBold = FontCache.getTypeface(getApplicationContext(), FontCache.ROBOTO_BOLD);
        commentTitle.setSpan(new CustomTypefaceSpan("", robotoBold), 0, commentTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(commentTitle);
    }

    private void executeUpdateQuery() {
        // With no network nothing is sent and the stored flags stay unchanged, so a later pause of
        // this screen still sees the difference and tries again.
        if (Utils.isNetworkAvailable(getApplicationContext())) {

            final JsonUpdateProfileDetails jsonUpdateProfileDetails = new JsonUpdateProfileDetails();
            // The payload carries both current switch values, not just the one that changed, and
            // the URL is built from the stored user's id.
            jsonUpdateProfileDetails.updateProfileData(this, this, AppSettingActivity.this,
                    QueryBuilder.getUpdateUserProfileApiUrl(StorageManager.getUserData().getId()),
                    QueryBuilder.getUpdateAppSettingsPayLoad(notificationSwitch.isChecked(), smsSwitch.isChecked()),
                    JsonUpdateProfileDetails.QUERY_TYPE.UPDATE_PREFERENCES);

        }
    }

    @Override
    protected void onPause() {
        final UserData userData = StorageManager.getUserData();
        // Example: the stored values are push true and SMS false, and the user turns SMS on, so
        // the SMS comparison fails, isPrefSame is false and an update is sent. Turning a switch on
        // and back off before leaving sends nothing.
        boolean isPrefSame = userData.isSendPush() == notificationSwitch.isChecked() && userData.isSendSms() == smsSwitch.isChecked();
        if (!isPrefSame) {
            executeUpdateQuery();
        }
        super.onPause();
    }

    @Override
    public void dataUpdateUserProfileReceived(ErrorData errorData, ProfileData userData) {
        // A non-blank error message wins and is shown, and the stored data is left as it is.
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(AppSettingActivity.this, errorData.getMessage());
        } else if (userData != null && userData.getUserData() != null) {
            // Replacing the stored UserData with the server's copy makes onPause treat the new
            // flags as saved.
            StorageManager.setUserData(userData.getUserData());
        }
    }

    @Override
    public void dataReceivedOPTVerification(ErrorData errorData, boolean isSuccess, UserData serviceUserData) {

    }

    @Override
    public void dataReceivedResendOPTCode(ErrorData errorData, boolean isSuccess) {

    }
}
