/*
 * Holds a referral check result: user name, user image URL and referral code. Only the image URL
 * can be read back through a getter; the other two are set-only and appear only in toString.
 */
package com.draveto.payment;

public class VerifyReferCodeData {
    private String userName;
    private String userImageURL;
    private String referralCode;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImageURL() {
        return userImageURL;
    }

    public void setUserImageURL(String userImageURL) {
        this.userImageURL = userImageURL;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    @Override
    public String toString() {
        return "VerifyReferCodeData{" +
                "userName='" + userName + '\'' +
                ", userImageURL='" + userImageURL + '\'' +
                ", referralCode='" + referralCode + '\'' +
                '}';
    }
}
