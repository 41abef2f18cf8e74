package com.ralrolor.mobihelp;

/**
 * Mobihelp instance must be initialized with information regarding the
 * organization's domain, application id and secret.
 *
 */
public class MobihelpConfig {


    private String domain;
    private String appId;
    private String appSecret;
    private FeedbackType feedbackType;
    private String appStoreReviewUrl;
    private boolean autoReplyEnabled = false;
    private boolean prefetchSolutions = true;
    /**
     * -1 means the review prompt is off.
     */
    private int launchCountForReviewPrompt = -1;
    private boolean enhancedPrivacyModeEnabled = false;

    /**
     * Leaves domain, app id and secret null. Mobihelp.init() rejects a config while any of them is
     * null or empty.
     */
    public MobihelpConfig() {
        setDefaults();
    }

    /**
     *
     * @param domain
     *            your account specific mobihelp domain
     * @param appId
     *            your app ID
     * @param appSecret
     *            your app secret
     */
    public MobihelpConfig(String domain, String appId, String appSecret) {
        this.domain = domain;
        this.appId = appId;
        this.appSecret = appSecret;
        setDefaults();
    }

    /**
     * Runs after the fields are assigned. The review URL becomes "" rather than null, and the
     * feedback type becomes NAME_AND_EMAIL_REQUIRED.
     */
    private void setDefaults() {
        setAppStoreReviewUrl("");
        setFeedbackType(FeedbackType.NAME_AND_EMAIL_REQUIRED);
    }

    /**
     *
     * @return the app ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     *
     * @return the app secret
     */
    public String getAppSecret() {
        return appSecret;
    }

    /**
     *
     * @return the app store URL to be navigated upon rate from user
     */
    public String getAppStoreReviewUrl(){
        return appStoreReviewUrl;
    }

    /**
     * Returns the domain name of help desk account
     *
     * @return the account specific mobihelp domain
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Returns the feedback name / email field policy for showing feedback form.
     *
     * @return one of the FeedbackType values, ANONYMOUS when enhanced privacy mode is enabled
     */
    public FeedbackType getFeedbackType(){
        // The stored type is kept, so turning privacy mode off brings back whatever
        // setFeedbackType() set.
        return isEnhancedPrivacyModeEnabled() ? FeedbackType.ANONYMOUS : feedbackType;
    }

    /**
     * Returns number of times the app needs to be opened before the app rate dialog is shown. Return "-1" if the option is turned off.
     * Default is -1.
     * @return Returns number of times the app needs to be opened before the app rate dialog is shown. Return "-1" if the option is turned off
     */
    public int getLaunchCountForReviewPrompt(){
        return launchCountForReviewPrompt;
    }

    /**
     * Check if prefetch articles and unread solution is turned on.
     *
     * @return
     *         <code>true</code> if mobihelp SDK is allowed to prefetch
     *         solution articles and unread solutions<br/> else
     *         <code>false</code>
     */
    public boolean getPrefetchSolutions(){
        return prefetchSolutions;
    }

    /**
     * Check whether auto reply is enabled.
     *
     * @return <code>true</code> if auto reply is enabled<br/> else <code>false</code>
     */
    public boolean isAutoReplyEnabled() {
        return autoReplyEnabled;
    }

    /**
     * Checks if enhanced privacy mode is enabled for the app.
     * When set to true, the feedback type is always anonymous.
     *
     * @return <code>true</code> if mobihelp SDK is set to enabled privacy mode<br/> else <code>false</code>
     */
    public boolean isEnhancedPrivacyModeEnabled(){
        return enhancedPrivacyModeEnabled;
    }

    /**
     * Set to trim and set the app store review URL for use on Play store rating action. This link will be opened when the user selects
     * rate us option.
     * @param appStoreReviewUrl String value specifying the Play Store URL
     */
    public void setAppStoreReviewUrl(String appStoreReviewUrl){
        // Null is ignored and keeps the previous value, so after setDefaults() the URL is never
        // null. Surrounding whitespace is dropped, e.g. " url " becomes "url".
        if(appStoreReviewUrl != null) {
            this.appStoreReviewUrl = appStoreReviewUrl.trim();
        }
    }

    /**
     * A feedback engine can have multiple configuration when it comes to presenting name and email
     * identification options to users.
     * @param feedbackType - value of FeedbackType enum.
     */
    public void setFeedbackType(FeedbackType feedbackType){
      // Null is stored as given and returned unless privacy mode is on.
      this.feedbackType = feedbackType;
    }
}
