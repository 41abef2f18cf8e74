/*
 * Shows booking requests in two tabs, each a BookingRequestFragment: page 0 gets type "Passenger"
 * and page 1 gets type "Driver". The tabs are built only after a location has been found, because
 * initViews is called from afterFoundLocationContinueWork and nowhere else. A "Running" flag in
 * the private "MyMessageActivity" preferences file is set true in onCreate and onResume and false
 * in onStop, and isActivityRunning reads it back. An accept or reject action on the intent selects
 * the Driver tab and hands it the intent's extras. executeQuery refreshes whichever tab
 * onPageSelected last recorded.
 */
package com.draveto.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyMessageActivity extends RydeBaseActivity implements ViewPager.OnPageChangeListener{

    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Starts true and is updated by onPageSelected. executeQuery reads it, and so does initViews
     * when the intent has no action.
     */
    private boolean isPassengerTab=true;
    /**
     * Filled by onNewIntent only for accept or reject actions: the new intent's extras plus the
     * action under the "action" key.
     */
    public Bundle intentExtras;
    private MyMessageFragmentAdapter pagerAdapter;
    public static String acceptAction="accept";
    public static String rejectAction="reject";
    private TabLayout tabLayout;
    /**
     * Indexed by pager position, so the order must match the fragments list: 0 is the Passenger
     * tab ("Sent") and 1 is the Driver tab ("Received").
     */
    private CharSequence[] pageTitles = { "Sent", "Received"};
    private final String communicationCategory = "communication";
    private final String actionStatus = "not_actionable";

    /**
     * executeQuery casts the pager fragments to this type, so each fragment placed in the pager
     * must implement it.
     */
    public interface IMyMessageListener{
        void refresh();
    }


    @Override
    public void setTag() {
        tag = "MyMessageActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is written with commit(), so isActivityRunning sees it as soon as this call
        // returns.
        getSharedPreferences("MyMessageActivity", Context.MODE_PRIVATE).edit().putBoolean("Running",true).commit();
        Utils.sendNotificationClicked(this,getIntent());
        setContentView(R.layout.transaction_history_activity_layout);
        createActionBar();
        initLocationLogic(getIntent());
    }

    @Override
    public void afterFoundLocationContinueWork(LatLng latLng) {
        // Sends the "booking_requests_started" event, with location fields when locationCheck
        // exists, before the tabs are built.
        dismissDialog();
        JSONObject mJsonObject = new JSONObject();
        if(locationCheck != null) {
            locationCheck.updateMixPanelEventObject(mJsonObject);
        }
        Analytics.sendEvent(this, mJsonObject, 0, "booking_requests_started");
        initViews();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }


    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(this);
        // With two pages, a limit of 2 keeps both fragments attached instead of destroying the one
        // off screen.
        viewPager.setOffscreenPageLimit(2);
        fragments = new ArrayList<Fragment>();

        BookingRequestFragment pFragment = new BookingRequestFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type","Passenger");
        pFragment.setArguments(bundle);
        fragments.add(pFragment);
        BookingRequestFragment nfragment = new BookingRequestFragment();
        Bundle args;
        // The Driver tab gets the intent's own extras, plus "action", only for com.action.accept
        // or com.action.reject with extras present. Any other case gets an empty bundle. Both
        // cases then get "type" set to "Driver".
        if (getIntent() != null && getIntent().getExtras() != null && !Utils.isNullOrWhiteSpace(getIntent().getAction())
                && (getIntent().getAction().equalsIgnoreCase("com.action.accept") || getIntent().getAction().equalsIgnoreCase("com.action.reject"))) {
            args = getIntent().getExtras();
            args.putString("action", getIntent().getAction());
        } else {
            args = new Bundle();
        }
        args.putString("type", "Driver");
        nfragment.setArguments(args);
        fragments.add(nfragment);

        pagerAdapter = new MyMessageFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        Dump.i(tag, "initViews itent action : " + getIntent().getAction());
        if (getIntent() != null && !Utils.isNullOrWhiteSpace(getIntent().getAction())) {
            String action = getIntent().getAction();
            // For example, an action of "com.action.reject" or "Driver" opens page 1, while any
            // other non-blank action opens page 0.
            if (action.equalsIgnoreCase("Driver")
                    || action.equalsIgnoreCase("com.action.accept")
                    || action.equalsIgnoreCase("com.action.reject")) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }

            // Clearing the action means a later run of initViews falls through to the
            // isPassengerTab branch instead of routing again from the same intent.
            getIntent().setAction("");

        } else {
            if (isPassengerTab) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        Utils.sendNotificationClicked(this,intent);
        // Replaces the stored intent so that later getIntent() calls, including the check below,
        // see the new one.
        setIntent(intent);
        if (getIntent() != null && getIntent().getExtras() != null && !Utils.isNullOrWhiteSpace(getIntent().getAction())
                && (getIntent().getAction().equalsIgnoreCase("com.action.accept") || getIntent().getAction().equalsIgnoreCase("com.action.reject"))) {
            intentExtras = getIntent().getExtras();
            intentExtras.putString("action", getIntent().getAction());
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        getSharedPreferences("MyMessageActivity", Context.MODE_PRIVATE).edit().putBoolean("Running",true).commit();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getSharedPreferences("MyMessageActivity", Context.MODE_PRIVATE).edit().putBoolean("Running",false).commit();
    }

    /**
     * Keeps the same list object the activity holds in fragments, so changes made here are visible
     * to executeQuery.
     */
    private class MyMessageFragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> items=null;
        public MyMessageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.items =fragments;
        }
        @Override
        public Fragment getItem(int position) {
            return items.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may hand back a fragment the FragmentManager already holds
            // instead of calling getItem. Storing it keeps the shared list pointing at the
            // attached instance that executeQuery refreshes.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            items.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return MyMessageActivity.this.pageTitles[position];
        }
        @Override
        public int getCount() {
            return items!=null?items.size():0;
        }

    }

    public void createActionBar(){

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder beautyTitle = new SpannableStringBuilder("Booking Requests");
        // The span covers the whole title, from 0 to length, so all of "Booking Requests" is drawn
        // in Open Sans Regular.
        beautyTitle.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(),FontCache.OPEN_SANS_REGULAR_TYPEFACE)), 0, beautyTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(beautyTitle);
        getSupportActionBar().setElevation(0);
    }

    @Override
    public boolean isActivityRunning(){
        // Returns false if the flag was never written.
        boolean running=getSharedPreferences("MyMessageActivity", Context.MODE_PRIVATE).getBoolean("Running",false);
        Dump.i(tag, "MyMessageActivity "+running);
        return running;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 and 1 exist, and any other value leaves the flag unchanged.
        switch (position) {
            case 0:
                isPassengerTab = true;
                break;
            case 1:
                isPassengerTab = false;
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Refreshes only the visible tab: index 0 when isPassengerTab is true, otherwise index 1. The
     * fragments list must already be built by initViews.
     */
    @Override
    public  void executeQuery(){
        if (isPassengerTab) {
            ((IMyMessageListener)fragments.get(0)).refresh();
        } else {
            ((IMyMessageListener)fragments.get(1)).refresh();;
        }
    }
}
