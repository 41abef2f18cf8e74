/*
 * Holds share texts: a title, a facebook title, a download link, one message per app and a default
 * message. Gson maps each field to the JSON key in its @SerializedName, so renaming a field does
 * not change the JSON format. It is Parcelable through ShareMessagesCreator; writeToParcel and the
 * Parcel constructor must list the eight strings in the same order.
 */
package com.draveto.ridedetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareMessages implements Parcelable {
    /**
     * default title
     */
    @SerializedName("title")
    String title;
    /**
     * title for facebook
     */
    @SerializedName("facebook_title")
    String facebookTitle;
    /**
     * download link
     */
    @SerializedName("download_link")
    String downloadLink;
    /**
     * message text for whatsapp
     */
    @SerializedName("com.whatsapp")
    String whatsappMessage;
    /**
     * message text for twitter
     */
    @SerializedName("com.twitter.android")
    String twitterMessage;
    /**
     * message text for facebook
     */
    @SerializedName("com.facebook.katana")
    String facebookMessage;
    /**
     * message text for gmail
     */
    @SerializedName("com.google.android.gm")
    String emailMessage;
    /**
     * message text for other messaging apps
     */
    @SerializedName("default")
    String defaultMessage;


    /**
     * Parcelable needs this public static CREATOR field; ShareMessagesCreator builds instances
     * from the Parcel constructor.
     */
    public static final Creator<ShareMessages> CREATOR = new ShareMessagesCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns downloadLink, the field mapped from the download_link key.
     */
    public String getDownload_link() {
        return downloadLink;
    }

    public String getWhatsappMessage() {
        return whatsappMessage;
    }

    public String getTwitterMessage() {
        return twitterMessage;
    }

    public String getFacebookMessage() {
        return facebookMessage;
    }

    public String getEmailMessage() {
        return emailMessage;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    /**
     * All eight fields are strings, so swapping two reads here would not fail but would silently
     * swap their values.
     */
    public ShareMessages(Parcel in) {
        title=in.readString();
        facebookTitle=in.readString();
        downloadLink=in.readString();
        whatsappMessage=in.readString();
        twitterMessage=in.readString();
        facebookMessage=in.readString();
        emailMessage=in.readString();
        defaultMessage=in.readString();
    }
    /**
     * The no-argument constructor gives Gson and other callers an empty instance to fill.
     */
    public ShareMessages() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(facebookTitle);
        dest.writeString(downloadLink);
        dest.writeString(whatsappMessage);
        dest.writeString(twitterMessage);
        dest.writeString(facebookMessage);
        dest.writeString(emailMessage);
        dest.writeString(defaultMessage);
    }

    @Override
    public String toString() {
        // Some labels use the JSON key names rather than the field names.
        return "ShareMessages{" +
                "title='" + title + '\'' +
                ", facebook_title='" + facebookTitle + '\'' +
                ", download_link='" + downloadLink + '\'' +
                ", whatsappMessage='" + whatsappMessage + '\'' +
                ", twitterMessage='" + twitterMessage + '\'' +
                ", facebookMessage='" + facebookMessage + '\'' +
                ", emailMessage='" + emailMessage + '\'' +
                ", defaultMessage='" + defaultMessage + '\'' +
                '}';
    }
}
