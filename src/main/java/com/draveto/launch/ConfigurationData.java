/*
 * Holds a large set of app settings as a plain data object, with nested static classes for grouped
 * values such as upgrade notices, customer-care hours, location popups and seat limits. The nested
 * types carry Gson @SerializedName keys. When Gson maps JSON onto these classes it writes fields
 * directly by reflection, so the getters and setters play no part in parsing, and a field without
 * the annotation is matched by its own name. Only the implicit no-arg constructor exists, so Gson
 * runs the field initializers, and fields given a starting value keep it when their key is absent;
 * the rest stay null, 0 or false. Several settings are stored twice, once as a raw string and once
 * as a parsed object, and nothing here keeps each pair in step.
 */
package com.draveto.launch;

import com.google.gson.annotations.SerializedName;
import com.draveto.common.MenuListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * There is no validation anywhere in the class. Every setter stores its argument as given, so null
 * strings, null lists and negative counts pass through unchanged to whatever reads them later.
 */
public class ConfigurationData {
    /**
     * Service keys and identifiers are plain strings that stay null until a setter or a JSON
     * mapping fills them. The class never checks their format or emptiness, so a reader that needs
     * a value must handle null itself.
     */
    private String googleApiKey;
    private String googleMapApiKey;

    /**
     * These fields are exposed through getQuickBloxAPPId and setQuickBloxAPPId, whose spelling
     * differs from the field. For a reflection-based JSON mapping the key must match
     * quickBloxAppId, the field name, not the accessor name.
     */
    private String quickBloxAppId;
    private String quickBloxAppAuth;
    private String quickBloxAppSecret;
    private String quickBloxAccountKey;

    private String rydeClientKey;
    private String rydeSecretKey;

    private String gcmSenderId;

    private String ralroLorAppDomain;
    private String ralroLorAppId;
    private String ralroLorAppKey;

    private String crittercismAppId;
    private String crittercismAppKey;

    private String mixPanelTokenKey;

    /**
     * The accessors for this field are getFacbookAppId and setFacbookAppId, spelled differently
     * from the field. A JSON key still has to be facebookAppId to reach it by field-name matching.
     */
    private String facebookAppId;
    private String facebookPermission;
    private String otpSenderName;
    private String appsflyerDevKey;
    private AppRating appRating;
    private UpgradeConfig upgradeConfig;
    private SearchConfig searchConfig;
    private String rideLogoUrl;
    /**
     * An explicit false is the same value a boolean field gets anyway, so this initializer changes
     * nothing about the starting state.
     */
    private boolean addDeskTopIcon = false;
    /**
     * This is 0 when never set or absent from the JSON. Nothing here bounds it, so a negative
     * value is stored as is.
     */
    private int maxRepeatRide;
    private StaticUrls staticUrls;
    private boolean offerRoundTripEnable;
    private MenuListItem customMenuListItem;
    private MenuListItem referAndEarnMenuItem;
    private MenuListItem promoCodeMenuItem;
    /**
     * Both referEarnEnable and homeEnable start true, so a payload that omits their keys leaves
     * both flags true once the initializers have run. Their setters are named setIsReferEarnEnable
     * and setIsHomeEnable, not setReferEarnEnable and setHomeEnable.
     */
    private boolean referEarnEnable = true;
    private boolean homeEnable = true;
    private String amazoneBucketName;
    private String amazoneBucketPath;
    private String amazoneBasePath;
    private String awsPoolId;
    /**
     * The value is 0 when absent. Its unit is not fixed by anything in this class.
     */
    private int resendOtpWaitDuration;
    /**
     * This list is null, not empty, when the key is missing, so code that loops over
     * getLocationInputNoWarn must check for null first.
     */
    private ArrayList<String> locationInputNoWarn;
    private HomeRefreshCard homeRefreshCard;

    private String locationWarningMessageOffer;
    private String locationWarningMessageFind;
    private boolean evenOddBadgeShown;
    /**
     * These two limits start at 30, but returnRideMaxFutureDate and repeatRideMaxFutureDate have
     * no initializer. So when all four keys are absent, the first two read 30 and the last two
     * read 0.
     */
    private int maxCreateRideFutureDate = 30;
    private int maxSearchRideFutureDate = 30;
    private boolean startStopRideLocationMandatory;
    private OfferLink offerLink;
    private boolean reverseSrpBoardingDisplay;
    private boolean autoSeatSelectionEnabled;
    private CustomerCareCall customerCareCall;
    /**
     * The parsed object is held alongside enforceLocationInputDataString. This class never
     * converts one into the other. If code sets only the string, getEnforceLocationInputData still
     * returns the earlier object, or null.
     */
    private EnforceLocationInputData enforceLocationInputData;
    private String enforceLocationInputDataString;
    /**
     * The same string-and-object pairing applies here as with the enforce-location data. Setting
     * locationConfigString leaves locationConfig untouched, and the reverse is also true.
     */
    private String locationConfigString;
    private LocationConfig locationConfig;
    /**
     * LocationConfig also carries its own LocationLoaderComponent under location_loader_component.
     * This top-level object and its string form are separate values, and they can differ from the
     * nested one.
     */
    private LocationLoaderComponent locationLoaderComponent;
    private String locationLoaderComponentString;
    /**
     * The starting values are 18 and 10. A payload that sends 0 overwrites them with 0, because
     * only a missing key keeps the initializer's value.
     */
    private int userMinAge = 18;
    private int genericPopupLimit = 10;
    /**
     * As with the other pairs, the popup details object and its raw string are set independently,
     * and neither setter updates the other.
     */
    private AddAccountPopupDetails addAccountPopupDetails;
    private String addAccountPopupDetailsString;
    private int returnRideMaxFutureDate;
    private int repeatRideMaxFutureDate;
    /**
     * The string field spells SetUp with a capital U, while the parsed field below spells Setup.
     * The accessors follow each spelling, so getWalletSetUpOtpPatternString and
     * getWalletSetupOtpPattern return two unrelated values.
     */
    private String walletSetUpOtpPatternString;
    private WalletSetupOtpPattern walletSetupOtpPattern;
    private String walletAddMoneyHighAmountMessage;
    private String payoutPreferenceTitle;
    /**
     * Neither syncBatch nor max_sync_data_limit appears in toString. The snake_case field name
     * means a field-name JSON mapping expects the literal key max_sync_data_limit.
     */
    private SyncBatch syncBatch;
    private int max_sync_data_limit;

    /**
     * The getter keeps the field's snake_case spelling, unlike every other accessor in the class.
     */
    public int getMax_sync_data_limit() {
        return max_sync_data_limit;
    }

    public void setMax_sync_data_limit(int max_sync_data_limit) {
        this.max_sync_data_limit = max_sync_data_limit;
    }

    public String getPayoutPreferenceTitle() {
        return payoutPreferenceTitle;
    }

    public void setPayoutPreferenceTitle(String payoutPreferenceTitle) {
        this.payoutPreferenceTitle = payoutPreferenceTitle;
    }

    public String getWalletAddMoneyHighAmountMessage() {
        return walletAddMoneyHighAmountMessage;
    }

    public void setWalletAddMoneyHighAmountMessage(String walletAddMoneyHighAmountMessage) {
        this.walletAddMoneyHighAmountMessage = walletAddMoneyHighAmountMessage;
    }

    public String getWalletSetUpOtpPatternString() {
        return walletSetUpOtpPatternString;
    }

    public void setWalletSetUpOtpPatternString(String walletSetUpOtpPatternString) {
        this.walletSetUpOtpPatternString = walletSetUpOtpPatternString;
    }

    public WalletSetupOtpPattern getWalletSetupOtpPattern() {
        return walletSetupOtpPattern;
    }

    public void setWalletSetupOtpPattern(WalletSetupOtpPattern walletSetupOtpPattern) {
        this.walletSetupOtpPattern = walletSetupOtpPattern;
    }

    public int getReturnRideMaxFutureDate() {
        return returnRideMaxFutureDate;
    }

    public void setReturnRideMaxFutureDate(int returnRideMaxFutureDate) {
        this.returnRideMaxFutureDate = returnRideMaxFutureDate;
    }

    public int getRepeatRideMaxFutureDate() {
        return repeatRideMaxFutureDate;
    }

    public void setRepeatRideMaxFutureDate(int repeatRideMaxFutureDate) {
        this.repeatRideMaxFutureDate = repeatRideMaxFutureDate;
    }

    public int getGenericPopupLimit() {
        return genericPopupLimit;
    }

    public void setGenericPopupLimit(int genericPopupLimit) {
        this.genericPopupLimit = genericPopupLimit;
    }

    /**
     * This setter only stores the string. The locationLoaderComponent object is not rebuilt from
     * it.
     */
    public void setLocationLoaderComponentString(String locationLoaderComponentString) {
        this.locationLoaderComponentString = locationLoaderComponentString;
    }

    public LocationConfig getLocationConfig() {
        return locationConfig;
    }

    public void setLocationConfig(LocationConfig locationConfig) {
        this.locationConfig = locationConfig;
    }

    public String getLocationConfigString() {
        return locationConfigString;
    }

    public void setLocationConfigString(String locationConfigString) {
        this.locationConfigString = locationConfigString;
    }

    /**
     * The getter returns the stored object itself, or null when no customer-care block was
     * provided. Callers must check for null before reading its hours.
     */
    public CustomerCareCall getCustomerCareCall() {
        return customerCareCall;
    }

    public SyncBatch getSyncBatch() {
        return syncBatch;
    }

    public void setSyncBatch(SyncBatch syncBatch) {
        this.syncBatch = syncBatch;
    }

    public void setCustomerCareCall(CustomerCareCall customerCareCall) {
        this.customerCareCall = customerCareCall;
    }

    public boolean isStartStopRideLocationMandatory() {
        return startStopRideLocationMandatory;
    }

    public void setStartStopRideLocationMandatory(boolean startStopRideLocationMandatory) {
        this.startStopRideLocationMandatory = startStopRideLocationMandatory;
    }

    public int getMaxCreateRideFutureDate() {
        return maxCreateRideFutureDate;
    }

    public void setMaxCreateRideFutureDate(int maxCreateRideFutureDate) {
        this.maxCreateRideFutureDate = maxCreateRideFutureDate;
    }

    public int getMaxSearchRideFutureDate() {
        return maxSearchRideFutureDate;
    }

    public void setMaxSearchRideFutureDate(int maxSearchRideFutureDate) {
        this.maxSearchRideFutureDate = maxSearchRideFutureDate;
    }

    public boolean isEvenOddBadgeShown() {
        return evenOddBadgeShown;
    }

    public void setEvenOddBadgeShown(boolean evenOddBadgeShown) {
        this.evenOddBadgeShown = evenOddBadgeShown;
    }

    public HomeRefreshCard getHomeRefreshCard() {
        return homeRefreshCard;
    }

    public void setHomeRefreshCard(HomeRefreshCard homeRefreshCard) {
        this.homeRefreshCard = homeRefreshCard;
    }

    /**
     * The getter returns the stored list itself, not a copy, so adding to or removing from the
     * result changes the list held in this configuration.
     */
    public ArrayList<String> getLocationInputNoWarn() {
        return locationInputNoWarn;
    }

    public void setLocationInputNoWarn(ArrayList<String> locationInputNoWarn) {
        this.locationInputNoWarn = locationInputNoWarn;
    }

    /**
     * The flag reads true unless setIsReferEarnEnable(false) was called or the JSON supplied
     * false.
     */
    public boolean isReferEarnEnable() {
        return referEarnEnable;
    }

    public boolean isHomeEnable() {
        return homeEnable;
    }

    /**
     * The setter uses an is-prefix while the getter is isHomeEnable. Tools that pair getters and
     * setters by JavaBean naming will not see this as one property.
     */
    public void setIsHomeEnable(boolean isHomeEnable) {
        this.homeEnable = isHomeEnable;
    }

    public int getUserMinAge() {
        return userMinAge;
    }

    public void setUserMinAge(int userMinAge) {
        this.userMinAge = userMinAge;
    }

    public void setIsReferEarnEnable(boolean isReferEarnEnable) {
        this.referEarnEnable = isReferEarnEnable;
    }

    public MenuListItem getReferAndEarnMenuItem() {
        return referAndEarnMenuItem;
    }

    public void setReferAndEarnMenuItem(MenuListItem referAndEarnMenuItem) {
        this.referAndEarnMenuItem = referAndEarnMenuItem;
    }

    public MenuListItem getPromoCodeMenuItem() {
        return promoCodeMenuItem;
    }

    public void setPromoCodeMenuItem(MenuListItem promoCodeMenuItem) {
        this.promoCodeMenuItem = promoCodeMenuItem;
    }

    public MenuListItem getCustomMenuListItem() {
        return customMenuListItem;
    }

    public void setCustomMenuListItem(MenuListItem customMenuListItem) {
        this.customMenuListItem = customMenuListItem;
    }

    public boolean isOfferRoundTripEnable() {
        return offerRoundTripEnable;
    }

    /**
     * The setter name adds an Is prefix that isOfferRoundTripEnable lacks, so the two do not form
     * a standard bean property pair.
     */
    public void setIsOfferRoundTripEnable(boolean offerRoundTripEnable) {
        this.offerRoundTripEnable = offerRoundTripEnable;
    }

    public int getMaxRepeatRide() {
        return maxRepeatRide;
    }

    public void setMaxRepeatRide(int maxRepeatRide) {
        this.maxRepeatRide = maxRepeatRide;
    }

    public boolean isAddDeskTopIcon() {
        return addDeskTopIcon;
    }

    public void setAddDeskTopIcon(boolean addDeskTopIcon) {
        this.addDeskTopIcon = addDeskTopIcon;
    }

    public String getAmazoneBucketName() {
        return amazoneBucketName;
    }

    public void setAmazoneBucketName(String amazoneBucketName) {
        this.amazoneBucketName = amazoneBucketName;
    }

    public String getAmazoneBucketPath() {
        return amazoneBucketPath;
    }

    public void setAmazoneBucketPath(String amazoneBucketPath) {
        this.amazoneBucketPath = amazoneBucketPath;
    }

    public String getAmazoneBasePath() {
        return amazoneBasePath;
    }

    public void setAmazoneBasePath(String amazoneBasePath) {
        this.amazoneBasePath = amazoneBasePath;
    }

    public String getAwsPoolId() {
        return awsPoolId;
    }

    public void setAwsPoolId(String awsPoolId) {
        this.awsPoolId = awsPoolId;
    }

    /**
     * The getter returns 0 if nothing was set. Any wait computed from it is then zero.
     */
    public int getResendOtpWaitDuration() {
        return resendOtpWaitDuration;
    }

    public String getLocationWarningMessageOffer() {
        return locationWarningMessageOffer;
    }

    public void setLocationWarningMessageOffer(String locationWarningMessageOffer) {
        this.locationWarningMessageOffer = locationWarningMessageOffer;
    }

    public String getLocationWarningMessageFind() {
        return locationWarningMessageFind;
    }

    public boolean isReverseSrpBoardingDisplay() {
        return reverseSrpBoardingDisplay;
    }

    /**
     * As with the other boolean flags, the setter's Is prefix breaks the usual get/set name
     * pairing with isReverseSrpBoardingDisplay.
     */
    public void setIsReverseSrpBoardingDisplay(boolean reverseSrpBoardingDisplay) {
        this.reverseSrpBoardingDisplay = reverseSrpBoardingDisplay;
    }

    public boolean isAutoSeatSelectionEnabled() {
        return autoSeatSelectionEnabled;
    }

    public void setIsAutoSeatSelectionEnabled(boolean autoSeatSelectionEnabled) {
        this.autoSeatSelectionEnabled = autoSeatSelectionEnabled;
    }

    public EnforceLocationInputData getEnforceLocationInputData() {
        return enforceLocationInputData;
    }

    public void setEnforceLocationInputData(EnforceLocationInputData enforceLocationInputData) {
        this.enforceLocationInputData = enforceLocationInputData;
    }

    public String getEnforceLocationInputDataString() {
        return enforceLocationInputDataString;
    }

    public void setEnforceLocationInputDataString(String enforceLocationInputDataString) {
        this.enforceLocationInputDataString = enforceLocationInputDataString;
    }

    public AddAccountPopupDetails getAddAccountPopupDetails() {
        return addAccountPopupDetails;
    }

    public void setAddAccountPopupDetails(AddAccountPopupDetails addAccountPopupDetails) {
        this.addAccountPopupDetails = addAccountPopupDetails;
    }

    public String getAddAccountPopupDetailsString() {
        return addAccountPopupDetailsString;
    }

    public void setAddAccountPopupDetailsString(String addAccountPopupDetailsString) {
        this.addAccountPopupDetailsString = addAccountPopupDetailsString;
    }

    /**
     * Builds one long single-line text from every top-level field except syncBatch and
     * max_sync_data_limit. Nested objects print through their own toString, so SearchConfig, which
     * defines none, shows as its class name and hash code. Output length grows with every nested
     * list and map.
     */
    @Override
    public String toString() {
        // String values are wrapped in single quotes, so a null string prints as 'null' in quotes.
        // Several labels follow accessor spelling rather than the field: quickBloxAPPId,
        // facbookAppId, and the is-prefixed flags such as isOfferRoundTripEnable and isHomeEnable.
        return "ConfigurationData{" + "googleApiKey='" + googleApiKey + '\'' + ", googleMapApiKey='" + googleMapApiKey + '\'' + ", quickBloxAPPId='" + quickBloxAppId + '\'' + ", quickBloxAppAuth='" + quickBloxAppAuth + '\'' + ", quickBloxAppSecret='" + quickBloxAppSecret + '\'' + ", quickBloxAccountKey='" + quickBloxAccountKey + '\'' + ", rydeClientKey='" + rydeClientKey + '\'' + ", rydeSecretKey='" + rydeSecretKey + '\'' + ", gcmSenderId='" + gcmSenderId + '\'' + ", ralroLorAppDomain='" + ralroLorAppDomain + '\'' + ", ralroLorAppId='" + ralroLorAppId + '\'' + ", ralroLorAppKey='" + ralroLorAppKey + '\'' + ", crittercismAppId='" + crittercismAppId + '\'' + ", crittercismAppKey='" + crittercismAppKey + '\'' + ", mixPanelTokenKey='" + mixPanelTokenKey + '\'' + ", facbookAppId='" + facebookAppId + '\'' + ", facebookPermission='" + facebookPermission + '\'' + ", otpSenderName='" + otpSenderName + '\'' + ", appsflyerDevKey='" + appsflyerDevKey + '\'' + ", appRating=" + appRating + ", upgradeConfig=" + upgradeConfig + ", searchConfig=" + searchConfig + ", rideLogoUrl='" + rideLogoUrl + '\'' + ", addDeskTopIcon=" + addDeskTopIcon + ", maxRepeatRide=" + maxRepeatRide + ", staticUrls=" + staticUrls + ", isOfferRoundTripEnable=" + offerRoundTripEnable + ", customMenuListItem=" + customMenuListItem + ", referAndEarnMenuItem=" + referAndEarnMenuItem + ", promoCodeMenuItem=" + promoCodeMenuItem + ", isReferEarnEnable=" + referEarnEnable + ", isHomeEnable=" + homeEnable + ", amazoneBucketName='" + amazoneBucketName + '\'' + ", amazoneBucketPath='" + amazoneBucketPath + '\'' + ", amazoneBasePath='" + amazoneBasePath + '\'' + ", awsPoolId='" + awsPoolId + '\'' + ", resendOtpWaitDuration=" + resendOtpWaitDuration + ", locationInputNoWarn=" + locationInputNoWarn + ", homeRefreshCard=" + homeRefreshCard + ", locationWarningMessageOffer='" + locationWarningMessageOffer + '\'' + ", locationWarningMessageFind='" + locationWarningMessageFind + '\'' + ", evenOddBadgeShown=" + evenOddBadgeShown + ", maxCreateRideFutureDate=" + maxCreateRideFutureDate + ", maxSearchRideFutureDate=" + maxSearchRideFutureDate + ", startStopRideLocationMandatory=" + startStopRideLocationMandatory + ", offerLink=" + offerLink + ", isReverseSrpBoardingDisplay=" + reverseSrpBoardingDisplay + ", isAutoSeatSelectionEnabled=" + autoSeatSelectionEnabled + ", customerCareCall=" + customerCareCall + ", enforceLocationInputData=" + enforceLocationInputData + ", enforceLocationInputDataString='" + enforceLocationInputDataString + '\'' + ", locationConfigString='" + locationConfigString + '\'' + ", locationConfig=" + locationConfig + ", locationLoaderComponent=" + locationLoaderComponent + ", locationLoaderComponentString='" + locationLoaderComponentString + '\'' + ", userMinAge=" + userMinAge + ", genericPopupLimit=" + genericPopupLimit + ", addAccountPopupDetails=" + addAccountPopupDetails + ", addAccountPopupDetailsString='" + addAccountPopupDetailsString + '\'' + ", returnRideMaxFutureDate=" + returnRideMaxFutureDate + ", repeatRideMaxFutureDate=" + repeatRideMaxFutureDate + ", walletSetUpOtpPatternString='" + walletSetUpOtpPatternString + '\'' + ", walletSetupOtpPattern=" + walletSetupOtpPattern + ", walletAddMoneyHighAmountMessage='" + walletAddMoneyHighAmountMessage + '\'' + ", payoutPreferenceTitle='" + payoutPreferenceTitle + '\'' + '}';
    }

    public void setResendOtpWaitDuration(int resendOtpWaitDuration) {
        this.resendOtpWaitDuration = resendOtpWaitDuration;
    }

    public void setLocationWarningMessageFind(String locationWarningMessageFind) {
        this.locationWarningMessageFind = locationWarningMessageFind;
    }

    public String getRideLogoUrl() {
        return rideLogoUrl;
    }

    public void setRideLogoUrl(String rideLogoUrl) {
        this.rideLogoUrl = rideLogoUrl;
    }

    public SearchConfig getSearchConfig() {
        return searchConfig;
    }

    public void setSearchConfig(SearchConfig searchConfig) {
        this.searchConfig = searchConfig;
    }

    public UpgradeConfig getUpgradeConfig() {
        return upgradeConfig;
    }

    public void setUpgradeConfig(UpgradeConfig upgradeConfig) {
        this.upgradeConfig = upgradeConfig;
    }

    public String getGoogleApiKey() {
        return googleApiKey;
    }

    public void setGoogleApiKey(String googleApiKey) {
        this.googleApiKey = googleApiKey;
    }

    public String getGoogleMapApiKey() {
        return googleMapApiKey;
    }

    public void setGoogleMapApiKey(String googleMapApiKey) {
        this.googleMapApiKey = googleMapApiKey;
    }

    /**
     * This reads the quickBloxAppId field; only the accessor name uses the APP spelling.
     */
    public String getQuickBloxAPPId() {
        return quickBloxAppId;
    }

    public void setQuickBloxAPPId(String quickBloxAPPId) {
        this.quickBloxAppId = quickBloxAPPId;
    }

    public String getQuickBloxAppAuth() {
        return quickBloxAppAuth;
    }

    public void setQuickBloxAppAuth(String quickBloxAppAuth) {
        this.quickBloxAppAuth = quickBloxAppAuth;
    }

    public String getQuickBloxAppSecret() {
        return quickBloxAppSecret;
    }

    public void setQuickBloxAppSecret(String quickBloxAppSecret) {
        this.quickBloxAppSecret = quickBloxAppSecret;
    }

    public String getQuickBloxAccountKey() {
        return quickBloxAccountKey;
    }

    public void setQuickBloxAccountKey(String quickBloxAccountKey) {
        this.quickBloxAccountKey = quickBloxAccountKey;
    }

    public String getRydeClientKey() {
        return rydeClientKey;
    }

    public void setRydeClientKey(String rydeClientKey) {
        this.rydeClientKey = rydeClientKey;
    }

    public String getRydeSecretKey() {
        return rydeSecretKey;
    }

    public void setRydeSecretKey(String rydeSecretKey) {
        this.rydeSecretKey = rydeSecretKey;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public void setGcmSenderId(String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    public String getRalroLorAppDomain() {
        return ralroLorAppDomain;
    }

    public void setRalroLorAppDomain(String ralroLorAppDomain) {
        this.ralroLorAppDomain = ralroLorAppDomain;
    }

    public String getRalroLorAppId() {
        return ralroLorAppId;
    }

    public void setRalroLorAppId(String ralroLorAppId) {
        this.ralroLorAppId = ralroLorAppId;
    }

    public String getRalroLorAppKey() {
        return ralroLorAppKey;
    }

    public void setRalroLorAppKey(String ralroLorAppKey) {
        this.ralroLorAppKey = ralroLorAppKey;
    }

    public String getCrittercismAppId() {
        return crittercismAppId;
    }

    public void setCrittercismAppId(String crittercismAppId) {
        this.crittercismAppId = crittercismAppId;
    }

    public String getCrittercismAppKey() {
        return crittercismAppKey;
    }

    public void setCrittercismAppKey(String crittercismAppKey) {
        this.crittercismAppKey = crittercismAppKey;
    }

    public String getMixPanelTokenKey() {
        return mixPanelTokenKey;
    }

    public void setMixPanelTokenKey(String mixPanelTokenKey) {
        this.mixPanelTokenKey = mixPanelTokenKey;
    }

    /**
     * This reads the facebookAppId field despite the accessor's shorter spelling.
     */
    public String getFacbookAppId() {
        return facebookAppId;
    }

    public void setFacbookAppId(String facbookAppId) {
        this.facebookAppId = facbookAppId;
    }

    public String getFacebookPermission() {
        return facebookPermission;
    }

    public void setFacebookPermission(String facebookPermission) {
        this.facebookPermission = facebookPermission;
    }

    public String getOtpSenderName() {
        return otpSenderName;
    }

    public void setOtpSenderName(String otpSenderName) {
        this.otpSenderName = otpSenderName;
    }

    public String getAppsflyerDevKey() {
        return appsflyerDevKey;
    }

    public void setAppsflyerDevKey(String appsflyerDevKey) {
        this.appsflyerDevKey = appsflyerDevKey;
    }

    public AppRating getAppRating() {
        return appRating;
    }

    public void setAppRating(AppRating appRating) {
        this.appRating = appRating;
    }

    public StaticUrls getStaticUrls() {
        return staticUrls;
    }

    public void setStaticUrls(StaticUrls staticUrls) {
        this.staticUrls = staticUrls;
    }

    public OfferLink getOfferLink() {
        return offerLink;
    }

    public void setOfferLink(OfferLink offerLink) {
        this.offerLink = offerLink;
    }

    /**
     * These are version-notice settings. currentLatestVersion is kept as a string and this class
     * does no version comparison. forcedUpgrade is false when absent.
     */
    public static class UpgradeConfig {
        private String currentLatestVersion;
        private boolean forcedUpgrade;
        private String upgradeTitle;
        /**
         * The list is null when the key is missing. The getter returns the same list instance that
         * is stored.
         */
        private ArrayList<String> upgradeMessageList;

        public boolean isForcedUpgrade() {
            return forcedUpgrade;
        }

        public void setForcedUpgrade(boolean forcedUpgrade) {
            this.forcedUpgrade = forcedUpgrade;
        }

        public String getUpgradeTitle() {
            return upgradeTitle;
        }

        public void setUpgradeTitle(String upgradeTitle) {
            this.upgradeTitle = upgradeTitle;
        }

        public ArrayList<String> getUpgradeMessageList() {
            return upgradeMessageList;
        }

        public void setUpgradeMessageList(ArrayList<String> upgradeMessageList) {
            this.upgradeMessageList = upgradeMessageList;
        }

        public String getCurrentLatestVersion() {
            return currentLatestVersion;
        }

        public void setCurrentLatestVersion(String currentLatestVersion) {
            this.currentLatestVersion = currentLatestVersion;
        }

        /**
         * The label isForcedUpgrade differs from the field name forcedUpgrade.
         */
        @Override
        public String toString() {
            return "UpgradeConfig{" + "currentLatestVersion='" + currentLatestVersion + '\'' + ", isForcedUpgrade=" + forcedUpgrade + ", upgradeTitle='" + upgradeTitle + '\'' + ", upgradeMessageList=" + upgradeMessageList + '}';
        }
    }

    /**
     * This type defines no toString, so inside the parent's toString it appears as the default
     * class name followed by a hash code rather than its value.
     */
    public static class SearchConfig {
        /**
         * The value is 0 when absent. It is a separate setting from the top-level
         * maxSearchRideFutureDate, which defaults to 30.
         */
        private int maxLookaheadSearchDays;

        public int getMaxLookaheadSearchDays() {
            return maxLookaheadSearchDays;
        }

        public void setMaxLookaheadSearchDays(int maxLookaheadSearchDays) {
            this.maxLookaheadSearchDays = maxLookaheadSearchDays;
        }
    }

    /**
     * All three int values fall to 0 when absent, and nothing here checks that they are
     * non-negative. The two strings are null when absent.
     */
    public static class AppRating {
        private int numberOfRideCreation;
        private int numberOfSuccessOrders;
        private int sendPushAfterSeconds;
        private String notificationTitle;
        private String notificationMessage;

        public int getNumberOfRideCreation() {
            return numberOfRideCreation;
        }

        public void setNumberOfRideCreation(int numberOfRideCreation) {
            this.numberOfRideCreation = numberOfRideCreation;
        }

        public int getNumberOfSuccessOrders() {
            return numberOfSuccessOrders;
        }

        public void setNumberOfSuccessOrders(int numberOfSuccessOrders) {
            this.numberOfSuccessOrders = numberOfSuccessOrders;
        }

        public int getSendPushAfterSeconds() {
            return sendPushAfterSeconds;
        }

        public void setSendPushAfterSeconds(int sendPushAfterSeconds) {
            this.sendPushAfterSeconds = sendPushAfterSeconds;
        }

        public String getNotificationTitle() {
            return notificationTitle;
        }

        public void setNotificationTitle(String notificationTitle) {
            this.notificationTitle = notificationTitle;
        }

        public String getNotificationMessage() {
            return notificationMessage;
        }

        public void setNotificationMessage(String notificationMessage) {
            this.notificationMessage = notificationMessage;
        }

        @Override
        public String toString() {
            return "AppRating{" + "numberOfRideCreation=" + numberOfRideCreation + ", numberOfSuccessOrders=" + numberOfSuccessOrders + ", sendPushAfterSeconds=" + sendPushAfterSeconds + ", notificationTitle='" + notificationTitle + '\'' + ", notificationMessage='" + notificationMessage + '\'' + '}';
        }
    }

    /**
     * All four are plain strings, null when absent. Nothing here checks that they are well-formed
     * URLs.
     */
    public static class StaticUrls {
        private String aboutUs;
        private String privacyPolicy;
        private String termsConditions;
        private String cancellationPolicy;

        public String getAboutUs() {
            return aboutUs;
        }

        public void setAboutUs(String aboutUs) {
            this.aboutUs = aboutUs;
        }

        public String getPrivacyPolicy() {
            return privacyPolicy;
        }

        public void setPrivacyPolicy(String privacyPolicy) {
            this.privacyPolicy = privacyPolicy;
        }

        public String getTermsConditions() {
            return termsConditions;
        }

        public void setTermsConditions(String termsConditions) {
            this.termsConditions = termsConditions;
        }

        public String getCancellationPolicy() {
            return cancellationPolicy;
        }

        public void setCancellationPolicy(String cancellationPolicy) {
            this.cancellationPolicy = cancellationPolicy;
        }

        @Override
        public String toString() {
            return "StaticUrls{" + "aboutUs='" + aboutUs + '\'' + ", privacyPolicy='" + privacyPolicy + '\'' + ", termsConditions='" + termsConditions + '\'' + ", cancellationPolicy='" + cancellationPolicy + '\'' + '}';
        }
    }

    /**
     * The fields are declared title then message and the accessors in the other order. Field order
     * has no effect on JSON mapping or behaviour here.
     */
    public static class HomeRefreshCard {
        private String title;
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "HomeRefreshCard{" + "title='" + title + '\'' + ", message='" + message + '\'' + '}';
        }
    }

    /**
     * enabled is false when absent, so a payload without it leaves the link off. text and data are
     * free-form strings, null when missing.
     */
    public static class OfferLink {
        private boolean enabled;
        private String text;
        private String data;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "OfferLink{" + "enabled=" + enabled + ", text='" + text + '\'' + ", data='" + data + '\'' + '}';
        }
    }

    /**
     * Groups a support phone line with its hours and days. enable is false unless supplied.
     */
    public static class CustomerCareCall {
        private boolean enable;
        private String phoneNumber;
        /**
         * The two times are separate objects. Either can be null if its key is missing, and
         * nothing checks that endTime falls after startTime. toString wraps these objects in
         * single quotes as if they were strings.
         */
        private SupportStartEndTime startTime;
        private SupportStartEndTime endTime;
        private String disableText;
        /**
         * The list is null when absent. The format of each day entry is not defined by this class.
         */
        private ArrayList<String> workingDays;

        @Override
        public String toString() {
            return "CustomerCareCall{" + "enable=" + enable + ", phoneNumber='" + phoneNumber + '\'' + ", startTime='" + startTime + '\'' + ", endTime='" + endTime + '\'' + ", disableText='" + disableText + '\'' + ", workingDays=" + workingDays + '}';
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public SupportStartEndTime getStartTime() {
            return startTime;
        }

        public void setStartTime(SupportStartEndTime startTime) {
            this.startTime = startTime;
        }

        public SupportStartEndTime getEndTime() {
            return endTime;
        }

        public void setEndTime(SupportStartEndTime endTime) {
            this.endTime = endTime;
        }

        public String getDisableText() {
            return disableText;
        }

        public void setDisableText(String disableText) {
            this.disableText = disableText;
        }

        public ArrayList<String> getWorkingDays() {
            return workingDays;
        }

        public void setWorkingDays(ArrayList<String> workingDays) {
            this.workingDays = workingDays;
        }
    }

    /**
     * A present object with a missing key reads 0 for that part, so {"hour":9} gives 9:00. A
     * missing object leaves the parent's reference null. No range is enforced, so an hour of 25 is
     * stored as is.
     */
    public static class SupportStartEndTime {
        private int hour;
        private int min;

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        @Override
        public String toString() {
            return "SupportStartEndTime{" + "hour=" + hour + ", min=" + min + '}';
        }
    }

    /**
     * syncAfterTime is a long and syncEnabled is false when absent. The class has no toString and
     * does not appear in the parent's toString.
     */
    public static class SyncBatch {
        private long syncAfterTime;
        private boolean syncEnabled;

        public long getSyncAfterTime() {
            return syncAfterTime;
        }

        public void setSyncAfterTime(long syncAfterTime) {
            this.syncAfterTime = syncAfterTime;
        }

        public boolean isSyncEnabled() {
            return syncEnabled;
        }

        public void setSyncEnabled(boolean syncEnabled) {
            this.syncEnabled = syncEnabled;
        }
    }

    /**
     * Has getters only, so its values can come only from reflection, such as a Gson mapping, or
     * from inside this class.
     */
    public static class EnforceLocationInputData {
        /**
         * The JSON key is_enabled_experiment maps to a field that has the same name as its getter,
         * isEnabledExperiment.
         */
        @SerializedName("is_enabled_experiment")
        private boolean isEnabledExperiment;
        /**
         * Each map is null when its key is absent. Map.get returns null for a missing entry, and
         * assigning that null Boolean to a boolean throws NullPointerException. Callers therefore
         * need to check both the map and the entry.
         */
        @SerializedName("is_enabled_details")
        private Map<String, Boolean> enabledFieldsDetails;
        @SerializedName("enforced_location_overrides")
        private Map<String, Boolean> enforcedLocationOverrides;
        @SerializedName("enforced_location_types_allowed")
        private Map<String, Boolean> enforcedLocationTypesAllowed;

        public boolean isEnabledExperiment() {
            return isEnabledExperiment;
        }

        public Map<String, Boolean> getEnabledFieldsDetails() {
            return enabledFieldsDetails;
        }

        public Map<String, Boolean> getEnforcedLocationOverrides() {
            return enforcedLocationOverrides;
        }

        public Map<String, Boolean> getEnforcedLocationTypesAllowed() {
            return enforcedLocationTypesAllowed;
        }

        @Override
        public String toString() {
            return "EnforceLocationInputData{" + "isEnabledExperiment=" + isEnabledExperiment + ", enabledFieldsDetails=" + enabledFieldsDetails + ", enforcedLocationOverrides=" + enforcedLocationOverrides + ", enforcedLocationTypesAllowed=" + enforcedLocationTypesAllowed + '}';
        }
    }

    /**
     * Has getters only and is mapped through the snake_case keys below. Any missing block leaves
     * its field null, and the numeric field falls to 0.
     */
    public static class LocationConfig {
        /**
         * The key t_values fills a string-to-string map named locationConfigScreens. A lookup of
         * an absent screen key returns null.
         */
        @SerializedName("t_values")
        private HashMap<String, String> locationConfigScreens;
        /**
         * Both popups reuse LocationPopupInfo, each read from its own key, location_off and
         * could_not_locate.
         */
        @SerializedName("location_off")
        private LocationPopupInfo turnOffLocation;
        @SerializedName("could_not_locate")
        private LocationPopupInfo couldNotLocateLocation;
        @SerializedName("location_loader_component")
        private LocationLoaderComponent locationLoaderComponent;
        /**
         * The value comes from cache_expires_in_seconds and is 0 when absent. Any conversion to
         * other units has to be done by the caller.
         */
        @SerializedName("cache_expires_in_seconds")
        private long cacheExpiresInTime;
        /**
         * The field name differs from its long JSON key. Renaming the field is safe for mapping,
         * but changing the annotation string is not.
         */
        @SerializedName("should_refresh_location_after_success_cache_fetch")
        private boolean shouldRefreshCacheInBackground;

        public boolean isShouldRefreshCacheInBackground() {
            return shouldRefreshCacheInBackground;
        }

        public HashMap<String, String> getLocationConfigScreens() {
            return locationConfigScreens;
        }

        public LocationPopupInfo getTurnOffLocation() {
            return turnOffLocation;
        }

        public LocationPopupInfo getCouldNotLocateLocation() {
            return couldNotLocateLocation;
        }

        public LocationLoaderComponent getLocationLoaderComponent() {
            return locationLoaderComponent;
        }

        public long getCacheExpiresInTime() {
            return cacheExpiresInTime;
        }

        @Override
        public String toString() {
            return "LocationConfig{" + "locationConfigScreens=" + locationConfigScreens + ", turnOffLocation=" + turnOffLocation + ", couldNotLocateLocation=" + couldNotLocateLocation + ", locationLoaderComponent=" + locationLoaderComponent + ", cacheExpiresInTime=" + cacheExpiresInTime + ", shouldRefreshCacheInBackground=" + shouldRefreshCacheInBackground + '}';
        }
    }

    /**
     * The JSON key message fills loaderMessage, which is null when absent.
     */
    public static class LocationLoaderComponent {
        @SerializedName("message")
        private String loaderMessage;

        public String getLoaderMessage() {
            return loaderMessage;
        }

        @Override
        public String toString() {
            return "LocationLoaderComponent{" + "loaderMessage='" + loaderMessage + '\'' + '}';
        }
    }

    /**
     * Holds three strings for a location popup: title, message and cta, each read from a key of
     * the same name and null when absent.
     */
    public static class LocationPopupInfo {
        @SerializedName("title")
        private String title;
        @SerializedName("message")
        private String message;
        @SerializedName("cta")
        private String cta;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getCta() {
            return cta;
        }

        @Override
        public String toString() {
            return "LocationPopupInfo{" + "title='" + title + '\'' + ", message='" + message + '\'' + ", cta='" + cta + '\'' + '}';
        }
    }

    /**
     * titleEditRyde comes from title_edit_ryde and sits next to the plain title. The button texts
     * come from button_1_text and button_2_text. There are no setters.
     */
    public static class AddAccountPopupDetails {
        @SerializedName("title")
        private String title;
        @SerializedName("title_edit_ryde")
        private String titleEditRyde;
        @SerializedName("description")
        private String description;
        @SerializedName("button_1_text")
        private String button1Text;
        @SerializedName("button_2_text")
        private String button2Text;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getButton1Text() {
            return button1Text;
        }

        public String getButton2Text() {
            return button2Text;
        }

        public String getTitleEditRyde() {
            return titleEditRyde;
        }

        @Override
        public String toString() {
            return "AddAccountPopupDetails{" +
                    "title='" + title + '\'' +
                    ", titleEditRyde='" + titleEditRyde + '\'' +
                    ", description='" + description + '\'' +
                    ", button1Text='" + button1Text + '\'' +
                    ", button2Text='" + button2Text + '\'' +
                    '}';
        }
    }

    /**
     * The fields are package-private, like those of MaxSearchableSeatsData. sub_title maps to the
     * field subtitle.
     */
    public static class FullCarDetails {
        @SerializedName("title")
        String title;
        @SerializedName("sub_title")
        String subtitle;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        @Override
        public String toString() {
            return "FullCarDetails{" +
                    "title='" + title + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    '}';
        }
    }

    /**
     * The fields are package-private, so code in com.draveto.launch can read or write them without
     * the accessors. maxBookableSeats is 0 and fullCarDetails is null when their keys are missing.
     */
    public static class MaxSearchableSeatsData{
        /**
         * The singular key max_bookable_seat maps to the plural field name maxBookableSeats.
         */
        @SerializedName("max_bookable_seat")
        int maxBookableSeats;
        @SerializedName("is_full_car_disabled")
        boolean isFullCarDisabled;
        @SerializedName("full_car_details")
        FullCarDetails fullCarDetails;

        public int getMaxBookableSeats() {
            return maxBookableSeats;
        }

        public void setMaxBookableSeats(int maxBookableSeats) {
            this.maxBookableSeats = maxBookableSeats;
        }

        public boolean isFullCarDisabled() {
            return isFullCarDisabled;
        }

        /**
         * The assignment needs no this, because the parameter name fullCarDisabled differs from
         * the field isFullCarDisabled.
         */
        public void setFullCarDisabled(boolean fullCarDisabled) {
            isFullCarDisabled = fullCarDisabled;
        }

        public FullCarDetails getFullCarDetails() {
            return fullCarDetails;
        }

        public void setFullCarDetails(FullCarDetails fullCarDetails) {
            this.fullCarDetails = fullCarDetails;
        }

        @Override
        public String toString() {
            return "MaxSearchableSeatsData{" +
                    "maxBookableSeats=" + maxBookableSeats +
                    ", isFullCarDisabled=" + isFullCarDisabled +
                    ", fullCarDetails=" + fullCarDetails +
                    '}';
        }
    }

    /**
     * Unlike the other nested types this class is not static, so each instance is tied to an
     * enclosing ConfigurationData. Code outside the class needs an outer instance, in the form
     * outer.new WalletSetupOtpPattern(), to construct one.
     */
    public class WalletSetupOtpPattern {
        @SerializedName("sender")
        private String sender;
        /**
         * The singular key message holds a list of strings here. That list is null when the key is
         * absent.
         */
        @SerializedName("message")
        private ArrayList<String> messages;

        public String getSender() {
            return sender;
        }

        public ArrayList<String> getMessages() {
            return messages;
        }

        @Override
        public String toString() {
            return "WalletSetupOtpPattern{" +
                    "sender='" + sender + '\'' +
                    ", messages=" + messages +
                    '}';
        }
    }
}
