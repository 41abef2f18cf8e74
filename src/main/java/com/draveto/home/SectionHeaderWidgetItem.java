/*
 * Plain holder for one section header row's title. The home parser fills it from the value's
 * "title" and leaves it null when that is missing.
 */
package com.draveto.home;

/**
 * Data for a section header row of the home list, displayed by CurrentLocationItemView.
 */
public class SectionHeaderWidgetItem {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "SectionHeaderWidgetItem{" + "title='" + title + '\'' + '}';
    }
}
