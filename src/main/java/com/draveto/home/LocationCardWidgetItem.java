/*
 * Holds the data for one location card: titles, a message, a background colour string and a list
 * of actionable buttons. LocationCardWidgetView reads these to build the card.
 */
package com.draveto.home;

import java.util.ArrayList;

public class LocationCardWidgetItem {
    private DefaultCardWidgetItem.Titles titles;
    private String message;
    /**
     * Each entry becomes one equal-width clickable slot on the card, while null or an empty list
     * adds no buttons.
     */
    private ArrayList<HomePageData.PopupInfo.ActionableButton> actionableButtons;
    /**
     * When not blank, the view passes this to Color.parseColor, so it must be a colour string that
     * method accepts, such as "#RRGGBB".
     */
    private String bgColor;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public DefaultCardWidgetItem.Titles getTitles() {
        return titles;
    }

    public void setTitles(DefaultCardWidgetItem.Titles titles) {
        this.titles = titles;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<HomePageData.PopupInfo.ActionableButton> getActionableButtons() {
        return actionableButtons;
    }

    public void setActionableButtons(ArrayList<HomePageData.PopupInfo.ActionableButton> actionableButtons) {
        this.actionableButtons = actionableButtons;
    }

    @Override
    public String toString() {
        return "LocationCardWidgetItem{" +
                "titles=" + titles +
                ", message='" + message + '\'' +
                ", actionableButtons=" + actionableButtons +
                ", bgColor='" + bgColor + '\'' +
                '}';
    }
}
