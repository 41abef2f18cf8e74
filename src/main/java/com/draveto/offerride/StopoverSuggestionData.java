/*
 * A plain Gson model of one stopover suggestion: name, place_id and index map from the JSON keys
 * named in @SerializedName, and toString prints all three.
 */
package com.draveto.offerride;

import com.google.gson.annotations.SerializedName;

/**
 * One suggested stopover on the route: a place, and its order along the way.
 */
public class StopoverSuggestionData {

    @SerializedName("name")
    private String name;
    @SerializedName("place_id")
    private String placeId;
    /**
     * An int, so a missing index key leaves 0 and cannot be told apart from an explicit 0.
     */
    @SerializedName("index")
    private int index;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "StopoverSuggestionData{name='" + name + "', placeId='" + placeId + "', index=" + index + '}';
    }
}
