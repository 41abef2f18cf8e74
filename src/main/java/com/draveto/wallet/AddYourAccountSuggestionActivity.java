/*
 * Popup activity that offers to add bank or payout details. Its title, description and both button
 * labels come from the stored configuration's add-account popup details, and the "isEditRide"
 * intent extra picks between the edit-ride title and the normal title. Each button sends an
 * analytics event naming the choice, and then the popup closes. Tapping the add button first opens
 * one of two follow-up screens, chosen by a StorageManager flag. When the configuration has no
 * popup details, the activity closes itself during onCreate without showing anything.
 */
package com.draveto.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.commonui.RydeTextView;
import com.draveto.launch.ConfigurationData;

import org.json.JSONException;
import org.json.JSONObject;

public class AddYourAccountSuggestionActivity extends RydeBaseActivity implements View.OnClickListener {

    /**
     * Stays false unless the launching intent carries a true "isEditRide" extra.
     */
    private boolean isEditRide = false;

    @Override
    public void setTag() {
        // Supplies the tag field that the base activity expects every subclass to set.
        tag = AddYourAccountSuggestionActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_your_account_layout);
        findViewById(R.id.addBankDetailText).setOnClickListener(this);
        findViewById(R.id.doItLaterText).setOnClickListener(this);

        RydeTextView rydePublishedTitle = (RydeTextView) findViewById(R.id.rydePublishedTitle);
        // Bundle.getBoolean returns false when the key is absent, so a missing extra selects the
        // normal title.
        isEditRide = getIntent().getExtras().getBoolean("isEditRide");

        RydeTextView addAccountSubTitle = (RydeTextView) findViewById(R.id.addAccountSubTitle);
        RydeTextView addBankDetailText = (RydeTextView) findViewById(R.id.addBankDetailText);
        RydeTextView doItLaterText = (RydeTextView) findViewById(R.id.doItLaterText);

        ConfigurationData.AddAccountPopupDetails addAccountPopupDetails = StorageManager.getConfigurationSetting().getAddAccountPopupDetails();
        if (addAccountPopupDetails != null) {
            if (isEditRide)
                rydePublishedTitle.setText(addAccountPopupDetails.getTitleEditRyde());
            else
                rydePublishedTitle.setText(addAccountPopupDetails.getTitle());

            addAccountSubTitle.setText(addAccountPopupDetails.getDescription());

            addBankDetailText.setText(addAccountPopupDetails.getButton1Text());
            doItLaterText.setText(addAccountPopupDetails.getButton2Text());
        } else {
            // Without configured texts the popup has nothing to show, so it closes immediately.
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addBankDetailText:

                // When the flag is true, the wallet options screen opens with screen_type
                // "offer_ride_success"; otherwise the payout preference screen opens with no
                // extras.
                if (StorageManager.isPaytmEnabled()) {
                    Intent intent = new Intent(this, AddWalletOptionActivity.class);
                    intent.putExtra("screen_type", "offer_ride_success");
                    startAnotherActivity(intent);
                } else {
                    Intent intent = new Intent(this, PayoutPreferenceActivity.class);
                    startAnotherActivity(intent);

                }

                // The event is sent after the next screen starts, and finish then removes the
                // popup so Back does not return to it.
                Analytics.sendEvent(this, getActionClick("add bank details"), 0, "ride_published_add_account_popup");
                finish();
                break;
            case R.id.doItLaterText:
                Analytics.sendEvent(this, getActionClick("do it later"), 0, "ride_published_add_account_popup");
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a single-key payload such as {"add_bank_pop_up_selection": "do it later"}; if put
     * throws, the stack trace is printed and the object is returned without the key.
     */
    public JSONObject getActionClick(String action) {
        JSONObject json = new JSONObject();
        try {
            json.put("add_bank_pop_up_selection", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations removes the exit transition when the popup closes.
        overridePendingTransition(0, 0);
    }
}
