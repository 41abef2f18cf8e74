/*
 * Holds one chosen place: its description, place id, display title and subtitle, type tags, two
 * origin flags and a position index. Gson fills and writes the fields by their SerializedName
 * keys. The Parcelable side copies the same eight fields into and out of a Parcel, and CREATOR is
 * what Android uses to rebuild the object on the receiving screen. Every field has a setter except
 * types, which only Gson or the Parcel can fill.
 */
package com.draveto.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A place picked from suggestions, search history or a stopover tag. Stored with Gson and passed
 * between screens as a Parcelable; the Parcel constructor reads the fields in writeToParcel's order.
 */
public class GooglePlaceData implements Parcelable {
    /**
     * These keys are what the stored JSON uses, so renaming one makes entries saved earlier load
     * with that field left null, false or 0.
     */
    @SerializedName("description")
    private String description;
    @SerializedName("place_id")
    private String placeId;
    @SerializedName("title")
    private String title;
    @SerializedName("sub_title")
    private String subTitle;
    @SerializedName("types")
    private List<String> types;
    @SerializedName("from_history")
    private boolean fromHistory;
    @SerializedName("from_tag")
    private boolean fromTag;
    @SerializedName("index")
    private int index;

    /**
     * Leaves every field null, false or 0 until setters or Gson fill it.
     */
    public GooglePlaceData() {
    }

    protected GooglePlaceData(Parcel in) {
        description = in.readString();
        placeId = in.readString();
        title = in.readString();
        subTitle = in.readString();
        // Pairs with writeStringList below, so the list comes back with the same items in the same
        // order.
        types = in.createStringArrayList();
        // Each boolean travels as one byte; any non-zero byte reads as true, and writeToParcel
        // writes 1 or 0.
        fromHistory = in.readByte() != 0;
        fromTag = in.readByte() != 0;
        index = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(placeId);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeStringList(types);
        dest.writeByte((byte) (fromHistory ? 1 : 0));
        dest.writeByte((byte) (fromTag ? 1 : 0));
        dest.writeInt(index);
    }

    /**
     * 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild the object from a Parcel on the receiving side and to make
     * typed arrays of it.
     */
    public static final Creator<GooglePlaceData> CREATOR = new Creator<GooglePlaceData>() {
        @Override
        public GooglePlaceData createFromParcel(Parcel in) {
            return new GooglePlaceData(in);
        }

        @Override
        public GooglePlaceData[] newArray(int size) {
            return new GooglePlaceData[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it show in this object.
     */
    public List<String> getTypes() {
        return types;
    }

    public boolean isFromHistory() {
        return fromHistory;
    }

    public void setFromHistory(boolean fromHistory) {
        this.fromHistory = fromHistory;
    }

    public boolean isFromTag() {
        return fromTag;
    }

    public void setFromTag(boolean fromTag) {
        this.fromTag = fromTag;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Leaves out types, the two flags and index, so two entries that print alike can still differ.
     */
    @Override
    public String toString() {
        return "GooglePlaceData{description='" + description + "', placeId='" + placeId + "', title='" + title
                + "', subTitle='" + subTitle + "'}";
    }
}
