/*
 * Shows two transaction-history lists in a swipeable pager with tabs, and records in shared
 * preferences whether this screen is running. onCreate and onNewIntent both call initViews, which
 * builds two TransactionHistoryFragment pages with a "type" argument of "payout" and "earnings".
 * It wraps them in the inner FragmentPagerAdapter and picks the starting tab from the
 * "is_select_pending_payout" extra. executeQuery forwards a refresh to whichever page is currently
 * shown. The "Running" flag is written true in onCreate and onResume and false in onStop, and
 * isActivityRunning reads it back.
 */
package com.draveto.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.draveto.R;
import com.draveto.chat.MyMessageActivity;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

/**
 * Transaction History Activity
 *
 */
public class TransactionHistoryActivity extends RydeBaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private TransactionFragmentAdapter pagerAdapter;
    /**
     * Shared with the adapter: the index of each fragment is its pager position and also its index
     * into tabTitles.
     */
    private List<Fragment> fragments;
    /**
     * getPageTitle reads this by page position, so it needs at least as many entries as fragments
     * or an ArrayIndexOutOfBoundsException is thrown.
     */
    private CharSequence[] tabTitles = {"TRANSFERRED", "PENDING"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the literal file name "TransactionHistoryActivity". This is the same string setTag
        // assigns to tag, so onResume, onStop and isActivityRunning work on the same preference
        // file.
        getSharedPreferences("TransactionHistoryActivity", Context.MODE_PRIVATE).edit().putBoolean("Running", true).commit();
        Utils.sendNotificationClicked(this, getIntent());
        setContentView(R.layout.my_messages);
        createActionBar();
        // Must run after setContentView, because initViews looks up the pager and tab views in
        // that layout.
        initViews(this.getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Utils.sendNotificationClicked(this, intent);
        super.onNewIntent(intent);
        // Rebuilds the pager and fragments from the new intent's extras, so a new intent can
        // switch the selected tab.
        initViews(intent.getExtras());
    }

    /**
     * The current page's fragment is cast to MyMessageActivity.IMyMessageListener, so any fragment
     * put in the pager must implement it or this throws ClassCastException.
     */
    @Override
    public void executeQuery() {
        ((MyMessageActivity.IMyMessageListener) fragments.get(pager.getCurrentItem())).refresh();

    }

    /**
     * Create the payout and earnings fragments and set up the pager and tabs
     * @param bundle bundle extra values
     */
    private void initViews(Bundle bundle) {
        pager = (ViewPager) findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);
        // There are only two pages, so a limit of 2 keeps both pages alive while swiping between
        // them.
        pager.setOffscreenPageLimit(2);

        fragments = new ArrayList<>();
        TransactionHistoryFragment fragment = new TransactionHistoryFragment();
        Bundle args = new Bundle();
        args.putString("type", "payout");
        fragment.setArguments(args);
        fragments.add(fragment);

        fragment = new TransactionHistoryFragment();
        args = new Bundle();
        args.putString("type", "earnings");
        fragment.setArguments(args);
        fragments.add(fragment);

        pagerAdapter = new TransactionFragmentAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);
        // A missing bundle or a false flag opens page 0 ("payout", tab "TRANSFERRED"). A true flag
        // opens page 1 ("earnings", tab "PENDING").
        if (bundle != null && bundle.getBoolean("is_select_pending_payout")) {
            pager.setCurrentItem(1);
        } else {
            pager.setCurrentItem(0);
        }

    }


    @Override
    public void setTag() {
        tag = "TransactionHistoryActivity";
    }

    @Override
    protected void onResume() {
        // Marks the screen running again after it returns from the stopped state.
        getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running", true).commit();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once the screen is no longer visible, isActivityRunning reports false.
        getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean("Running", false).commit();
    }

    @Override
    public boolean isActivityRunning() {
        // Returns false if the flag was never written.
        boolean running = getSharedPreferences(tag, Context.MODE_PRIVATE).getBoolean("Running", false);
        Dump.i(tag, "TransactionHistoryActivity " + running);
        return running;
    }

    private void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(getResources().
                getString(R.string.transaction_history_title));
        // The custom font span covers the whole title, from 0 to its length.
        spannableString.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(),
                FontCache.ACTION_BAR_TITLE_FONT)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(spannableString);
        getSupportActionBar().setElevation(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class TransactionFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = null;

        public TransactionFragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of a NullPointerException.
            return this.fragments != null ? this.fragments.size() : 0;
        }

    }
}
