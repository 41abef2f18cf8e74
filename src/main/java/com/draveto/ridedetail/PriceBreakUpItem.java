/*
 * Holds one price breakdown row that Gson can fill from JSON and that can be passed between
 * Android components as a Parcelable. The @SerializedName keys map JSON "value" onto price and
 * "color" onto priceColor. The Parcel constructor must read the five strings in the same order
 * that writeToParcel writes them.
 */
package com.draveto.ridedetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PriceBreakUpItem implements Parcelable {
    @SerializedName("title")
    String title;
    @SerializedName("subtitle")
    String subtitle;
    @SerializedName("value")
    String price;
    @SerializedName("color")
    String priceColor;
    /**
     * Has no getter; it survives parcelling and is shown in toString.
     */
    @SerializedName("klass")
    String klass;

    public PriceBreakUpItem() {
    }

    /**
     * The order is title, subtitle, price, priceColor, klass; any change must be mirrored in
     * writeToParcel.
     */
    public PriceBreakUpItem(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        price = in.readString();
        priceColor = in.readString();
        klass = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(price);
        dest.writeString(priceColor);
        dest.writeString(klass);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getPriceColor() {
        return priceColor;
    }

    public String getPrice() {
        return price;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String toString() {
        return "PriceBreakUpItem{" +
                "title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", price='" + price + '\'' +
                ", priceColor='" + priceColor + '\'' +
                ", klass='" + klass + '\'' +
                '}';
    }

    /**
     * Used by the platform to rebuild items, including inside typed lists read with this CREATOR.
     */
    public static final Creator<PriceBreakUpItem> CREATOR = new Creator<PriceBreakUpItem>() {
        @Override
        public PriceBreakUpItem createFromParcel(Parcel in) {
            return new PriceBreakUpItem(in);
        }

        @Override
        public PriceBreakUpItem[] newArray(int size) {
            return new PriceBreakUpItem[size];
        }
    };

}
