/*
 * Holds one share-target app: its package, display name, icon and a separate name field, with
 * plain getters and setters. SharingListAdaptor shows appIcon and appName for each entry.
 */
package com.draveto.payment;

import android.graphics.drawable.Drawable;

public class SharingAppInfo {
    private String packageName;
    private String appName;
    private Drawable appIcon;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    @Override
    public String toString() {
        // Lists all four fields for logging; the icon appears as the Drawable's own toString.
        return "SharingAppInfo{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", appIcon=" + appIcon +
                ", name='" + name + '\'' +
                '}';
    }
}
