/*
 * Shows the "More" screen: a fixed seven-row menu whose rows lead to help, support conversations,
 * profile, account, route alerts, app settings and app rating. The activity sets a custom-font
 * title, fills the ListView from the nested adapter and maps each tapped position to a
 * destination. The click handler's positions must match the adapter's getView positions, because
 * neither getItem nor getItemId carries any identity. The adapter reads login state, support
 * settings and the unread count from StorageManager each time a row is bound, so rows reflect
 * current stored data whenever the list redraws.
 */
package com.draveto.moremenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralrolor.mobihelp.Mobihelp;
import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreMenuActivity extends RydeBaseActivity {

    /**
     * Shown as the action bar title, wrapped in a span so it uses the title typeface instead of
     * the default font.
     */
    private final String title = "More";
    private ListView menuList;

    @Override
    public void setTag() {
        // The tag also names the SharedPreferences file that onResume and onStop write the
        // "Running" flag into.
        tag = "MoreMenuActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_menu_activity_layout);

        createActionBar();
        menuList = (ListView) findViewById(R.id.moreMenuList);
        // The adapter reports a fixed count, so row positions are stable and the switch below can
        // dispatch on position alone.
        menuList.setAdapter(new MoreMenuListAdapter(this));

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the adapter's row order: 0 help, 1 support conversations, 2
                // profile, 3 account, 4 route alerts, 5 app settings, 6 rate app.
                switch (position) {
                    case 0:
                        openHelpActivity();
                        break;
                    case 1:
                        Mobihelp.showConversations(MoreMenuActivity.this);
                        break;
                    case 2:
                        // Mobile verification is checked before login, so an unverified user is
                        // sent to verification even when logged in; both follow-up screens are
                        // opened with request code 500.
                        if (!StorageManager.getUserData().isMobileVerified()) {
                            openVerifyMobileActivity(false, 500);
                        } else {
                            if (Utils.isValidLogin(StorageManager.getUserData())) {
                                openProfileActivity();
                            } else {
                                openCreateProfileActivityForResult(500);
                            }
                        }
                        break;
                    case 3:
                        // Account and route alerts open only for a valid login; otherwise the tap
                        // does nothing, and getView also greys these rows out.
                        if (Utils.isValidLogin(StorageManager.getUserData()))
                            openAccountActivity();
                        break;
                    case 4:
                        if (Utils.isValidLogin(StorageManager.getUserData())) {
                            Intent intent = new Intent(MoreMenuActivity.this, RouteAlertActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 5:
                        openAppSettingsActivity();
                        break;
                    case 6:
                        openRateAppActivity();
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // commit writes synchronously, so the flag is stored as true before the activity is shown;
        // onStop sets it back to false, which brackets the visible period.
        getSharedPreferences(tag, MODE_PRIVATE).edit().putBoolean("Running", true).commit();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getSharedPreferences(tag, MODE_PRIVATE).edit().putBoolean("Running", false).commit();
    }

    private void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder SS = new SpannableStringBuilder(title);
        // The span runs from 0 to the full length, so the whole title uses the cached title
        // typeface.
        SS.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.TITLE)), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
    }

    /**
     * Static so the static nested adapter can call it without an activity instance; it yields
     * {"call_error": true} or {"call_error": false} for the support-call event.
     */
    public static JSONObject getCallTap(boolean isError) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("call_error", isError);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return properties;
    }

    final void openAppSettingsActivity() {
        startAnotherActivity(new Intent(this, AppSettingActivity.class));
    }

    final void openAccountActivity() {
        startAnotherActivity(new Intent(this, AccountActivity.class));
    }

    final void openHelpActivity() {
        // The analytics event is sent before the help screen is started, so each tap on row 0 is
        // counted once.
        Analytics.sendEvent(getApplicationContext(), getMyHelpClick(), 0, "menu_usage_help_tap");
        startAnotherActivity(new Intent(this, HelpActivity.class));
    }

    private JSONObject getMyHelpClick() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("action", "help_tap");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return properties;
    }


    /**
     * Row content is chosen by position in getView rather than from a data list, so adding a row
     * means changing getCount, getView and the activity's click switch together.
     */
    static class MoreMenuListAdapter extends BaseAdapter {

        final Context context;
        private final LayoutInflater inflater;

        public MoreMenuListAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Seven rows, positions 0 to 6.
            return 7;
        }

        @Override
        public Object getItem(int position) {
            // No item objects exist; callers must use the position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View v = view;
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is supplied; its child views are
            // cached in a ViewHolder on the view's tag so later binds skip findViewById.
            if (view == null) {
                v = inflater.inflate(R.layout.more_menu_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (RydeTextView) v.findViewById(R.id.menuIcon);
                viewHolder.label = (RydeTextView) v.findViewById(R.id.menuLabel);
                viewHolder.count = (RydeTextView) v.findViewById(R.id.count);
                viewHolder.divider = v.findViewById(R.id.divideLine);
                viewHolder.customerCareCall = (RydeTextView) v.findViewById(R.id.customerCareCall);
                v.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) v.getTag();

            // Typefaces and the states below are set on every bind because a recycled row keeps
            // whatever an earlier position left on it.
            viewHolder.icon.setCustomTypeFace(FontCache.getTypeface(context, FontCache.ICON));
            viewHolder.label.setCustomTypeFace(FontCache.getTypeface(context, FontCache.REGULAR));
            // Reset to non-clickable so a row recycled from a greyed-out position passes taps to
            // the list's item listener again.
            v.setClickable(false);
            v.setBackgroundResource(R.drawable.common_item_selector);
            // The call button and divider start hidden/visible here; only row 1 changes them,
            // through checkCustomerCareCall.
            viewHolder.customerCareCall.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    viewHolder.icon.setText(context.getResources().getString(R.string.icon_help));
                    viewHolder.label.setText(context.getResources().getString(R.string.title_help));

                    break;
                case 1:
                    viewHolder.icon.setText(context.getResources().getString(R.string.icon_support));
                    viewHolder.label.setText(context.getResources().getString(R.string.customer_care_label));
                    viewHolder.customerCareCall.setText(context.getResources().getString(R.string.icon_call));
                    checkCustomerCareCall(viewHolder.customerCareCall, viewHolder.divider);
                    break;
                case 2:
                    viewHolder.icon.setText(context.getResources().getString(R.string.icon_Profile));
                    viewHolder.label.setText(context.getResources().getString(R.string.title_profile));
                    break;
                case 3:
                    viewHolder.icon.setText(context.getResources().getString(R.string.icon_Account));
                    viewHolder.label.setText(context.getResources().getString(R.string.title_account));
                    // When not logged in, the row is made clickable so it consumes the touch
                    // itself and the ListView's item click does not fire; the transparent
                    // background drops the pressed highlight and the label turns light grey.
                    if (Utils.isValidLogin(StorageManager.getUserData()) == false) {
                        v.setClickable(true);
                        v.setBackgroundResource(android.R.color.transparent);
                        viewHolder.label.setTextColor(context.getResources().getColor(R.color.light_grey));
                    }
                    break;
                case 4:
                    viewHolder.icon.setText(context.getResources().getString(R.string.icon_notifications));
                    viewHolder.label.setText(context.getResources().getString(R.string.title_route_alert));
                    if (Utils.isValidLogin(StorageManager.getUserData()) == false) {
                        v.setClickable(true);
                        v.setBackgroundResource(android.R.color.transparent);
                        viewHolder.label.setTextColor(context.getResources().getColor(R.color.light_grey));
                    }
                    break;
                case 5:
                    viewHolder.icon.setText(context.getResources().getString(R.string.icon_App_Setting));
                    viewHolder.label.setText(context.getResources().getString(R.string.title_app_setting));
                    break;
                case 6:
                    viewHolder.icon.setText(context.getResources().getString(R.string.icon_rate_app));
                    viewHolder.label.setText(context.getResources().getString(R.string.title_menu_rate_app));
                    break;
                case 7:
                    viewHolder.icon.setText(context.getResources().getString(R.string.icon_logout));
                    viewHolder.label.setText(context.getResources().getString(R.string.title_logout));
                    break;
                default:
                    break;
            }

            // The unread badge appears only on row 1, and only for a count above zero; every other
            // row hides it so recycled badges do not leak.
            if (position == 1) {
                int unReadCount = StorageManager.getCustomerSupportUnreadCount();
                if (unReadCount > 0) {
                    viewHolder.count.setText(String.valueOf(unReadCount));
                    viewHolder.count.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.count.setVisibility(View.GONE);
                }
            } else {
                viewHolder.count.setVisibility(View.GONE);
            }
            return v;
        }

        private class ViewHolder {
            public RydeTextView icon;
            public RydeTextView label;
            public RydeTextView count;
            public RydeTextView customerCareCall;
            public View divider;
        }

        /**
         * Shows the call button only when a customer-care setting exists and is enabled; its
         * colour and its tap result depend on whether the current moment falls on a listed working
         * day within the configured hours.
         */
        public void checkCustomerCareCall(RydeTextView customerCall, View divider) {
            if (StorageManager.getConfigurationSetting() != null && StorageManager.getConfigurationSetting().getCustomerCareCall() != null) {
                // Both calendars start as now and take only the configured hour and minute, so
                // they mark today's window; seconds and milliseconds stay at the current values.
                final Calendar startTime = Calendar.getInstance();
                final Calendar endTime = Calendar.getInstance();
                startTime.set(Calendar.HOUR_OF_DAY, StorageManager.getConfigurationSetting().getCustomerCareCall().getStartTime().getHour());
                startTime.set(Calendar.MINUTE, StorageManager.getConfigurationSetting().getCustomerCareCall().getStartTime().getMin());
                endTime.set(Calendar.HOUR_OF_DAY, StorageManager.getConfigurationSetting().getCustomerCareCall().getEndTime().getHour());
                endTime.set(Calendar.MINUTE, StorageManager.getConfigurationSetting().getCustomerCareCall().getEndTime().getMin());

                // Example: start 9:30, end 18:00, working days containing "3". On a Tuesday
                // (Calendar.DAY_OF_WEEK is 3, counting Sunday as 1) at 10:15 the check passes and
                // the button is dark grey; at 18:30, or on a day missing from the list, it is
                // disabled-coloured.
                if (StorageManager.getConfigurationSetting().getCustomerCareCall().isEnable()) {
                    customerCall.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    // Active colour only on a working day within the support hours
                    if (StorageManager.getConfigurationSetting().getCustomerCareCall().getWorkingDays().contains(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)))
                            && (Calendar.getInstance().getTimeInMillis() >= startTime.getTimeInMillis()) && (Calendar.getInstance().getTimeInMillis() <= endTime.getTimeInMillis())) {
                        customerCall.setTextColor(context.getResources().getColor(R.color.dark_grey_color));
                    } else {
                        customerCall.setTextColor(context.getResources().getColor(R.color.disabled_color));
                    }
                    // The tap repeats the day and time check at click time against the window
                    // captured when the row was bound, so a button shown earlier still refuses
                    // calls once the time has moved past the end.
                    customerCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (StorageManager.getConfigurationSetting().getCustomerCareCall().getWorkingDays().contains(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)))
                                    && (Calendar.getInstance().getTimeInMillis() >= startTime.getTimeInMillis()) && (Calendar.getInstance().getTimeInMillis() <= endTime.getTimeInMillis())) {
                                // call_error false records a call placed within hours; the number
                                // comes from the same stored setting.
                                Analytics.sendEvent(context, getCallTap(false), 0, "call_support");
                                Utils.customerCarecallNow(context, StorageManager.getConfigurationSetting().getCustomerCareCall().getPhoneNumber());
                            } else {
                                Analytics.sendEvent(context, getCallTap(true), 0, "call_support");
                                // Outside hours, the configured disable text is shown instead of
                                // dialling, and the event records call_error true.
                                Utils.showErrorMessage(context, StorageManager.getConfigurationSetting().getCustomerCareCall().getDisableText());
                            }
                        }
                    });
                } else {
                    // Disabled in settings: both the button and its divider are removed from
                    // layout.
                    customerCall.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
            } else {
                // With no configuration or no customer-care entry, the row shows only its icon and
                // label.
                customerCall.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }
    }
}
