/*
 * Shows the support menu: a bold "Community Support" title and four rows that all use this
 * activity as their click listener. onClick dispatches on the tapped row's id. Three rows open
 * Mobihelp screens (support, feedback and conversations), and the fourth starts AboutActivity.
 */
package com.draveto.moremenu;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrolor.mobihelp.Mobihelp;
import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;

public class HelpActivity extends RydeBaseActivity implements View.OnClickListener {

    private final String supportLabel = "Community Support";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_activity_layout);
        createActionBar();

        // Map the rows by id, not by variable name: the instantSupportLayout row calls
        // showFeedback and the faqLayout row calls showSupport.
        RelativeLayout faqLayout = (RelativeLayout)findViewById(R.id.instantSupportLayout);
        faqLayout.setOnClickListener(this);

        RelativeLayout mobiSupport = (RelativeLayout)findViewById(R.id.faqLayout);
        mobiSupport.setOnClickListener(this);

        RelativeLayout conversationLayout = (RelativeLayout)findViewById(R.id.conversationsLayout);
        conversationLayout.setOnClickListener(this);

        RelativeLayout aboutLayout = (RelativeLayout)findViewById(R.id.aboutLayout);
        aboutLayout.setOnClickListener(this);
    }

    @Override
    public void setTag() {
        logTag = "HelpActivity";
    }

    private void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title text comes from the supportLabel field, and the bold span covers all of it.
        SpannableStringBuilder commentTitle = new SpannableStringBuilder(supportLabel);
        Typeface robotoBold = FontCache.getTypeface(getApplicationContext(), FontCache.ROBOTO_BOLD);
        commentTitle.setSpan(new CustomTypefaceSpan("", robotoBold), 0,commentTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(commentTitle);
    }

    @Override
    public void onClick(View view) {
        // Unknown ids hit default and do nothing, so a new row needs its own case here as well as
        // a listener in onCreate.
        switch (view.getId()) {
            case R.id.faqLayout:
                Mobihelp.showSupport(HelpActivity.this);
                break;
            case R.id.instantSupportLayout:
                Mobihelp.showFeedback(HelpActivity.this);
                break;
            case R.id.conversationsLayout:
                Mobihelp.showConversations(HelpActivity.this);
                break;
            case R.id.aboutLayout:
                final Intent intent = new Intent(HelpActivity.this, AboutActivity.class);
                // Started with plain startActivity and no extras.
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
