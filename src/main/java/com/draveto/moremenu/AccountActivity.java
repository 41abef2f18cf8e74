/*
 * Shows the Account screen: a bold action-bar title and a delete-account row whose label uses the
 * label font. Tapping the row calls openDeleteAccountActivity, which starts DeleteAccountActivity
 * through the base class's startAnotherActivity.
 */
package com.draveto.moremenu;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.commonui.RydeTextView;

public class AccountActivity extends RydeBaseActivity {

    private final String screenTitle = "Account";

    @Override
    public void setTag() {
        logTag = "AccountActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_account_layout);

        createActionBar();

        // The row looked up here is the delete-account layout, and its click opens the delete
        // flow.
        RelativeLayout updatePasswordLayout = (RelativeLayout) findViewById(R.id.deleteAccountLayout);
        updatePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeleteAccountActivity();
            }
        });

        RydeTextView deleteAccountLabel = (RydeTextView) findViewById(R.id.deleteAccountLabel);
        // Only the label's typeface is changed here; its text is left untouched.
        deleteAccountLabel.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.LABEL_FONT));
    }

    private void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final String title = "Account";
        SpannableStringBuilder commentTitle = new SpannableStringBuilder(title);
        Typeface robotoBold = FontCache.getTypeface(getApplicationContext(), FontCache.ROBOTO_BOLD);
        // The bold span covers the whole title, from index 0 to its length.
        commentTitle.setSpan(new CustomTypefaceSpan("", robotoBold), 0, commentTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(commentTitle);
    }

    /**
     * Builds an explicit intent with no extras, so DeleteAccountActivity starts without any data
     * from this screen.
     */
    final void openDeleteAccountActivity() {
        final Intent intent = new Intent(AccountActivity.this, DeleteAccountActivity.class);
        startAnotherActivity(intent);
    }
}
