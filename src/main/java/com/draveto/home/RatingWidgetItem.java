/*
 * Holds one rating card parsed from the home response: its titles, its navigation data as JSON
 * text and an optional background colour string. Fields stay null when the server omits them.
 */
package com.draveto.home;

/**
 * Data for the rating card of a finished ride, displayed by RatingWidgetItemView. A tap opens the
 * screen its data names.
 */
public class RatingWidgetItem {
    private DefaultCardWidgetItem.Titles titles;
    /**
     * JSON text of the card's target, as produced by the parser's getData; null when the response
     * has none.
     */
    private String data;
    private String bgColor;

    public DefaultCardWidgetItem.Titles getTitles() {
        return titles;
    }

    public void setTitles(DefaultCardWidgetItem.Titles titles) {
        this.titles = titles;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    public String toString() {
        return "RatingWidgetItem{" + "titles=" + titles + ", data='" + data + '\'' + ", bgColor='" + bgColor + '\'' + '}';
    }
}
