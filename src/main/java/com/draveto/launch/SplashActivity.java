/*
 * Decides where the app starts. onCreate fetches the configuration when online, and both the
 * callback and the offline path meet in continueLaunch. When no device id is stored,
 * continueLaunch first obtains one through the base activity and resumes in
 * executeIdCallBackMethod. launchApp then reads the stored configuration and sets up the help
 * library when its three settings are present. It halts for a forced upgrade, resets the
 * first-home-load flags and forwards the starting intent's action and data to the next screen.
 */
package com.draveto.launch;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.ralrolor.mobihelp.Mobihelp;
import com.ralrolor.mobihelp.MobihelpConfig;
import com.draveto.common.ErrorData;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.home.HomeActivity;
import com.draveto.sdk.log.Dump;

/**
 * The launcher. It loads the configuration, makes sure the device has an id, stops at a forced
 * upgrade, starts the help library and then sends a user who may go home to HomeActivity and
 * anyone else to the onboarding pages, passing on the action and data it was started with.
 */
public class SplashActivity extends RydeBaseActivity {

    /**
     * Guards launchApp, which both continueLaunch and executeIdCallBackMethod can reach, so the
     * next screen starts at most once.
     */
    private boolean launched = false;

    @Override
    public void setTag() {
        logTag = "SplashActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.isNetworkAvailable(this)) {
            // The reply to this request arrives in dataReceived below.
            new JsonConfigurationParser().getConfiguration(this, QueryBuilder.getConfigurationUrl());
        } else {
            // Offline, the configuration stored by an earlier launch is used.
            continueLaunch();
        }
    }

    /**
     * The configuration has been loaded, or failed to load; either way the launch goes on.
     */
    @Override
    public void dataReceived(ErrorData errorData, boolean success) {
        Dump.i(logTag, "configuration loaded " + success);
        continueLaunch();
    }

    private void continueLaunch() {
        // The user may have left the screen while the request ran; in that case nothing more
        // happens.
        if (isFinishing()) {
            return;
        }
        if (StorageManager.getDeviceId() == null) {
            // The launch then resumes in executeIdCallBackMethod instead of here.
            getIdOnThread();
        } else {
            launchApp();
        }
    }

    @Override
    protected void executeIdCallBackMethod() {
        launchApp();
    }

    private void launchApp() {
        if (launched || isFinishing()) {
            return;
        }
        launched = true;
        ConfigurationData configuration = StorageManager.getConfigurationSetting();
        // The help library is set up only when domain, id and key are all non-blank; otherwise
        // that step is skipped without error.
        if (configuration != null && !Utils.isNullOrWhiteSpace(configuration.getRalroLorAppDomain())
                && !Utils.isNullOrWhiteSpace(configuration.getRalroLorAppId())
                && !Utils.isNullOrWhiteSpace(configuration.getRalroLorAppKey())) {
            Mobihelp.init(this, new MobihelpConfig(configuration.getRalroLorAppDomain(),
                    configuration.getRalroLorAppId(), configuration.getRalroLorAppKey()));
        }
        // A forced upgrade stops here; cancelling its alert finishes this screen.
        if (configuration != null && configuration.getUpgradeConfig() != null
                && configuration.getUpgradeConfig().isForcedUpgrade()
                && isVersionBelow(configuration.getUpgradeConfig().getCurrentLatestVersion())) {
            // launched is already true, so no later callback can get past the upgrade alert.
            Utils.showForceUpgradeAlert(this);
            return;
        }
        // Each launch makes the next home load a first one: it fetches the profile and the popups.
        StorageManager.setHomeLoadFirstTime(true);
        StorageManager.setHomeLoadFirstTimeForModerationPopup(true);
        Intent intent;
        // Home needs both a valid stored user and the allow-home flag; a user who fails either
        // goes to the swiper pages.
        if (Utils.isValidUser(StorageManager.getUserData()) && StorageManager.isAllowedToGoHOme()) {
            intent = new Intent(getApplicationContext(), HomeActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), SwiperActivity.class);
        }
        // Action and data are copied so that whatever opened the app reaches the next screen.
        intent.setAction(getIntent().getAction());
        intent.setData(getIntent().getData());
        startAnotherActivity(intent);
        // Finishing removes the splash so that back does not return to it.
        finish();
    }

    /**
     * Compares dotted version names part by part: "1.2" is below "1.10".
     */
    private boolean isVersionBelow(String latestVersion) {
        String installed = null;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            installed = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If either version cannot be read, no upgrade is forced.
        if (Utils.isNullOrWhiteSpace(installed) || Utils.isNullOrWhiteSpace(latestVersion)) {
            return false;
        }
        String[] have = installed.split("\\.");
        String[] latest = latestVersion.split("\\.");
        // Missing parts count as 0, so "2.1" equals "2.1.0". Example: installed "1.9.3" against
        // latest "1.10": the first parts 1 and 1 match, then 9 < 10 gives true.
        for (int i = 0; i < Math.max(have.length, latest.length); i++) {
            int h = i < have.length ? parsePart(have[i]) : 0;
            int l = i < latest.length ? parsePart(latest[i]) : 0;
            if (h != l) {
                // The first differing part decides; equal versions end with false below.
                return h < l;
            }
        }
        return false;
    }

    private int parsePart(String part) {
        try {
            // Non-digits are dropped first, so "3-beta" reads as 3. A part with no digits, or one
            // too long for an int, fails to parse and counts as 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
