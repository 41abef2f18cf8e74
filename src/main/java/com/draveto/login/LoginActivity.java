/*
 * Provides a sign-in screen whose action-bar title comes from the "title" extra and is drawn in
 * the title font. Its action button routes the stored user the same way as the custom login
 * screen: mobile verification first, then profile creation. When a child screen returns 401 or
 * 402, returnResultBack either hands the code and actionType back to the caller or, if a "data"
 * bundle or "json" string was supplied, opens the screen built from that json instead. Either way
 * this screen finishes.
 */
package com.draveto.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;
import com.draveto.launch.UserData;
import com.draveto.profile.VerifyMobileActivity;
import com.draveto.sdk.log.Dump;

public class LoginActivity extends RydeBaseActivity {

    /**
     * Two fallbacks apply. A missing extra leaves "SIGN IN", while an extra that is present but
     * empty becomes "Sign In" in createActionBar.
     */
    private String title = "SIGN IN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // This has to run before createActionBar, which reads title when it builds the bar.
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        createActionBar();
        RydeTextView ok = (RydeTextView) findViewById(R.id.actionButton);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If both checks pass, the click has no effect.
                UserData userData = StorageManager.getUserData();
                if(!userData.isMobileVerified())
                {
                    openVerifyMobileActivity(false);
                }
                else if(!Utils.isValidLogin(StorageManager.getUserData())){
                    openCreateProfileActivityForResult(getIntent().getIntExtra("actionType", -1));
                }
            }
        });
    }

    public void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (TextUtils.isEmpty(title)) {
            title = "Sign In";
        }
        // The span covers the whole title, from 0 to its length, so every character uses the title
        // font.
        SpannableStringBuilder actionTitle = new SpannableStringBuilder(title);
        actionTitle.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(this.getApplicationContext(), FontCache.TITLE_FONT)),
                0, actionTitle.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(actionTitle);
    }

    @Override
    public void setTag() {
        tag = "LoginActivity";
    }

    public void openVerifyMobileActivity(boolean isOtpSend)
    {
        Intent intent = new Intent(getApplicationContext(),VerifyMobileActivity.class);
        intent.putExtra("isOTPSend",isOtpSend);
        intent.putExtra("actionType",getIntent().getIntExtra("actionType",-1));
        startAnotherActivityForResult(intent, 302);
    }

    // Returns the result to the caller, or opens the pending target screen when data or json was passed in
    private void returnResultBack(int resultCode)
    {
        Intent returnIntent = new Intent();
        int actionType = getIntent().getIntExtra("actionType", -1);
        // Either extra on its own selects the else branch. prepareIntentForActivity then gets null
        // in place of the bundle, and the json and sourceType strings come straight from the
        // intent.
        Bundle bundle = getIntent().getBundleExtra("data");
        String json = getIntent().getStringExtra("json");
        Dump.i(tag,"actionType "+actionType);
        Dump.i(tag,"data "+bundle);
        Dump.i(tag,"json "+json);
        if(bundle == null && json == null) {
            returnIntent.putExtra("actionType", actionType);
            setResult(resultCode, returnIntent);
        }
        else
        {
            Intent intent = Utils.prepareIntentForActivity(getApplicationContext(),null,getIntent().getStringExtra("json"),getIntent().getStringExtra("sourceType"));
            startAnotherActivity(intent);
        }
        // The screen finishes on both paths. In the json path no result is set, so the caller
        // receives a cancel.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code leaves the screen open, and requestCode is not checked.
        if(resultCode == 402)
        {
            returnResultBack(402);
        }
        else if(resultCode == 401)
        {
            returnResultBack(401);
        }
    }
}
