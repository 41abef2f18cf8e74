/*
 * Plain data holders for a settings section: a RidePreferenceSection carries a title and a list of
 * RidePreference entries, and each entry may point to one Help and one SubTitle. There is only
 * field storage, with no validation or defaults beyond Java's, so String and object fields stay
 * null and the int field stays 0 until set. toString chains from the section to the list to each
 * entry, giving a short log form.
 */
package com.draveto.offerride;

import java.util.List;

/**
 * Ride preferences (smoking, music, auto approval...), also used for the profile's activity and
 * score rows.
 */
public class RidePreferenceSection {

    private String title;
    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it show
     * through here; null until set.
     */
    private List<RidePreference> preferenceList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<RidePreference> getPreferenceList() {
        return preferenceList;
    }

    public void setPreferenceList(List<RidePreference> preferenceList) {
        this.preferenceList = preferenceList;
    }

    @Override
    public String toString() {
        // Concatenating a null title or list prints the word null rather than throwing.
        return "RidePreferenceSection{title='" + title + "', preferenceList=" + preferenceList + '}';
    }

    /**
     * One preference. klass "boolean" is a switch, "enum" a choice among valuesList; selectedValue
     * holds what the user picked, as text.
     */
    public static class RidePreference {
        /**
         * toString reports only key, klass and selectedValue, so name, defaults, values, help and
         * subtitle never appear in logs.
         */
        private String key;
        private String klass;
        private String name;
        private String selectedValue;
        /**
         * A primitive, so false until set, unlike the String defaults, which start as null.
         */
        private boolean defaultBoolean;
        private String defaultString;
        /**
         * Stored by reference like the section's list, and null for entries that never receive
         * one.
         */
        private List<String> valuesList;
        private Help help;
        private SubTitle subTitle;
        /**
         * Starts at 0, so an unset value cannot be told apart from an explicit zero.
         */
        private int valueInteger;
        private String valueString;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKlass() {
            return klass;
        }

        public void setKlass(String klass) {
            this.klass = klass;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSelectedValue() {
            return selectedValue;
        }

        public void setSelectedValue(String selectedValue) {
            this.selectedValue = selectedValue;
        }

        public boolean getDefaultBoolean() {
            return defaultBoolean;
        }

        public void setDefaultBoolean(boolean defaultBoolean) {
            this.defaultBoolean = defaultBoolean;
        }

        public String getDefaultString() {
            return defaultString;
        }

        public void setDefaultString(String defaultString) {
            this.defaultString = defaultString;
        }

        public List<String> getValuesList() {
            return valuesList;
        }

        public void setValuesList(List<String> valuesList) {
            this.valuesList = valuesList;
        }

        public Help getHelp() {
            return help;
        }

        public void setHelp(Help help) {
            this.help = help;
        }

        public SubTitle getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(SubTitle subTitle) {
            this.subTitle = subTitle;
        }

        public int getValueInteger() {
            return valueInteger;
        }

        public void setValueInteger(int valueInteger) {
            this.valueInteger = valueInteger;
        }

        public String getValueString() {
            return valueString;
        }

        public void setValueString(String valueString) {
            this.valueString = valueString;
        }

        @Override
        public String toString() {
            // The string form carries no help or subtitle text.
            return "RidePreference{key='" + key + "', klass='" + klass + "', selectedValue='" + selectedValue + "'}";
        }
    }

    /**
     * Title and message of an entry's help text, both null until set.
     */
    public static class Help {
        private String title;
        private String message;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return "Help{title='" + title + "', message='" + message + "'}";
        }
    }

    /**
     * The line shown under a switch, one text for each state.
     */
    public static class SubTitle {
        /**
         * SubTitle has no toString, so logging one directly prints the default Object form.
         */
        private String onStateSubTitle;
        private String offStateSubTitle;

        public String getOnStateSubTitle() {
            return onStateSubTitle;
        }

        public void setOnStateSubTitle(String onStateSubTitle) {
            this.onStateSubTitle = onStateSubTitle;
        }

        public String getOffStateSubTitle() {
            return offStateSubTitle;
        }

        public void setOffStateSubTitle(String offStateSubTitle) {
            this.offStateSubTitle = offStateSubTitle;
        }
    }
}
