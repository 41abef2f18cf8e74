package com.draveto.profile;

import com.draveto.common.ErrorData;
import com.draveto.launch.UserData;
import com.draveto.offerride.RidePreferenceSection;
import com.draveto.offerride.RideVehicleSection;
import com.draveto.payment.CreatePromoCodeData;

/**
 * A user's profile as JsonProfileDataParser reads it: the user, its sections and the flags the
 * profile calls answer with.
 */
public class ProfileData {

    private String moderation;
    private CreatePromoCodeData.PopupInfo referralData;
    private UserData userData;
    private UserActivitySection activitySection;
    private UserScoreSection scoreSection;
    private RideVehicleSection vehicleSection;
    private RidePreferenceSection preferenceSection;
    private ActiveRidesSection ridesSection;
    private ReviewListSection reviewSection;
    private boolean otpSent;
    private ErrorData errorData;

    public ProfileData() {
    }

    public void setModeration(String moderation) {
        this.moderation = moderation;
    }

    public CreatePromoCodeData.PopupInfo getReferralData() {
        return referralData;
    }

    public void setReferralData(CreatePromoCodeData.PopupInfo referralData) {
        this.referralData = referralData;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public UserActivitySection getActivitySection() {
        return activitySection;
    }

    public void setActivitySection(UserActivitySection activitySection) {
        this.activitySection = activitySection;
    }

    public UserScoreSection getScoreSection() {
        return scoreSection;
    }

    public void setScoreSection(UserScoreSection scoreSection) {
        this.scoreSection = scoreSection;
    }

    public RideVehicleSection getVehicleSection() {
        return vehicleSection;
    }

    public void setVehicleSection(RideVehicleSection vehicleSection) {
        this.vehicleSection = vehicleSection;
    }

    public RidePreferenceSection getPreferenceSection() {
        return preferenceSection;
    }

    public void setPreferenceSection(RidePreferenceSection preferenceSection) {
        this.preferenceSection = preferenceSection;
    }

    public ActiveRidesSection getRidesSection() {
        return ridesSection;
    }

    public void setRidesSection(ActiveRidesSection ridesSection) {
        this.ridesSection = ridesSection;
    }

    public ReviewListSection getReviewSection() {
        return reviewSection;
    }

    public void setReviewSection(ReviewListSection reviewSection) {
        this.reviewSection = reviewSection;
    }

    public boolean isOTPSent() {
        return otpSent;
    }

    public void setOTPSent(boolean otpSent) {
        this.otpSent = otpSent;
    }

    public void setErrorData(ErrorData errorData) {
        this.errorData = errorData;
    }

    @Override
    public String toString() {
        return "ProfileData{" +
                "moderation='" + moderation + '\'' +
                ", userData=" + userData +
                ", activitySection=" + activitySection +
                ", scoreSection=" + scoreSection +
                ", vehicleSection=" + vehicleSection +
                ", preferenceSection=" + preferenceSection +
                ", ridesSection=" + ridesSection +
                ", reviewSection=" + reviewSection +
                ", otpSent=" + otpSent +
                '}';
    }
}
