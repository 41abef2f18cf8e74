/*
 * Holds one status string, which Gson fills from the display_text field and callers read through
 * the getter.
 */
package com.draveto.commonui;

import com.google.gson.annotations.SerializedName;

/**
 * A ride status as the server words it for display.
 */
public class RydeStatusData {
    @SerializedName("display_text")
    private String displayText;

    public String getDisplayText() {
        return displayText;
    }
}
