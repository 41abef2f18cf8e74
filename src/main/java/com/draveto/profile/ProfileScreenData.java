package com.draveto.profile;

import com.draveto.launch.UserData;
import com.draveto.offerride.RideVehicleSection.RideVehicle;
import com.draveto.profile.ReviewListSection.Review;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit-profile form as JsonProfileScreenDataParser reads it: the user, the screen title and
 * the sections of editable values.
 */
public class ProfileScreenData {

    private String title;
    private UserData user;
    private boolean otpSent;
    private List<ProfileInfoSection> sections;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UserData getUser() {
        return user;
    }

    public void setUser(UserData user) {
        this.user = user;
    }

    public boolean isOtpSent() {
        return otpSent;
    }

    public void setOtpSent(boolean otpSent) {
        this.otpSent = otpSent;
    }

    public List<ProfileInfoSection> getSections() {
        return sections;
    }

    public void setSections(List<ProfileInfoSection> sections) {
        this.sections = sections;
    }

    /**
     * One field of a section; a "radio" field holds its options in valueList.
     */
    public static class InfoValue {
        private String title;
        private String key;
        private String klass;
        private String placeHolder;
        private String icon;
        private String value;
        private boolean editable;
        private boolean mandatory;
        private boolean selected;
        private List<InfoValue> valueList;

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

        public String getKlass() {
            return klass;
        }

        public void setKlass(String klass) {
            this.klass = klass;
        }

        public String getPlaceHolder() {
            return placeHolder;
        }

        public void setPlaceHolder(String placeHolder) {
            this.placeHolder = placeHolder;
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

        public boolean isEditable() {
            return editable;
        }

        public void setIsEditable(boolean editable) {
            this.editable = editable;
        }

        public boolean isMandatory() {
            return mandatory;
        }

        public void setMandatory(boolean mandatory) {
            this.mandatory = mandatory;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<InfoValue> getValueList() {
            return valueList;
        }

        public void setValueList(List<InfoValue> valueList) {
            this.valueList = valueList;
        }
    }

    /**
     * One section of the form: its values, or the cars of a "vehicle" section, or the reviews of
     * a "reviews" section.
     */
    public static class ProfileInfoSection {
        private String title;
        private String klass;
        private String icon;
        private int totalResults;
        private ArrayList<InfoValue> values;
        private List<RideVehicle> vehicleList;
        private List<Review> reviewList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getKlass() {
            return klass;
        }

        public void setKlass(String klass) {
            this.klass = klass;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTotalResults(int totalResults) {
            this.totalResults = totalResults;
        }

        public ArrayList<InfoValue> getValues() {
            return values;
        }

        public void setValues(List<InfoValue> values) {
            this.values = values == null ? null : new ArrayList<InfoValue>(values);
        }

        public List<RideVehicle> getVehicleList() {
            return vehicleList;
        }

        public void setVehicleList(List<RideVehicle> vehicleList) {
            this.vehicleList = vehicleList;
        }

        public void setReviewList(List<Review> reviewList) {
            this.reviewList = reviewList;
        }
    }
}
