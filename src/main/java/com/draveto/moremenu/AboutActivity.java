/*
 * Shows the About screen: a bold action-bar title, a version label and two rows that both open
 * CancellationPolicyActivity. onCreate makes this activity the click listener for both rows.
 * onClick picks a screen-type key from the tapped row's id and passes it to openWebViewActivity.
 * That method puts the key in the intent's "screenType" extra, so the one target activity can tell
 * which page was asked for.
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
import com.draveto.myride.CancellationPolicyActivity;

/**
 * Acts as its own click listener, so one onClick serves both rows.
 */
public class AboutActivity extends RydeBaseActivity implements View.OnClickListener{

    @Override
    public void setTag() {
        logTag = "AboutActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_activity_layout);
        createActionBar();

        RelativeLayout termsAndConditionslayout = (RelativeLayout)findViewById(R.id.termAndConditionLayout);
        termsAndConditionslayout.setOnClickListener(this);

        RelativeLayout privacyPolicyLayout = (RelativeLayout)findViewById(R.id.privacyPolicyLayout);
        privacyPolicyLayout.setOnClickListener(this);

        RydeTextView versionText = (RydeTextView)findViewById(R.id.txtVersion);
        // The version shown is this literal string; it is not read from the package info.
        versionText.setText("3.2");
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two rows fall to default and do nothing, so a new row needs a case
        // here as well as a listener in onCreate.
        switch (view.getId()) {
            case R.id.termAndConditionLayout:
                openWebViewActivity("termsConditions");
                break;
            case R.id.privacyPolicyLayout:
                openWebViewActivity("privacyPolicy");
                break;
            default:
                break;
        }
    }

    private void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final String title = "About";
        SpannableStringBuilder commentTitle = new SpannableStringBuilder(title);
        Typeface robotoBold = FontCache.getTypeface(getApplicationContext(), FontCache.ROBOTO_BOLD);
        // The span runs from 0 to the full length, so the whole title is drawn in Roboto Bold;
        // EXCLUSIVE_INCLUSIVE also extends it to any text appended at the end.
        commentTitle.setSpan(new CustomTypefaceSpan("", robotoBold), 0,commentTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(commentTitle);
    }

    private void openWebViewActivity(final String screenType) {
        Intent cancellationIntent = new Intent(AboutActivity.this, CancellationPolicyActivity.class);
        // The target activity gets "termsConditions" for the terms row or "privacyPolicy" for the
        // privacy row under this key.
        cancellationIntent.putExtra("screenType", screenType);
        startAnotherActivity(cancellationIntent);
    }
}
