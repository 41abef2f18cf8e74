/*
 * Builds the drawer list. onCreateView adds the profile header to the ListView, attaches the
 * adapter over menuItems and the click listener, then calls resetMenuListView. That method refills
 * the header and items from StorageManager each time, so it can be called again whenever the user,
 * configuration or badges change. It does nothing before the view exists or while detached.
 * Because the header takes list position 0, the click listener receives menu item i at position i
 * + 1.
 */
package com.draveto.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.draveto.R;
import com.draveto.common.MenuListItem;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.CircleImageView;
import com.draveto.commonui.RydeTextView;
import com.draveto.launch.ConfigurationData;
import com.draveto.launch.UserData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * The navigation drawer: a profile header (position 0 of the list, the photo blurred behind it)
 * and the menu items, whose type is the title string RydeBaseActivity.onItemClick routes by.
 */
public class DrawerFragment extends Fragment {

    /**
     * The last profile photo loaded, shared by every drawer.
     */
    static Bitmap profileBitmap;
    ImageView blurredImageView;
    View overlayView;
    private CircleImageView profileImage;
    private RydeTextView userNameText;
    private ListView menuListView;
    /**
     * The adapter is built over this same list, so it is cleared and refilled in place and never
     * replaced.
     */
    private final ArrayList<MenuListItem> menuItems = new ArrayList<>();
    private MenuListAdapter adapter;
    /**
     * May be set before the view exists; it is applied when the list is built.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    public DrawerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_menu_layout, container, false);
        menuListView = (ListView) view.findViewById(R.id.menuListView);
        // Inflated against the list without attaching, so its layout parameters suit the list.
        View header = inflater.inflate(R.layout.drawer_header_layout, menuListView, false);
        blurredImageView = (ImageView) header.findViewById(R.id.blurredImage);
        overlayView = header.findViewById(R.id.overlayView);
        profileImage = (CircleImageView) header.findViewById(R.id.profileImage);
        userNameText = (RydeTextView) header.findViewById(R.id.userName);
        // Added before setAdapter, because older Android versions accept header views only in that
        // order.
        menuListView.addHeaderView(header);
        adapter = new MenuListAdapter(getActivity(), menuItems);
        menuListView.setAdapter(adapter);
        // A listener given through setItemClickListener wins; otherwise the activity is used if it
        // implements the interface, and with neither, clicks do nothing.
        if (itemClickListener == null && getActivity() instanceof AdapterView.OnItemClickListener) {
            itemClickListener = (AdapterView.OnItemClickListener) getActivity();
        }
        menuListView.setOnItemClickListener(itemClickListener);
        resetMenuListView();
        return view;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        // Before the view exists the listener is only stored.
        if (menuListView != null) {
            menuListView.setOnItemClickListener(listener);
        }
    }

    /**
     * Rebuilds the header and the items from the stored user, configuration and badge counts.
     */
    public void resetMenuListView() {
        // Called before onCreateView or while detached, this returns with nothing changed.
        if (menuListView == null || getActivity() == null) {
            return;
        }
        UserData user = StorageManager.getUserData();
        // Shows first plus last name when the last name is non-blank, the first name alone when it
        // is blank, and the guest title when the user is invalid or has no first name.
        if (Utils.isValidUser(user) && !Utils.isNullOrWhiteSpace(user.getFirstName())) {
            userNameText.setText(Utils.isNullOrWhiteSpace(user.getLastName()) ? user.getFirstName() : user.getFirstName() + " " + user.getLastName());
        } else {
            userNameText.setText(getString(R.string.title_drawer_guest));
        }
        // The placeholder shows both while loading and for an empty uri. The photo is cached in
        // memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.male_profile_holder)
                .showImageOnLoading(R.drawable.male_profile_holder).cacheInMemory(true).cacheOnDisk(true).build();
        // With no user the uri is null, so the placeholder stays.
        Utils.getImageLoader(getActivity()).displayImage(user != null ? user.getImage() : null, profileImage, options, new DrawerFragment$1(this));

        menuItems.clear();
        addItem(R.string.title_menu_home, R.string.icon_home, null);
        addItem(R.string.title_menu_offer_ride, R.string.icon_offer_ride, null);
        // Only Messages carries a badge, read from the stored "sticky" badge text.
        addItem(R.string.title_menu_messages, R.string.icon_messages, StorageManager.getMenuBadgeText("sticky"));
        addItem(R.string.title_menu_my_rides, R.string.icon_my_rides, null);
        addItem(R.string.title_menu_payments, R.string.icon_payments, null);
        ConfigurationData config = StorageManager.getConfigurationSetting();
        // Configured items appear only when the configuration provides a non-blank title. Refer
        // and earn also needs its enable flag, and the custom item needs only its own enable flag,
        // with no title check.
        if (config != null && config.getPromoCodeMenuItem() != null && !Utils.isNullOrWhiteSpace(config.getPromoCodeMenuItem().getTitle())) {
            addConfigItem(R.string.title_menu_free_rides, config.getPromoCodeMenuItem());
        }
        if (config != null && config.isReferEarnEnable() && config.getReferAndEarnMenuItem() != null && !Utils.isNullOrWhiteSpace(config.getReferAndEarnMenuItem().getTitle())) {
            addConfigItem(R.string.title_menu_refer_and_earn, config.getReferAndEarnMenuItem());
        }
        if (config != null && config.getCustomMenuListItem() != null && config.getCustomMenuListItem().isEnable()) {
            addConfigItem(R.string.title_menu_config, config.getCustomMenuListItem());
        }
        // A separator row of type "line" with no title.
        MenuListItem line = new MenuListItem();
        line.setType("line");
        menuItems.add(line);
        addItem(R.string.customer_care_label, R.string.icon_support, null);
        // Account is listed only for a valid login, so guests do not see it.
        if (Utils.isValidLogin(user)) {
            addItem(R.string.title_account, R.string.icon_Account, null);
        }
        addItem(R.string.title_app_setting, R.string.icon_App_Setting, null);
        addItem(R.string.title_menu_rate_app, R.string.icon_rate_app, null);
        addItem(R.string.title_menu_more, R.string.icon_more, null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Type and title are the same resource string, so changing that text changes the value the
     * click routing compares against.
     */
    private void addItem(int typeRes, int iconRes, String badgeText) {
        MenuListItem item = new MenuListItem();
        item.setType(getString(typeRes));
        item.setTitle(getString(typeRes));
        item.setIcon(getString(iconRes));
        item.setBadgeText(badgeText);
        item.setEnable(true);
        menuItems.add(item);
    }

    /**
     * An item whose title, icon and url come from the configuration; its type stays the string
     * the click routing knows.
     */
    private void addConfigItem(int typeRes, MenuListItem configItem) {
        MenuListItem item = new MenuListItem();
        item.setType(getString(typeRes));
        item.setTitle(configItem.getTitle());
        item.setIcon(configItem.getIcon());
        item.setUrl(configItem.getUrl());
        item.setEnable(true);
        menuItems.add(item);
    }

    /**
     * A soft copy of the photo for the header background: scaled down to an eighth and back up
     * with filtering.
     */
    static Bitmap blur(Context context, Bitmap bitmap) {
        // Math.max keeps at least one pixel per side. Example: 100 x 60 shrinks to 12 x 7 and is
        // scaled back to 100 x 60; a 5 x 5 photo shrinks to 1 x 1.
        int width = Math.max(1, bitmap.getWidth() / 8);
        int height = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // Returns a new bitmap the size of the input and leaves the input as it is.
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
