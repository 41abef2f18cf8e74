/*
 * Holds one user's profile as Gson fills it from a JSON object: each field is bound to its JSON
 * key through @SerializedName, and Gson writes the fields directly rather than going through the
 * setters. Gson builds the object with the implicit no-argument constructor, so the field
 * initializers run first. Any key missing from the JSON keeps its Java default or its initializer.
 * The login screens read the object back through StorageManager.getUserData() and branch on
 * isMobileVerified() before doing anything else. toString() dumps every field for logging.
 */
package com.draveto.launch;

import com.google.gson.annotations.SerializedName;
import com.draveto.common.ErrorData;
import com.draveto.ridedetail.Preferences;

/**
 * Every JSON key below must match the server payload exactly. The Java field names are free to
 * change, but editing an annotation value changes what gets parsed.
 */
public class UserData {

    /**
     * The id is kept as a String, so numeric and non-numeric ids both parse without conversion.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("email")
    private String email;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private String image;

    /**
     * A primitive int, so a missing or null "age" leaves 0, and a real age of zero cannot be told
     * apart from no age at all.
     */
    @SerializedName("age")
    private int age;

    @SerializedName("gender")
    private String gender;

    /**
     * The date of birth stays the raw server string. Its pattern arrives separately in dobFormat,
     * and nothing in this class parses it.
     */
    @SerializedName("dob")
    private String dob;

    /**
     * The Java name differs from the JSON key "call_disabled_reason", which is the one that has to
     * stay in step with the server.
     */
    @SerializedName("call_disabled_reason")
    private String callingDisabledReason;

    @SerializedName("dob_format")
    private String dobFormat;

    @SerializedName("occupation")
    private String occupation;

    @SerializedName("education")
    private String education;

    @SerializedName("phone_number")
    private String phoneNumber;

    /**
     * Boxed Double, so a missing rating stays null rather than 0.0. A caller that unboxes
     * getRating() into a double throws NullPointerException when the value is null.
     */
    @SerializedName("rating")
    private Double rating;

    @SerializedName("level")
    private String level;

    /**
     * The verification flags are separate booleans, and each one defaults to false when its key is
     * absent. Both login screens branch only on mobileVerified.
     */
    @SerializedName("is_verified")
    private boolean verified;

    @SerializedName("about_me")
    private String aboutMe;

    @SerializedName("register_since")
    private String registerDate;

    @SerializedName("is_mobile_verified")
    private boolean mobileVerified;

    @SerializedName("is_email_verified")
    private boolean emailVerified;

    @SerializedName("is_crm_verified")
    private boolean crmVerified;

    @SerializedName("ride_leg_passenger_id")
    private String rideLegPassengerId;

    /**
     * The value under the key "x2" lands here. Only the setter and toString touch the field in
     * this class.
     */
    @SerializedName("x2")
    private String userChatId;

    @SerializedName("image_big")
    private String imageBig;

    @SerializedName("created_at")
    private String createdAt;

    /**
     * The "x3" and "x4" keys fill the push and SMS flags, and both default to false when absent.
     */
    @SerializedName("x3")
    private boolean sendPush;

    @SerializedName("x4")
    private boolean sendSms;

    @SerializedName("is_chauffeur")
    private boolean chauffeur;

    /**
     * Because the constructor runs before Gson writes fields, a payload without
     * "is_calling_enabled" leaves this true. An explicit false from the server still overrides it.
     */
    @SerializedName("is_calling_enabled")
    private boolean callingEnabled = true;

    /**
     * The explicit false here and on referred matches the boolean default, so an absent key gives
     * false either way.
     */
    @SerializedName("has_bank_account")
    private boolean hasBankAccount = false;

    @SerializedName("is_referred")
    private boolean referred = false;

    @SerializedName("has_wallet")
    private boolean hasWallet;

    @SerializedName("payment_mode")
    private String paymentMode;

    @SerializedName("is_rateable")
    private boolean rateable;

    /**
     * Filled from the "x6" and "x1" keys. Outside parsing they are only reached through toString,
     * which prints them with their own toString.
     */
    @SerializedName("x6")
    private Preferences preferences;

    @SerializedName("x1")
    private ErrorData errorData;

    public String getCallingDisabledReason() {
        return callingDisabledReason;
    }

    public void setCallingDisabledReason(String callingDisabledReason) {
        this.callingDisabledReason = callingDisabledReason;
    }

    public boolean isReferred() {
        return referred;
    }

    public void setReferred(boolean referred) {
        this.referred = referred;
    }

    public boolean isHasBankAccount() {
        return hasBankAccount;
    }

    public void setHasBankAccount(boolean hasBankAccount) {
        this.hasBankAccount = hasBankAccount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getDobFormat() {
        return dobFormat;
    }

    public void setDobFormat(String dobFormat) {
        this.dobFormat = dobFormat;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMobileVerified() {
        return mobileVerified;
    }

    public void setMobileVerified(boolean mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public boolean isCrmVerified() {
        return crmVerified;
    }

    public void setCrmVerified(boolean crmVerified) {
        this.crmVerified = crmVerified;
    }

    public String getRideLegPassengerId() {
        return rideLegPassengerId;
    }

    public void setRideLegPassengerId(String rideLegPassengerId) {
        this.rideLegPassengerId = rideLegPassengerId;
    }

    public void setUserChatId(String userChatId) {
        this.userChatId = userChatId;
    }

    public String getImageBig() {
        return imageBig;
    }

    public void setImageBig(String imageBig) {
        this.imageBig = imageBig;
    }

    public boolean isSendPush() {
        return sendPush;
    }

    /**
     * The setter is named setIsSendPush while the getter is isSendPush. Gson ignores both, so
     * renaming either one does not affect parsing.
     */
    public void setIsSendPush(boolean isSendPush) {
        this.sendPush = isSendPush;
    }

    public boolean isSendSms() {
        return sendSms;
    }

    public void setIsSendSms(boolean isSendSms) {
        this.sendSms = isSendSms;
    }

    public boolean isChauffeur() {
        return chauffeur;
    }

    public void setIsChauffeur(boolean isChauffeur) {
        this.chauffeur = isChauffeur;
    }

    public boolean isCallingEnabled() {
        return callingEnabled;
    }

    /**
     * This setter also uses the Is prefix, unlike the setter for the field's JSON-key counterpart,
     * setCallingDisabledReason.
     */
    public void setIsCallingEnabled(boolean callingEnabled) {
        this.callingEnabled = callingEnabled;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    /**
     * Unlike the other boolean getters, this one uses the get prefix. It returns false when
     * "has_wallet" was absent.
     */
    public boolean getHasWallet() {
        return hasWallet;
    }

    public void setHasWallet(boolean hasWallet) {
        this.hasWallet = hasWallet;
    }

    public boolean isRateable() {
        return rateable;
    }

    public void setRateable(boolean rateable) {
        this.rateable = rateable;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and nulls print as the word null. Numbers,
        // booleans and the nested objects print unquoted. Email and phone number appear in full,
        // so the result carries those contact details wherever it is logged.
        return "UserData{" +
                "id='" + id + '\'' +
                ", email='" + email + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", age=" + age +
                ", gender='" + gender + '\'' +
                ", dob='" + dob + '\'' +
                ", dobFormat='" + dobFormat + '\'' +
                ", occupation='" + occupation + '\'' +
                ", education='" + education + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", rating=" + rating +
                ", level='" + level + '\'' +
                ", verified=" + verified +
                ", aboutMe='" + aboutMe + '\'' +
                ", registerDate='" + registerDate + '\'' +
                ", preferences=" + preferences +
                ", errorData=" + errorData +
                ", isMobileVerified=" + mobileVerified +
                ", isEmailVerified=" + emailVerified +
                ", isCrmVerified=" + crmVerified +
                ", rideLegPassengerId='" + rideLegPassengerId + '\'' +
                ", userChatId='" + userChatId + '\'' +
                ", imageBig='" + imageBig + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", isSendPush=" + sendPush +
                ", isSendSms=" + sendSms +
                ", isChauffeur=" + chauffeur +
                ", isCallingEnabled=" + callingEnabled +
                ", hasBankAccount=" + hasBankAccount +
                ", referred=" + referred +
                ", hasWallet=" + hasWallet +
                ", paymentMode='" + paymentMode + '\'' +
                ", isRateable=" + rateable +
                '}';
    }
}
