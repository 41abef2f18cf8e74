/*
 * Plain data holder for one menu entry, with seven fields, matching getters and setters, and a
 * toString for logging; no value is checked or defaulted beyond Java's own defaults.
 */
package com.draveto.common;

/**
 * This class contain model for all menu list item .
 */

public class MenuListItem {
    private String icon;
    private String title;
    private String url;
    private String badgeText;
    private String type;
    /**
     * Defaults to false until setEnable is called, so an item built without it reads as disabled.
     */
    private boolean enable;
    private String iconBackgroundColor;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public void setBadgeText(String badgeText) {
        this.badgeText = badgeText;
    }

    public String getIconBackgroundColor() {
        return iconBackgroundColor;
    }

    public void setIconBackgroundColor(String iconBackgroundColor) {
        this.iconBackgroundColor = iconBackgroundColor;
    }

    /**
     * Lists every field; string fields are wrapped in single quotes, so an unset one prints as
     * 'null', while enable prints bare as true or false.
     */
    @Override
    public String toString() {
        return "MenuListItem{" +
                "icon='" + icon + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", badgeText='" + badgeText + '\'' +
                ", type='" + type + '\'' +
                ", enable=" + enable +
                ", iconBackgroundColor='" + iconBackgroundColor + '\'' +
                '}';
    }
}
