/*
 * Plain holder for the referral screen: ReferAndEarnActivity shows the title, message and code,
 * and takes its share text from socialMessage.
 */
package com.draveto.payment;

import java.util.HashMap;

/**
 * The user's referral code with its title and message, and the share text per app
 * (social_messages.android of the referrals response).
 */
public class ReferralCode {
    private String title;
    private String message;
    private String code;
    /**
     * Keyed by the package name of a share target; when the map is null or has no key for the app,
     * that app gets message.
     */
    private HashMap<String, String> socialMessage;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public HashMap<String, String> getSocialMessage() {
        return socialMessage;
    }

    public void setSocialMessage(HashMap<String, String> socialMessage) {
        this.socialMessage = socialMessage;
    }
}
