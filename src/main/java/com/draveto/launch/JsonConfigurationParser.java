/*
 * Fetches the app configuration with a network GET and copies the fields of its "response" object
 * into a ConfigurationData, which is then saved through StorageManager. The success callback walks
 * that object key by key. It hands the customer care, sync batching and seat-limit objects to the
 * helper parse methods, and writes a few flags straight to StorageManager as it meets them. The
 * listener, when one is given, is called at most once per request: with parsed error data and true
 * on success, or with null or parsed error data and false on failure. All server key names live in
 * the fields, so renaming a server key means changing only its field.
 */
package com.draveto.launch;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.MenuListItem;
import com.draveto.common.StorageManager;
import com.draveto.sdk.log.Dump;
import com.draveto.sdk.network.Network;
import com.draveto.sdk.network.NetworkResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON configuration parser to parse 'getConfiguration' api data into a ConfigurationData object and store it.
 */
public class JsonConfigurationParser {
    /**
     * Tag passed to Dump for every log line this parser writes; it comes from the class's simple
     * name.
     */
    static String logTag = JsonConfigurationParser.class.getSimpleName();
    /**
     * JSON key names looked up in the "response" object or in objects nested inside it. The code
     * uses them only as arguments to isNull and the typed getters, so changing a value here
     * changes which server field feeds the matching setter. They are package-private statics, so
     * other classes in this package can read them too.
     */
    static String googleApiKey = "google_api_key";
    static String googleMapsApiKey = "google_maps_api_key";
    static String quickBloxAppId = "quickblox_app_id";
    static String quickBloxAuthKey = "quickblox_auth_key";
    static String quickBloxAuthSecret = "quickblox_auth_secret";
    static String quickBloxAccountKey = "quickblox_account_key";
    static String rydeClientId = "ryde_client_id";
    static String rydeSecretId = "ryde_secret_id";
    static String gcmSenderId = "gcm_sender_id";
    static String responseKey = "response";
    static String apiKey = "api_key";
    static String appSecret = "app_secret";
    static String appKey = "app_key";
    static String appId = "app_id";
    static String domain = "domain";
    static String mixpanelToken = "mixpanel_token";
    static String crittercismKey = "crittercism";
    static String ralroLorKey = "ralrolor";
    static String facebookAppId = "facebook_app_id";
    static String facebookPermissions = "facebook_permissions";
    static String otpSenderName = "otp_sender_name";
    static String appsFlyerDevKey = "appsflyer_dev_key";
    static String addDesktopIcon = "add_desktop_icon";
    static String appRating = "app_rating";
    static String numberOfRideCreation = "number_of_ride_creation";
    static String numberOfSuccessOrders = "number_of_success_orders";
    static String sendPushAfterSeconds = "send_push_after_seconds";
    static String notificationTitle = "notification_title";
    static String notificationMessage = "notification_message";
    static String staticUrls = "static_urls";
    static String aboutUs = "about_us";
    static String privacyPolicy = "privacy_policy";
    static String termsConditions = "terms_conditions";
    static String cancellationPolicy = "cancellation_policy";
    static String upgradeConfig = "upgrade_config";
    static String currentVersion = "current_version";
    static String upgradeMessage = "upgrade_message";
    static String upgradeTitle = "upgrade_title";
    static String isForced = "is_forced";
    static String createRideMaxRepeatDates = "create_ride_max_repeat_dates";
    static String searchConfig = "search_config";
    static String maxLookaheadSearchDays = "max_lookahead_search_days";
    static String rydeLogo = "ryde_logo";
    static String offerRideRoundTripEnabled = "offer_ride_roundtrip_enabled";
    /**
     * Keys inside the custom menu object. Title and icon are also used for the refer-and-earn and
     * promo-code menu objects, while url and enable are read only for the custom item.
     */
    static String customMenuItem = "custom_menu_item";
    static String menuTitleKey = "title";
    static String iconKey = "icon";
    static String urlKey = "url";
    static String enableKey = "enable";
    static String isReferEarnEnabled = "is_refer_earn_enabled";
    static String isHomeEnabled = "is_home_enabled";
    static String referEarnMenuItem = "refer_earn_menu_item";
    static String promoCodesMenuItem = "promo_codes_menu_item";
    static String bucketName = "bucket_name";
    static String bucketPath = "bucket_path";
    static String poolId = "pool_id";
    static String awsBaseUrl = "aws_base_url";
    /**
     * Keys for the device id object; "current" and "fallback_options" are looked up inside
     * device_id_logic, not at the top level.
     */
    static String deviceIdLogic="device_id_logic";
    static String fallbackOptions="fallback_options";
    static String currentDeviceIdType="current";
    /**
     * These two keys are public, unlike the rest, so code outside this package can refer to the
     * same names for the aws object and the resend wait.
     */
    public static String awsKey = "aws";
    public static String resendOtpWaitDuration = "resend_otp_wait_duration";
    static String locationInputNoWarnTypes = "location_input_no_warn_types";
    static String homeRefreshCard = "home_refresh_card";
    /**
     * Holds the same "title" string as menuTitleKey but is a separate field, so changing one does
     * not change the other.
     */
    static String cardTitleKey = "title";
    static String messageKey = "message";
    static String locationWarningMessageOffer = "location_warning_message_offer";
    static String locationWarningMessageFind = "location_warning_message_find";
    static String showOddEvenBadge = "show_odd_even_badge";
    static String createRideMaxFutureStartDate = "create_ride_max_future_start_date";
    static String findRideMaxFutureDate = "find_ride_max_future_date";
    static String createRideMaxReturnBuffer = "create_ride_max_return_buffer";
    static String createRideMaxFutureRepeatDate = "create_ride_max_future_repeat_date";
    /**
     * The only private static key, and nothing shown in this class reads it.
     */
    private static String paymentInstrumentsDiscountCouponsIndexTop="payment_instruments_discount_coupons_index_top";
    static String walletSetupOtpPattern="wallet_setup_otp_pattern";
    static String rydeOffers="ryde_offers";
    /**
     * "enabled" for the offers object; callEnabledKey below holds the same string for the customer
     * care object.
     */
    static String offerEnabledKey = "enabled";
    static String textKey = "text";
    static String dataKey = "data";
    static String reverseSrpBoardingScreenDisplay = "reverse_srp_boarding_screen_display";
    static String autoSeatSelectionEnabled = "auto_seat_selection_enabled";
    static String enableEnforceLocationInputOnly = "enable_enforce_location_input_only";
    static String locationConfig= "location_config";
    static String locationLoaderComponent= "location_loader_component";
    static String genericPopupLimit= "generic_popup_limit";
    /**
     * These keys are instance fields rather than statics; the anonymous handler in
     * getConfiguration reaches them through the enclosing parser instance.
     */
    String startStopLocationMandatory =  "start_stop_boarded_deboarded_location_mandatory";
    String customerCare = "customer_care";

    /**
     * Keys inside customer_care and its start_time and end_time objects; only parseCustomerCare
     * and parseStartEndTime read them.
     */
    private String phoneKey = "phone";
    private String startTimeKey = "start_time";
    private String endTimeKey = "end_time";
    private String disabledText = "disabled_text";
    private String enabledDayIndex = "enabled_day_index";
    private String callEnabledKey = "enabled";
    private String hourKey = "hour";
    private String minKey = "min";
    /**
     * Top-level keys. The bank popup object is kept as raw JSON text, while sync_batching and
     * max_searchable_seats_data name nested objects that go to the helper parsers.
     */
    String addBankAccountPopupDetails ="add_bank_account_popup_details";
    String userMinAge ="user_min_age";
    String walletAddMoneyHighAmountMessage ="wallet_add_money_high_amount_message";
    String payoutPreferenceTitle ="payout_preference_title";
    String callMeAutoDetectEnabled = "call_me_auto_detect_enabled";
    String syncBatching = "sync_batching";
    /**
     * Keys inside the sync_batching object, read only by parseSyncBatchData.
     */
    private String syncAfterSeconds = "sync_after_seconds";
    private String syncEnabled = "is_enabled";
    String maxSyncDataLimit = "max_sync_data_limit";
    String maxSearchableSeatsData = "max_searchable_seats_data";

    /**
     * Get app configuration settings
     *
     * @param listener listener for receiving response
     * @param url      url for app configuration
     */
    public void getConfiguration(final ConfigurationDataListener listener, String url) {
        // The URL is logged before the request goes out. This method produces no return value; the
        // outcome reaches the caller only through the listener, from one of the two handler
        // callbacks below.
        Dump.i(logTag, "JsonConfigurationParser::URL " + url);
        Network.get(url, new NetworkResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // The whole success path sits in one try, so a JSONException from any getter, at
                // any depth, ends parsing at that key and reports failure from the catch.
                try {
                    Dump.i(logTag, "JsonConfigurationParser:: Success");
                    // Reads only the first JSON value to check that the top level is an object. An
                    // array or the literal null fails the test, because JSONTokener returns
                    // JSONObject.NULL for null, not a Java null. In that case the method returns
                    // without calling the listener at all. An empty or malformed body makes
                    // nextValue throw, and the catch then reports failure.
                    final Object json = new JSONTokener(response).nextValue();
                    if (json == null || !(json instanceof JSONObject)) {
                        return;
                    }
                    // A fresh object is built on every call. A field is set only when its key is
                    // present and non-null, so absent keys leave whatever defaults
                    // ConfigurationData gives.
                    ConfigurationData configData = new ConfigurationData();
                    // The body is parsed a second time, now into a JSONObject through the
                    // instrumentation wrapper; the tokener above only decided whether to go on.
                    JSONObject jsonObject = JSONObjectInstrumentation.init(response);
                    // isNull is true both for a missing key and for an explicit JSON null. A
                    // missing, null or non-object "response", such as a string, skips this whole
                    // block and falls through to the (null, false) report below.
                    if (!jsonObject.isNull(responseKey)) {
                        if (jsonObject.get(responseKey) instanceof JSONObject) {
                            JSONObject rootJson = jsonObject.getJSONObject(responseKey);
                            // Every top-level field follows the same pattern: skip it when missing
                            // or null, otherwise read it with a typed getter. A present value that
                            // the getter cannot read as the expected type throws JSONException.
                            // That abandons the remaining keys, skips storing configData and
                            // reports failure.
                            if(!rootJson.isNull(maxSyncDataLimit)){
                                configData.setMax_sync_data_limit(rootJson.getInt(maxSyncDataLimit));
                            }
                            // Credential and identifier strings are copied as given; nothing here
                            // trims, validates or checks them for emptiness.
                            if (!rootJson.isNull(googleApiKey)) {
                                configData.setGoogleApiKey(rootJson.getString(googleApiKey));
                            }

                            if (!rootJson.isNull(googleMapsApiKey)) {
                                configData.setGoogleMapApiKey(rootJson.getString(googleMapsApiKey));
                            }

                            if (!rootJson.isNull(quickBloxAppId)) {
                                configData.setQuickBloxAPPId(rootJson.getString(quickBloxAppId));
                            }
                            if (!rootJson.isNull(quickBloxAuthKey)) {
                                configData.setQuickBloxAppAuth(rootJson.getString(quickBloxAuthKey));
                            }
                            if (!rootJson.isNull(quickBloxAuthSecret)) {
                                configData.setQuickBloxAppSecret(rootJson.getString(quickBloxAuthSecret));
                            }
                            if (!rootJson.isNull(quickBloxAccountKey)) {
                                configData.setQuickBloxAccountKey(rootJson.getString(quickBloxAccountKey));
                            }
                            if (!rootJson.isNull(rydeClientId)) {
                                configData.setRydeClientKey(rootJson.getString(rydeClientId));
                            }
                            if (!rootJson.isNull(rydeSecretId)) {
                                configData.setRydeSecretKey(rootJson.getString(rydeSecretId));
                            }
                            if (!rootJson.isNull(gcmSenderId)) {
                                configData.setGcmSenderId(rootJson.getString(gcmSenderId));
                            }
                            // Nested objects are guarded with instanceof, so a key expected to
                            // hold an object but holding a scalar or array is silently ignored
                            // instead of throwing. Each sub-key inside the object is optional.
                            if (!rootJson.isNull(ralroLorKey)) {
                                if (rootJson.get(ralroLorKey) instanceof JSONObject) {
                                    JSONObject ralroLorJson = rootJson.getJSONObject(ralroLorKey);
                                    if (!ralroLorJson.isNull(appKey)) {
                                        configData.setRalroLorAppId(ralroLorJson.getString(appKey));
                                    }
                                    if (!ralroLorJson.isNull(appSecret)) {
                                        configData.setRalroLorAppKey(ralroLorJson.getString(appSecret));
                                    }
                                    if (!ralroLorJson.isNull(domain)) {
                                        configData.setRalroLorAppDomain(ralroLorJson.getString(domain));
                                    }
                                }
                            }
                            // Same guarded pattern: the app id and api key under crittercism are
                            // each set only if present.
                            if (!rootJson.isNull(crittercismKey)) {
                                if (rootJson.get(crittercismKey) instanceof JSONObject) {
                                    JSONObject crittercismJson = rootJson.getJSONObject(crittercismKey);
                                    if (!crittercismJson.isNull(appId)) {
                                        configData.setCrittercismAppId(crittercismJson.getString(appId));
                                    }
                                    if (!crittercismJson.isNull(apiKey)) {
                                        configData.setCrittercismAppKey(crittercismJson.getString(apiKey));
                                    }
                                }
                            }
                            if (!rootJson.isNull(mixpanelToken)) {
                                configData.setMixPanelTokenKey(rootJson.getString(mixpanelToken));
                            }
                            if (!rootJson.isNull(facebookAppId)) {
                                configData.setFacbookAppId(rootJson.getString(facebookAppId));
                            }
                            if (!rootJson.isNull(facebookPermissions)) {
                                // The permissions array is stored as its JSON text, not as a list:
                                // the array ["a","b"] is kept as the string ["a","b"], and whoever
                                // reads it has to parse it again. A non-array value is ignored.
                                if (rootJson.get(facebookPermissions) instanceof JSONArray) {
                                    JSONArray facebookPermissionList = rootJson.getJSONArray(facebookPermissions);
                                    configData.setFacebookPermission(!(facebookPermissionList instanceof JSONArray) ? facebookPermissionList.toString():JSONArrayInstrumentation.toString((JSONArray)facebookPermissionList));
                                }
                            }
                            if (!rootJson.isNull(otpSenderName)) {
                                configData.setOtpSenderName(rootJson.getString(otpSenderName));
                            }
                            if (!rootJson.isNull(appsFlyerDevKey)) {
                                configData.setAppsflyerDevKey((rootJson.getString(appsFlyerDevKey)));
                            }
                            if (!rootJson.isNull(appRating)) {
                                if (rootJson.get(appRating) instanceof JSONObject) {
                                    JSONObject appRatingJson = rootJson.getJSONObject(appRating);
                                    // The AppRating is handed to configData even when none of its
                                    // five sub-keys are present, so an empty app_rating object
                                    // still results in a call to setAppRating with a rating whose
                                    // fields were never set.
                                    ConfigurationData.AppRating rating = new ConfigurationData.AppRating();
                                    if (!appRatingJson.isNull(numberOfRideCreation)) {
                                        rating.setNumberOfRideCreation(appRatingJson.getInt(numberOfRideCreation));
                                    }
                                    if (!appRatingJson.isNull(numberOfSuccessOrders)) {
                                        rating.setNumberOfSuccessOrders(appRatingJson.getInt(numberOfSuccessOrders));
                                    }
                                    if (!appRatingJson.isNull(sendPushAfterSeconds)) {
                                        rating.setSendPushAfterSeconds(appRatingJson.getInt(sendPushAfterSeconds));
                                    }
                                    if (!appRatingJson.isNull(notificationTitle)) {
                                        rating.setNotificationTitle(appRatingJson.getString(notificationTitle));
                                    }
                                    if (!appRatingJson.isNull(notificationMessage)) {
                                        rating.setNotificationMessage(appRatingJson.getString(notificationMessage));
                                    }
                                    configData.setAppRating(rating);
                                }
                            }
                            // UpgradeConfig is built the same way: version, title and forced flag
                            // are each optional, and the object is set whenever upgrade_config is
                            // an object.
                            if (!rootJson.isNull(upgradeConfig)) {
                                if (rootJson.get(upgradeConfig) instanceof JSONObject) {
                                    JSONObject upgradeJson = rootJson.getJSONObject(upgradeConfig);
                                    ConfigurationData.UpgradeConfig upgrade = new ConfigurationData.UpgradeConfig();
                                    if (!upgradeJson.isNull(currentVersion)) {
                                        upgrade.setCurrentLatestVersion(upgradeJson.getString(currentVersion));
                                    }
                                    if (!upgradeJson.isNull(upgradeTitle)) {
                                        upgrade.setUpgradeTitle(upgradeJson.getString(upgradeTitle));
                                    }
                                    if (!upgradeJson.isNull(isForced)) {
                                        upgrade.setForcedUpgrade(upgradeJson.getBoolean(isForced));
                                    }
                                    if (!upgradeJson.isNull(upgradeMessage)) {
                                        // Messages are copied in order into a new list. The list
                                        // is set only when the array has at least one element, so
                                        // an empty array leaves the upgrade message list unset.
                                        // For example, ["First","Second"] gives a two-item list
                                        // with "First" at index 0.
                                        if (upgradeJson.get(upgradeMessage) instanceof JSONArray) {
                                            ArrayList<String> messageList = new ArrayList<>();
                                            JSONArray upgradeMessageArray = upgradeJson.getJSONArray(upgradeMessage);
                                            if (upgradeMessageArray != null && upgradeMessageArray.length() > 0) {
                                                int count = upgradeMessageArray.length();
                                                for (int index = 0; index < count; index++) {
                                                    messageList.add(upgradeMessageArray.getString(index));
                                                }
                                                upgrade.setUpgradeMessageList(messageList);
                                            }

                                        }
                                    }
                                    configData.setUpgradeConfig(upgrade);
                                }
                            }
                            if (!rootJson.isNull(rydeLogo)) {
                                configData.setRideLogoUrl(rootJson.getString(rydeLogo));
                            }
                            if (!rootJson.isNull(addDesktopIcon)) {
                                // The value is read as a string and lowercased before
                                // Boolean.valueOf, so "true", "True" and "TRUE" all give true,
                                // while any other text, such as "yes" or "1", gives false.
                                configData.setAddDeskTopIcon(Boolean.valueOf(rootJson.getString(addDesktopIcon).toLowerCase()));
                            }
                            if (!rootJson.isNull(searchConfig)) {
                                if (rootJson.get(searchConfig) instanceof JSONObject) {
                                    // The SearchConfig is set even when max_lookahead_search_days
                                    // is absent, leaving that value at its default.
                                    ConfigurationData.SearchConfig config = new ConfigurationData.SearchConfig();
                                    JSONObject searchConfigJson = rootJson.getJSONObject(searchConfig);
                                    if (!searchConfigJson.isNull(maxLookaheadSearchDays)) {
                                        config.setMaxLookaheadSearchDays(searchConfigJson.getInt(maxLookaheadSearchDays));
                                    }
                                    configData.setSearchConfig(config);
                                }
                            }
                            // Dates and counts such as the maximum repeat dates are read as ints;
                            // no range or sign check is applied here.
                            if (!rootJson.isNull(createRideMaxRepeatDates)) {
                                configData.setMaxRepeatRide(rootJson.getInt(createRideMaxRepeatDates));
                            }
                            if (!rootJson.isNull(staticUrls)) {
                                if (rootJson.get(staticUrls) instanceof JSONObject) {
                                    // Each of the four page URLs is optional, and StaticUrls is
                                    // set as soon as static_urls is an object.
                                    ConfigurationData.StaticUrls config = new ConfigurationData.StaticUrls();
                                    JSONObject staticUrlJson = rootJson.getJSONObject(staticUrls);
                                    if (!staticUrlJson.isNull(aboutUs)) {
                                        config.setAboutUs(staticUrlJson.getString(aboutUs));
                                    }
                                    if (!staticUrlJson.isNull(cancellationPolicy)) {
                                        config.setCancellationPolicy(staticUrlJson.getString(cancellationPolicy));
                                    }
                                    if (!staticUrlJson.isNull(privacyPolicy)) {
                                        config.setPrivacyPolicy(staticUrlJson.getString(privacyPolicy));
                                    }
                                    if (!staticUrlJson.isNull(termsConditions)) {
                                        config.setTermsConditions(staticUrlJson.getString(termsConditions));
                                    }
                                    configData.setStaticUrls(config);
                                }
                            }
                            if (!rootJson.isNull(offerRideRoundTripEnabled)) {
                                configData.setIsOfferRoundTripEnable(rootJson.getBoolean(offerRideRoundTripEnabled));
                            }
                            // The custom entry reads title, icon, url and enable. The two menu
                            // entries below reuse MenuListItem but read only title and icon.
                            if (!rootJson.isNull(customMenuItem)) {
                                if (rootJson.get(customMenuItem) instanceof JSONObject) {
                                    MenuListItem menuListitem = new MenuListItem();
                                    JSONObject customMenuJson = rootJson.getJSONObject(customMenuItem);
                                    if (!customMenuJson.isNull(menuTitleKey)) {
                                        menuListitem.setTitle(customMenuJson.getString(menuTitleKey));
                                    }
                                    if (!customMenuJson.isNull(iconKey)) {
                                        menuListitem.setIcon(customMenuJson.getString(iconKey));
                                    }
                                    if (!customMenuJson.isNull(urlKey)) {
                                        menuListitem.setUrl(customMenuJson.getString(urlKey));
                                    }
                                    if (!customMenuJson.isNull(enableKey)) {
                                        menuListitem.setEnable(customMenuJson.getBoolean(enableKey));
                                    }
                                    configData.setCustomMenuListItem(menuListitem);
                                }
                            }
                            if (!rootJson.isNull(referEarnMenuItem)) {
                                if (rootJson.get(referEarnMenuItem) instanceof JSONObject) {
                                    // This local variable shadows the static key field of the same
                                    // name. The key therefore has to be named through
                                    // JsonConfigurationParser on the next line, because the bare
                                    // name here means the new MenuListItem.
                                    MenuListItem referEarnMenuItem = new MenuListItem();
                                    JSONObject customMenuJson = rootJson.getJSONObject(JsonConfigurationParser.referEarnMenuItem);
                                    if (!customMenuJson.isNull(menuTitleKey)) {
                                        referEarnMenuItem.setTitle(customMenuJson.getString(menuTitleKey));
                                    }
                                    if (!customMenuJson.isNull(iconKey)) {
                                        referEarnMenuItem.setIcon(customMenuJson.getString(iconKey));
                                    }
                                    configData.setReferAndEarnMenuItem(referEarnMenuItem);
                                }
                            }
                            if (!rootJson.isNull(promoCodesMenuItem)) {
                                if (rootJson.get(promoCodesMenuItem) instanceof JSONObject) {
                                    // The promo-code entry has the same shadowing as above, so its
                                    // key is also named through the class.
                                    MenuListItem promoCodesMenuItem = new MenuListItem();
                                    JSONObject customMenuJson = rootJson.getJSONObject(JsonConfigurationParser.promoCodesMenuItem);
                                    if (!customMenuJson.isNull(menuTitleKey)) {
                                        promoCodesMenuItem.setTitle(customMenuJson.getString(menuTitleKey));
                                    }
                                    if (!customMenuJson.isNull(iconKey)) {
                                        promoCodesMenuItem.setIcon(customMenuJson.getString(iconKey));
                                    }
                                    configData.setPromoCodeMenuItem(promoCodesMenuItem);
                                }
                            }
                            if (!rootJson.isNull(isReferEarnEnabled)) {
                                configData.setIsReferEarnEnable(rootJson.getBoolean(isReferEarnEnabled));
                            }
                            if (!rootJson.isNull(isHomeEnabled)) {
                                configData.setIsHomeEnable(rootJson.getBoolean(isHomeEnabled));
                            }
                            // Unlike the other nested objects, device_id_logic is read with
                            // getJSONObject without a type check, so a non-object value throws and
                            // ends the parse through the catch. Its results go straight to
                            // StorageManager rather than configData, and nothing here reverts them
                            // if a later key fails.
                            if (!rootJson.isNull(deviceIdLogic)) {
                                JSONObject deviceIdLogicJson = rootJson.getJSONObject(deviceIdLogic);
                                if (!deviceIdLogicJson.isNull(fallbackOptions)) {
                                    if (deviceIdLogicJson.get(fallbackOptions) instanceof JSONArray) {
                                        JSONArray fallBackOptionJsonArray = deviceIdLogicJson.getJSONArray(fallbackOptions);
                                        // Only the first fallback option is stored: ["x","y"]
                                        // stores "x" and drops "y". An empty array stores nothing.
                                        if (fallBackOptionJsonArray != null && fallBackOptionJsonArray.length() > 0) {
                                            StorageManager.setAlternateDeviceIdType(fallBackOptionJsonArray.getString(0));
                                        }
                                    }
                                }
                                if (!deviceIdLogicJson.isNull(currentDeviceIdType)) {
                                    StorageManager.setCurrentDeviceIdType(deviceIdLogicJson.getString(currentDeviceIdType));
                                }
                            }
                            // This flag is stored directly in StorageManager and is not part of
                            // configData.
                            if (!rootJson.isNull(callMeAutoDetectEnabled)) {
                                StorageManager.setAutoDetectCallConfigEnabled(rootJson.getBoolean(callMeAutoDetectEnabled));
                            }
                            if (!rootJson.isNull(isHomeEnabled)) {
                                configData.setIsHomeEnable((rootJson.getBoolean(isHomeEnabled)));
                            }
                            // The server sends a disabled flag, and its negation is stored as an
                            // enabled flag: a value of true here stores false, and false stores
                            // true.
                            if (!rootJson.isNull("is_paytm_disabled")) {
                                StorageManager.setPaytmEnabled(!rootJson.getBoolean("is_paytm_disabled"));
                            }
                            // The aws sub-values are set as flat fields on configData rather than
                            // as a nested object, and each one is optional.
                            if (!rootJson.isNull(awsKey)) {
                                if (rootJson.get(awsKey) instanceof JSONObject) {
                                    JSONObject awsConfigJson = rootJson.getJSONObject(awsKey);
                                    if (!awsConfigJson.isNull(bucketName)) {
                                        configData.setAmazoneBucketName(awsConfigJson.getString(bucketName));
                                    }
                                    if (!awsConfigJson.isNull(bucketPath)) {
                                        configData.setAmazoneBucketPath(awsConfigJson.getString(bucketPath));
                                    }
                                    if (!awsConfigJson.isNull(awsBaseUrl)) {
                                        configData.setAmazoneBasePath(awsConfigJson.getString(awsBaseUrl));
                                    }
                                    if (!awsConfigJson.isNull(poolId)) {
                                        configData.setAwsPoolId(awsConfigJson.getString(poolId));
                                    }
                                }
                            }
                            // The resend wait is read as an int and stored unchanged; any unit
                            // conversion is left to the code that reads it.
                            if (!rootJson.isNull(resendOtpWaitDuration)) {
                                configData.setResendOtpWaitDuration(rootJson.getInt(resendOtpWaitDuration));
                            }
                            // OfferLink takes an enabled flag, a display text and a data string;
                            // the object is set whenever ryde_offers is an object, even if it is
                            // empty.
                            if (!rootJson.isNull(rydeOffers)) {
                                if (rootJson.get(rydeOffers) instanceof JSONObject) {
                                    ConfigurationData.OfferLink offerLink = new ConfigurationData.OfferLink();
                                    JSONObject offerJsonObject = rootJson.getJSONObject(rydeOffers);
                                    if (!offerJsonObject.isNull(offerEnabledKey)) {
                                        offerLink.setEnabled(offerJsonObject.getBoolean(offerEnabledKey));
                                    }
                                    if (!offerJsonObject.isNull(textKey)) {
                                        offerLink.setText((offerJsonObject.getString(textKey)));
                                    }
                                    if (!offerJsonObject.isNull(dataKey)) {
                                        offerLink.setData((offerJsonObject.getString(dataKey)));
                                    }
                                    configData.setOfferLink(offerLink);
                                }
                            }
                            // The elements are read with getString in array order. An empty array
                            // still sets an empty list, unlike the upgrade messages above.
                            if (!rootJson.isNull(locationInputNoWarnTypes)) {
                                if (rootJson.get(locationInputNoWarnTypes) instanceof JSONArray) {
                                    JSONArray jsonArray = rootJson.getJSONArray(locationInputNoWarnTypes);
                                    ArrayList<String> noWarnTypes = new ArrayList<>();
                                    for (int arrayIndex = 0; arrayIndex < jsonArray.length(); arrayIndex++) {
                                        noWarnTypes.add(jsonArray.getString(arrayIndex));
                                    }
                                    configData.setLocationInputNoWarn(noWarnTypes);
                                }
                            }
                            // The home refresh card takes an optional title and message, and is
                            // set whenever the key holds an object.
                            if (!rootJson.isNull(homeRefreshCard)) {
                                if (rootJson.get(homeRefreshCard) instanceof JSONObject) {
                                    JSONObject cardJson = rootJson.getJSONObject(homeRefreshCard);
                                    ConfigurationData.HomeRefreshCard homeFeedCard = new ConfigurationData.HomeRefreshCard();
                                    if (!cardJson.isNull(cardTitleKey)) {
                                        homeFeedCard.setTitle(cardJson.getString(cardTitleKey));
                                    }
                                    if (!cardJson.isNull(messageKey)) {
                                        homeFeedCard.setMessage(cardJson.getString(messageKey));
                                    }
                                    configData.setHomeRefreshCard(homeFeedCard);
                                }
                            }
                            if(!rootJson.isNull(locationWarningMessageOffer)){
                                configData.setLocationWarningMessageOffer(rootJson.getString(locationWarningMessageOffer));
                            }
                            if(!rootJson.isNull(locationWarningMessageFind)){
                                configData.setLocationWarningMessageFind(rootJson.getString(locationWarningMessageFind));
                            }
                            if(!rootJson.isNull(showOddEvenBadge)){
                                configData.setEvenOddBadgeShown(rootJson.getBoolean(showOddEvenBadge));
                            }
                            // The maximum future days for creating and for finding rides are
                            // separate ints, read independently.
                            if(!rootJson.isNull(createRideMaxFutureStartDate)){
                                configData.setMaxCreateRideFutureDate(rootJson.getInt(createRideMaxFutureStartDate));
                            }
                            if(!rootJson.isNull(findRideMaxFutureDate)){
                                configData.setMaxSearchRideFutureDate(rootJson.getInt(findRideMaxFutureDate));
                            }
                            if(!rootJson.isNull(startStopLocationMandatory)){
                                configData.setStartStopRideLocationMandatory(rootJson.getBoolean(startStopLocationMandatory));
                            }
                            if(!rootJson.isNull(reverseSrpBoardingScreenDisplay)){
                                configData.setIsReverseSrpBoardingDisplay(rootJson.getBoolean(reverseSrpBoardingScreenDisplay));
                            }
                            if(!rootJson.isNull(autoSeatSelectionEnabled)){
                                configData.setIsAutoSeatSelectionEnabled(rootJson.getBoolean(autoSeatSelectionEnabled));
                            }
                            // Customer care parsing is delegated. A JSONException inside
                            // parseCustomerCare comes back here and ends the whole parse like any
                            // other getter failure.
                            if(!rootJson.isNull(customerCare)){
                                if (rootJson.get(customerCare) instanceof JSONObject) {
                                    configData.setCustomerCareCall(parseCustomerCare(rootJson.getJSONObject(customerCare)));
                                }
                            }
                            // Sync batching is delegated the same way, and the result is stored on
                            // configData.
                            if(!rootJson.isNull(syncBatching)){
                                if (rootJson.get(syncBatching) instanceof JSONObject) {
                                    configData.setSyncBatch(parseSyncBatchData(rootJson.getJSONObject(syncBatching)));
                                }
                            }
                            // Seat limits bypass configData and go to StorageManager.
                            // parseMaxSearchableSeatsData maps them with Gson rather than key by
                            // key.
                            if(!rootJson.isNull(maxSearchableSeatsData)){
                                if (rootJson.get(maxSearchableSeatsData) instanceof JSONObject) {
                                    StorageManager.setMaxSearchableSeatsData(parseMaxSearchableSeatsData(rootJson.getJSONObject(maxSearchableSeatsData)));
                                }
                            }
                            if(!rootJson.isNull(userMinAge)){
                                configData.setUserMinAge(rootJson.getInt(userMinAge));
                            }
                            if(!rootJson.isNull(enableEnforceLocationInputOnly)){
                               // This object and the next three are kept as serialized JSON
                               // strings, not parsed into fields. The variable is typed JSONObject
                               // and non-null, so the instrumentation toString branch is the one
                               // that runs. Whoever reads these strings has to parse them.
                               if( rootJson.get(enableEnforceLocationInputOnly) instanceof JSONObject){
                                   JSONObject locationInputDataJson = rootJson.getJSONObject(enableEnforceLocationInputOnly);
                                   configData.setEnforceLocationInputDataString(!(locationInputDataJson instanceof JSONObject) ? locationInputDataJson.toString():JSONObjectInstrumentation.toString(locationInputDataJson));
                               }
                            }
                            if(!rootJson.isNull(addBankAccountPopupDetails)){
                                if( rootJson.get(addBankAccountPopupDetails) instanceof JSONObject){
                                    JSONObject addBankPopupJson = rootJson.getJSONObject(addBankAccountPopupDetails);
                                    configData.setAddAccountPopupDetailsString(!(addBankPopupJson instanceof JSONObject) ? addBankPopupJson.toString():JSONObjectInstrumentation.toString(addBankPopupJson));
                                }
                            }

                            if(!rootJson.isNull(locationConfig)){
                                if( rootJson.get(locationConfig)instanceof JSONObject){
                                    JSONObject locationConfigJson = rootJson.getJSONObject(locationConfig);
                                    configData.setLocationConfigString(!(locationConfigJson instanceof JSONObject) ? locationConfigJson.toString():JSONObjectInstrumentation.toString(locationConfigJson));
                                }
                            }
                            if(!rootJson.isNull(locationLoaderComponent)){
                                if( rootJson.get(locationLoaderComponent) instanceof JSONObject){
                                    JSONObject locationLoaderComponentJson = rootJson.getJSONObject(locationLoaderComponent);
                                    configData.setLocationLoaderComponentString(!(locationLoaderComponentJson instanceof JSONObject) ? locationLoaderComponentJson.toString():JSONObjectInstrumentation.toString(locationLoaderComponentJson));
                                }
                            }
                            // The popup limit and the return and repeat buffers are plain ints;
                            // zero or negative values are stored as given.
                            if(!rootJson.isNull(genericPopupLimit)){
                                configData.setGenericPopupLimit(rootJson.getInt(genericPopupLimit));
                            }
                            if(!rootJson.isNull(createRideMaxReturnBuffer)){
                                configData.setReturnRideMaxFutureDate(rootJson.getInt(createRideMaxReturnBuffer));
                            }
                            if(!rootJson.isNull(createRideMaxFutureRepeatDate)){
                                configData.setRepeatRideMaxFutureDate(rootJson.getInt(createRideMaxFutureRepeatDate));
                            }
                            // The OTP pattern is stored as raw text; it is not compiled or checked
                            // here.
                            if(!rootJson.isNull(walletSetupOtpPattern)){
                                configData.setWalletSetUpOtpPatternString(rootJson.getString(walletSetupOtpPattern));
                            }
                            if(!rootJson.isNull(walletAddMoneyHighAmountMessage)){
                                configData.setWalletAddMoneyHighAmountMessage(rootJson.getString(walletAddMoneyHighAmountMessage));
                            }
                            if(!rootJson.isNull(payoutPreferenceTitle)){
                                configData.setPayoutPreferenceTitle(rootJson.getString(payoutPreferenceTitle));
                            }
                            // configData is saved only after every key above has been read without
                            // an exception. The listener then receives whatever BaseDataParser
                            // extracts as error data from the full body, together with true.
                            StorageManager.setConfigurationSetting(configData);
                            if (listener != null) {
                                listener.dataReceived(BaseDataParser.parseErrorData(jsonObject), true);
                            }
                            // This return stops the success path from falling through to the
                            // failure notification below.
                            return;
                        }
                    }
                    // This is reached only when "response" is missing, null or not an object.
                    if (listener != null) {
                        listener.dataReceived(null, false);
                    }
                } catch (JSONException exception) {
                    // Any JSONException lands here. configData is discarded, but the
                    // StorageManager writes made before the failing key are not reverted here.
                    if (listener != null) {
                        listener.dataReceived(null, false);
                    }
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, Header[] headers, String errorResponse, Throwable e) {
                // apiError stays null unless the error body is a JSON object. A blank body, a
                // non-object body or a parse exception all report null with false.
                ErrorData apiError = null;
                Dump.i(logTag, "JsonConfigurationParser::Error" + errorResponse);
                if (errorResponse != null && errorResponse.length() > 0) {
                    // The checks mirror onSuccess: a tokener test on the first value, then a full
                    // parse. Exceptions are caught broadly, so a bad error body never prevents the
                    // listener call.
                    JSONTokener restoredBody = new JSONTokener(errorResponse);
                    try {
                        if ((restoredBody.nextValue()) instanceof JSONObject) {
                            JSONObject errorJson = JSONObjectInstrumentation.init(errorResponse);
                            apiError = BaseDataParser.parseErrorData(errorJson);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // onFailure always reports false, whether or not error data could be parsed.
                if (listener != null) {
                    listener.dataReceived(apiError, false);
                }
            }
        });
    }


    /**
     * Serializes the object to JSON text and lets Gson map it onto MaxSearchableSeatsData by
     * matching field names, so class fields must match the server keys. It returns null only when
     * given null; getConfiguration always passes a non-null object.
     */
    final ConfigurationData.MaxSearchableSeatsData parseMaxSearchableSeatsData(JSONObject maxSearchableJson)
    {
        ConfigurationData.MaxSearchableSeatsData maxSearchableSeatsData = null;
        if (maxSearchableJson != null){
            Gson gson = new Gson();
            String json = !(maxSearchableJson instanceof JSONObject) ? maxSearchableJson.toString():JSONObjectInstrumentation.toString(maxSearchableJson);
            maxSearchableSeatsData = (ConfigurationData.MaxSearchableSeatsData) (!(gson instanceof Gson) ? gson.fromJson(json,ConfigurationData.MaxSearchableSeatsData.class):GsonInstrumentation.fromJson(gson,json,ConfigurationData.MaxSearchableSeatsData.class));
        }
        return maxSearchableSeatsData;
    }
    /**
     * Builds a SyncBatch from is_enabled and sync_after_seconds, reading the seconds as a long.
     * Absent keys leave SyncBatch defaults, and a wrong type throws JSONException to the caller.
     */
    final ConfigurationData.SyncBatch parseSyncBatchData(JSONObject syncBatchJson) throws JSONException {
        ConfigurationData.SyncBatch syncBatch = new ConfigurationData.SyncBatch();
        if (!syncBatchJson.isNull(syncEnabled)) {
            syncBatch.setSyncEnabled(syncBatchJson.getBoolean(syncEnabled));
        }
        if (!syncBatchJson.isNull(syncAfterSeconds)) {
            syncBatch.setSyncAfterTime(syncBatchJson.getLong(syncAfterSeconds));
        }
        return syncBatch;
    }
    /**
     * Builds a CustomerCareCall from optional keys. Start and end times are parsed only when they
     * are objects, so a scalar value for either is ignored.
     */
    final ConfigurationData.CustomerCareCall parseCustomerCare(JSONObject callJson) throws JSONException {
        ConfigurationData.CustomerCareCall customerCareCall = new ConfigurationData.CustomerCareCall();
        if (!callJson.isNull(callEnabledKey)) {
            customerCareCall.setEnable(callJson.getBoolean(callEnabledKey));
        }
        if (!callJson.isNull(phoneKey)) {
            customerCareCall.setPhoneNumber(callJson.getString(phoneKey));
        }
        if (!callJson.isNull(disabledText)) {
            customerCareCall.setDisableText(callJson.getString(disabledText));
        }
        if (!callJson.isNull(startTimeKey)) {
            if (callJson.get(startTimeKey) instanceof JSONObject) {
                customerCareCall.setStartTime(parseStartEndTime(callJson.getJSONObject(startTimeKey)));
            }
        }
        if (!callJson.isNull(endTimeKey)) {
            if (callJson.get(endTimeKey) instanceof JSONObject) {
                customerCareCall.setEndTime(parseStartEndTime(callJson.getJSONObject(endTimeKey)));
            }
        }
        if (!callJson.isNull(enabledDayIndex)) {
            if (callJson.get(enabledDayIndex) instanceof JSONArray) {
                ArrayList<String> workingDays = new ArrayList<>();
                JSONArray daysJson = callJson.getJSONArray(enabledDayIndex);
                // Days are read as ints and stored as their decimal strings: [1, 3, 5] becomes
                // ["1", "3", "5"]. An element that getInt cannot read throws JSONException, which
                // ends the whole configuration parse.
                for (int index = 0; index < daysJson.length(); index++) {
                    workingDays.add(String.valueOf(daysJson.getInt(index)));
                }
                customerCareCall.setWorkingDays(workingDays);
            }
        }
        return customerCareCall;
    }

    /**
     * Reads hour and min as ints into a SupportStartEndTime and stores them as given, so {"hour":
     * 9, "min": 30} yields hour 9 and minute 30. An absent key leaves that field unset.
     */
    private ConfigurationData.SupportStartEndTime parseStartEndTime(JSONObject startEndTimeJson) throws JSONException {
        ConfigurationData.SupportStartEndTime startEndTime = new ConfigurationData.SupportStartEndTime();
        if (!startEndTimeJson.isNull(hourKey)) {
            startEndTime.setHour(startEndTimeJson.getInt(hourKey));
        }
        if (!startEndTimeJson.isNull(minKey)) {
            startEndTime.setMin(startEndTimeJson.getInt(minKey));
        }
        return startEndTime;
    }

}
