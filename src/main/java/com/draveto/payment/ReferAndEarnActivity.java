/*
 * Runs the refer-and-earn screen. onCreate builds the action bar and finds the views, fills the
 * share list with the installed apps that accept plain-text ACTION_SEND, and then starts the
 * referral query. executeQuery shows a progress dialog and asks JsonDisplayReferAndEarn for the
 * code, which comes back through dataReceived; with no network it shows the no-internet view
 * instead, and the error view's try-again button runs executeQuery again. dataReceived stores the
 * ReferralCode that share reads, so share taps do nothing until data has arrived.
 */
package com.draveto.payment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeTextView;

import java.util.ArrayList;

/**
 * Refer and earn (menu action 505): shows the user's referral code and message from the server and
 * lists the apps that can share text; a tap shares the app's message from the server's
 * social_messages (the referral message when none is given for that app).
 */
public class ReferAndEarnActivity extends RydeBaseActivity implements JsonDisplayReferAndEarn.ReferEarnListener,
        NegativeScenarioView.TryAgainClickListener {

    private LinearLayout mainLayout;
    private NegativeScenarioView errorView;
    private RydeTextView titleView;
    private RydeTextView messageView;
    private RydeTextView codeView;
    private ListView shareList;
    private ArrayList<SharingAppInfo> sharingApps;
    private ReferralCode referralCode;

    @Override
    public void setTag() {
        tag = "ReferAndEarnActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refer_and_earn_layout);
        createActionBar();
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        errorView = (NegativeScenarioView) findViewById(R.id.errorView);
        errorView.setTryAgainClickListener(this);
        titleView = (RydeTextView) findViewById(R.id.title);
        messageView = (RydeTextView) findViewById(R.id.message);
        codeView = (RydeTextView) findViewById(R.id.referralCode);
        shareList = (ListView) findViewById(R.id.shareList);
        // The app list is built once, and the adapter gets this same list, so a click position
        // indexes sharingApps directly; changing the list without the adapter would break that
        // match.
        sharingApps = getSharingApps();
        shareList.setAdapter(new SharingListAdaptor(this, sharingApps));
        shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                share(sharingApps.get(position));
            }
        });
        executeQuery();
    }

    private void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.refer_and_earn_title));
        // Spans the whole title, from 0 to its length, with the title typeface from FontCache.
        ssb.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.titleFont)), 0,
                ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(ssb);
    }

    @Override
    public void executeQuery() {
        // Hides any earlier error first, so a retry that succeeds does not leave the error view
        // showing; dataReceived never hides it.
        errorView.setVisibility(View.GONE);
        if (Utils.isNetworkAvailable(this)) {
            showProgressDialog();
            new JsonDisplayReferAndEarn().getReferCode(this, QueryBuilder.getReferAndEarnDisplay(), this);
        } else {
            Utils.sendNoInternetEvent(this, "refer_and_earn_screen");
            mainLayout.setVisibility(View.GONE);
            errorView.setNoInternetView();
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void tryAgainClicked() {
        executeQuery();
    }

    @Override
    public void dataReceived(ErrorData e, ReferralCode referralCode) {
        dismissDialog();
        // A non-blank error message is shown, but the method goes on; the screen state then
        // depends only on whether a code came back.
        if (e != null && !Utils.isNullOrWhiteSpace(e.getMessage())) {
            Utils.showErrorMessage(this, e.getMessage());
        }
        // Without a code, the no-result view replaces the main layout, and the field keeps any
        // earlier code.
        if (referralCode == null) {
            mainLayout.setVisibility(View.GONE);
            errorView.setNoResultFoundView();
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        this.referralCode = referralCode;
        mainLayout.setVisibility(View.VISIBLE);
        titleView.setText(referralCode.getTitle());
        messageView.setText(referralCode.getMessage());
        codeView.setText(referralCode.getCode());
    }

    /**
     * Activities that take plain text through ACTION_SEND.
     */
    private ArrayList<SharingAppInfo> getSharingApps() {
        // One entry per resolved activity, so an app with two share activities appears twice; if
        // no app resolves, the list and the share list are empty.
        ArrayList<SharingAppInfo> apps = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(sendIntent, 0)) {
            SharingAppInfo app = new SharingAppInfo();
            app.setPackageName(resolveInfo.activityInfo.packageName);
            // activityInfo.name is the activity class; share later passes it to setClassName so
            // the text goes straight to that activity.
            app.setName(resolveInfo.activityInfo.name);
            app.setAppName(String.valueOf(resolveInfo.loadLabel(packageManager)));
            app.setAppIcon(resolveInfo.loadIcon(packageManager));
            apps.add(app);
        }
        return apps;
    }

    private void share(SharingAppInfo app) {
        // Taps made before dataReceived has stored a code are ignored.
        if (referralCode == null) {
            return;
        }
        String text = referralCode.getMessage();
        // The per-app text is looked up by package name; with no map or no matching key, the
        // general referral message is sent instead.
        if (referralCode.getSocialMessage() != null && referralCode.getSocialMessage().containsKey(app.getPackageName())) {
            text = referralCode.getSocialMessage().get(app.getPackageName());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // An explicit component, so no chooser appears and only the tapped app receives the text.
        intent.setClassName(app.getPackageName(), app.getName());
        startActivity(intent);
    }
}
