/*
 * Models a preference section with a title, a list of plain string values and a list of Preference
 * entries, each having an icon, a value and a message. Only title and customValues have accessors;
 * values appears only in toString.
 */
package com.draveto.ridedetail;

import java.util.ArrayList;

public class Preferences {
    String title;
    /**
     * Has no getter or setter here, so only code in this package or reflection can set it.
     */
    ArrayList<String> values;
    ArrayList<Preference> customValues;

    public ArrayList<Preference> getCustomValues() {
        return customValues;
    }

    public void setCustomValues(ArrayList<Preference> customValues) {
        this.customValues = customValues;
    }

    /**
     * One grid entry; PreferenceGridAdapter shows icon and value, while message is carried
     * alongside.
     */
    public static class Preference {
        private String icon;
        private String value;
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Leaves out message.
         */
        @Override
        public String toString() {
            return "Preference{" +
                    "icon='" + icon + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "Preferences{" +
                "title='" + title + '\'' +
                ", values=" + values +
                ", customValues=" + customValues +
                '}';
    }
}
