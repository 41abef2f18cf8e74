/*
 * Shows an intermediate screen before an action that needs a complete profile. It fills two images
 * and a title from intent extras. Its next button sends the stored user to mobile verification or
 * to profile creation, depending on which check fails first. The "actionType" extra, read with -1
 * as the fallback, is forwarded to the child screen and copied into this screen's own result. When
 * a child returns 401 or 402, that code is passed up to the caller and the screen closes.
 */
package com.draveto.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draveto.R;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.CircleImageView;
import com.draveto.commonui.FullLengthButton;
import com.draveto.commonui.RydeTextView;
import com.draveto.launch.UserData;
import com.draveto.profile.VerifyMobileActivity;

public class CustomLoginActivity extends RydeBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_login_layout);
        createActionBar();
        // These lookups must follow setContentView, because findViewById only finds views in the
        // layout that is already inflated.
        CircleImageView image1 = (CircleImageView) findViewById(R.id.image1);
        CircleImageView image2 = (CircleImageView) findViewById(R.id.image2);
        RydeTextView title = (RydeTextView) findViewById(R.id.title);
        RydeTextView subTitle = (RydeTextView) findViewById(R.id.subTitle);
        FullLengthButton next = (FullLengthButton) findViewById(R.id.next);
        next.addRippleEffect(R.drawable.pink_item_selector);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read from storage on every click, so changes saved by a verification
                // screen are seen on the next tap. When the mobile is verified and isValidLogin
                // passes, neither branch runs and the click does nothing.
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
        // image1 is loaded only for a non-blank URL and otherwise keeps whatever the layout shows.
        // image2 falls back to a bundled drawable URI instead.
        if(!Utils.isNullOrWhiteSpace(getIntent().getStringExtra("image1")))
            Utils.getImageLoader(getApplicationContext()).displayImage(getIntent().getStringExtra("image1"), image1, Utils.getImageOptions());
        if(!Utils.isNullOrWhiteSpace(getIntent().getStringExtra("image2")))
            Utils.getImageLoader(getApplicationContext()).displayImage(getIntent().getStringExtra("image2"), image2, Utils.getImageOptions());
        else
            Utils.getImageLoader(getApplicationContext()).displayImage("drawable://2130837804", image2);
        if(!Utils.isNullOrWhiteSpace(getIntent().getStringExtra("title")))
        {
            // The title is built only when the "title" extra is non-blank. For example, title
            // "Book" with name "X" gives "Book X's Car". A name without a title is ignored.
            if(!Utils.isNullOrWhiteSpace(getIntent().getStringExtra("name")))
            {
                StringBuilder builder = new StringBuilder(getIntent().getStringExtra("title"));
                builder.append(" ");
                builder.append(getIntent().getStringExtra("name"));
                builder.append("'s Car");
                title.setText(builder);
            }
            else
                title.setText(getIntent().getStringExtra("title"));
        }

        // A blank or missing "subTitle" leaves the layout's text unchanged.
        if(!Utils.isNullOrWhiteSpace(getIntent().getStringExtra("subTitle")))
            subTitle.setText(getIntent().getStringExtra("subTitle"));
    }

    /**
     * The title is cleared and the elevation set to 0, so the bar shows only the up arrow with no
     * shadow.
     */
    public void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(0);
    }

    @Override
    public void setTag() {
        tag = "BookingLoginActivity";
    }

    /**
     * Request code 302 is passed along, but onActivityResult below never checks it.
     */
    public void openVerifyMobileActivity(boolean isOtpSend)
    {
        Intent intent = new Intent(getApplicationContext(),VerifyMobileActivity.class);
        intent.putExtra("isOTPSend",isOtpSend);
        intent.putExtra("actionType",getIntent().getIntExtra("actionType",-1));
        startAnotherActivityForResult(intent, 302);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result codes 402 and 401 are acted on. Any other code, including a back press,
        // leaves this screen open. The branches differ only in the code they pass up.
        if(resultCode == 402)
        {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("actionType",getIntent().getIntExtra("actionType",-1));
            setResult(402, returnIntent);
            finish();
        }
        else if(resultCode == 401)
        {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("actionType",getIntent().getIntExtra("actionType",-1));
            setResult(401,returnIntent);
            finish();
        }
    }
}
