/*
 * Holds one section of a filter screen as parsed by Gson: a type string read from the JSON key
 * "klass", a key, a title and a list of FilterData options read from "value". Both classes are
 * Parcelable so they can be put in an Intent or Bundle. The outer class writes key, title, type
 * and then the option list, and its Parcel constructor reads them back in that same order. clone()
 * copies the section and clones each option, so the copy shares no FilterData objects with the
 * source. The TYPE_ constants give shared names for the strings the type field can hold.
 */
package com.draveto.grabride.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Custom Bean class for Filter section
 */

public class FilterSection implements Parcelable {

    /**
     * Plain String constants, so any comparison against the type field must use equals rather than
     * identity.
     */
    public final static String TYPE_BOOLEAN = "boolean";
    public final static String TYPE_CHECKBOX = "checkbox";
    public final static String TYPE_SLIDER = "slider";
    public final static String TYPE_RADIO = "radio";
    public final static String TYPE_VEHICLE = "vehicle";
    public final static String TYPE_SORT_OPTIONS = "option";

    /**
     * Gson fills this field from the JSON key "klass", not "type". Renaming the field is harmless,
     * but changing the annotation breaks parsing.
     */
    @SerializedName("klass")
    private String type;

    private String key;
    private String title;

    /**
     * Filled from the JSON key "value". The field stays null when that key is absent, and
     * toString() and clone() both accept that.
     */
    @SerializedName("value")
    private ArrayList<FilterData> values;

    /**
     * Parcelable needs this CREATOR. It passes the Parcel to the constructor below, which reads
     * the fields in the order writeToParcel writes them.
     */
    public static final Creator<FilterSection> CREATOR = new Creator<FilterSection>() {
        @Override
        public FilterSection createFromParcel(Parcel source) {
            return new FilterSection(source);
        }

        @Override
        public FilterSection[] newArray(int size) {
            return new FilterSection[size];
        }
    };

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<FilterData> getValues() {
        return values;
    }

    public void setValues(ArrayList<FilterData> values) {
        this.values = values;
    }

    public FilterSection() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads key, title, type and the list in exactly the order writeToParcel writes them. Changing
     * one order without the other shifts every value into the wrong field.
     */
    public FilterSection(Parcel source) {
        key = source.readString();
        title = source.readString();
        type = source.readString();
        values = new ArrayList<FilterSection.FilterData>();
        // FilterData's class loader is passed so that the Parcelable entries written by writeList
        // can be found and rebuilt through FilterData.CREATOR.
        values = source.readArrayList(FilterData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
        dest.writeString(type);
        // writeList writes each element with writeValue. A FilterData is written as a Parcelable
        // together with its class name, which the reader above needs.
        dest.writeList(values);
    }

    /**
     * One option inside a section, filled by Gson from the JSON keys on its fields. If a key is
     * missing, minValue and maxValue stay 0 and isAscending stays false.
     */
    public static class FilterData implements Parcelable {

        @SerializedName("title")
        private String title;

        @SerializedName("default")
        private String defaultValue;

        @SerializedName("icon")
        private String iconUrl;

        @SerializedName("minimum")
        private int minValue;
        @SerializedName("maximum")
        private int maxValue;

        /**
         * The JSON key "value" fills the field named key, so the option's identifier is read from
         * "value".
         */
        @SerializedName("value")
        private String key;
        @SerializedName("is_ascending")
        private boolean isAscending;


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public void setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public int getMinValue() {
            return minValue;
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public int getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public boolean isAscending() {
            return isAscending;
        }

        public void setIsAscending(boolean isAscending){
            this.isAscending = isAscending;
        }

        public FilterData() {}

        /**
         * Copies the fields one by one into a new object. All fields are Strings, ints or a
         * boolean, so the copy shares nothing mutable with the source, and no
         * CloneNotSupportedException is raised.
         */
        @Override
        protected FilterData clone() throws CloneNotSupportedException {
            FilterData d=new FilterData();
            d.setKey(this.key);
            d.setTitle(this.title);
            d.setDefaultValue(this.defaultValue);
            d.setIconUrl(this.iconUrl);
            d.setMinValue(this.minValue);
            d.setMaxValue(this.maxValue);
            d.setIsAscending(this.isAscending);
            return d;
        }

        /**
         * {@inheritDoc}
         */
        public int describeContents() {
            return 0;
        }

        /**
         * {@inheritDoc}
         */
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is key, title, defaultValue, iconUrl, minValue, maxValue, then the
            // flag. It must match the read order in the Parcel constructor below.
            dest.writeString(this.key);
            dest.writeString(this.title);
            dest.writeString(this.defaultValue);
            dest.writeString(this.iconUrl);
            dest.writeInt(this.minValue);
            dest.writeInt(this.maxValue);
            // The boolean is stored as 1 for true and 0 for false.
            dest.writeInt(this.isAscending?1:0);
        }

        /**
         * Constructor
         *
         * @param in Parcel containing data
         */
        public FilterData(Parcel in) {
            this.key = in.readString();
            this.title = in.readString();
            this.defaultValue = in.readString();
            this.iconUrl = in.readString();
            this.minValue = in.readInt();
            this.maxValue = in.readInt();
            // Only the value 1 reads back as true; any other int gives false.
            this.isAscending= in.readInt()==1;
        }

        /**
         * {@inheritDoc}
         */
        public String toString() {
            // Builds a single-line dump of every field for logs. Null Strings print as "null".
            StringBuilder builder = new StringBuilder();
            builder.append("FilterData{");
            builder.append("title='");
            builder.append(title);
            builder.append('\'');
            builder.append(", defaultValue='");
            builder.append(defaultValue);
            builder.append('\'');
            builder.append(", iconUrl='");
            builder.append(iconUrl);
            builder.append('\'');
            builder.append(", minValue=");
            builder.append(minValue);
            builder.append(", maxValue=");
            builder.append(maxValue);
            builder.append(", key='");
            builder.append(key);
            builder.append("', isAscending=");
            builder.append(isAscending);
            builder.append('}');
            return builder.toString();
        }

        /**
         * Creator to create new instance
         */
        public static final Creator<FilterData> CREATOR = new Creator<FilterData>() {

            /**
             * {@inheritDoc}
             */
            public FilterData createFromParcel(Parcel source) {
                return new FilterData(source);
            }

            /**
             * {@inheritDoc}
             */
            public FilterData[] newArray(int size) {
                return new FilterData[size];
            }
        };

    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FilterSection{");
        sb.append("key='").append(key).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", type='").append(type).append('\'');
        // ArrayList.toString calls FilterData.toString on each option, and prints "null" when
        // there is no list.
        sb.append(", values=").append(values);
        sb.append('}');
        return sb.toString();
    }

    @Override
    protected FilterSection clone() throws CloneNotSupportedException {
        FilterSection f=new FilterSection();
        f.setKey(this.key);
        f.setType(this.type);
        f.setTitle(this.title);
        // A null or empty option list leaves the copy's values null. For example, a section
        // holding [] gives a clone whose getValues() returns null.
        if(this.values!=null && values.size()>0){
            ArrayList<FilterData> d= new ArrayList<>();
            for (int i=0; i<values.size(); i++)
            {
                // Each option is cloned, so changing an option in the copy does not change the
                // original section.
                d.add(values.get(i).clone());
            }
            f.setValues(d);
        }
        return f;
    }
}
