/*
 * Builds the request URLs and JSON request bodies the app sends to its backend and to a places
 * autocomplete service. URL builders start from an endpoint constant and add path segments and
 * query parameters. Most of them also add the access token, which is read from StorageManager at
 * the moment of the call. Payload builders fill a JSONObject and return its text, and many URL
 * builders have a matching payload builder, such as getUpdateCartApi with getUpdateCartApiPayload.
 * The class holds no mutable state: apart from the arguments, its only inputs are Constants and
 * StorageManager. Many results are also written to the Dump log.
 */
package com.draveto.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.draveto.grabride.filter.FilterSection;
import com.draveto.offerride.RidePreferenceSection;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryBuilder {
    public enum PLACE_SEARCH_TYPE {
        CITY, POINT;
    }

    /**
     * Each endpoint base is computed once, when the class loads, by joining a Constants base with
     * a path. Bases ending in "/" take an id appended directly. Bases without a trailing slash get
     * "/" added by the method that uses them, as in getUpdateUserProfileApiUrl. Most use
     * API_BASE_URL. The sync endpoints use SYNC_BASE_URL, the bank and payout-preference endpoints
     * use PAYOUT_BASE_URL, and wallet info uses WALLET_BASE_URL.
     */
    private static final String userShowUrl = Constants.API_BASE_URL + "v1_3/users/show/";
    private static final String userEditUrl = Constants.API_BASE_URL + "v1/users/edit/";
    private static final String indicativePricingUrl = Constants.API_BASE_URL + "v1_4/rides/indicative_pricing";
    private static final String searchUrl = Constants.API_BASE_URL + "v1_2/search";
    /**
     * This base already ends in "?id=", so the id passed to getProfileQuery becomes a query value.
     * Anything appended after it must start with "&", not "?".
     */
    private static final String profileUrl = Constants.API_BASE_URL + "v1_1/users/?id=";
    private static final String chatDialogUrl = Constants.API_BASE_URL + "v1_2/chat/dialog/";
    private static final String rideLegDetailUrl = Constants.API_BASE_URL + "v1_4/ride_legs/";
    private static final String rideLegV11Url = Constants.API_BASE_URL + "v1_1/ride_legs/";
    private static final String ridesUrl = Constants.API_BASE_URL + "v1_2/rides/";
    private static final String updateUserProfileUrl = Constants.API_BASE_URL + "v1_2/users";
    private static final String updateProfileUrl = Constants.API_BASE_URL + "v1_3/users";
    private static final String addToCartUrl = Constants.API_BASE_URL + "v1_4/cart/add_to_cart";
    private static final String transferCartUrl = Constants.API_BASE_URL + "v1_1/cart/transfer_cart";
    private static final String paymentGatewayInfoUrl = Constants.API_BASE_URL + "v1_4/payment_gateway/info";
    private static final String orderUrl = Constants.API_BASE_URL + "v1_1/order/";
    private static final String seatRequestUrl = Constants.API_BASE_URL + "v1/ride_leg_seat_request/";
    private static final String userChatDialogUrl = Constants.API_BASE_URL + "v1_1/users/chat/dialog/";
    private static final String chatDialogV1Url = Constants.API_BASE_URL + "v1/chat/dialog/";
    private static final String deleteOrderUrl = Constants.API_BASE_URL + "v1_1/order/";
    private static final String deleteRideUrl = Constants.API_BASE_URL + "v1/rides/";
    private static final String silentPingUrl = Constants.API_BASE_URL + "v1/user_devices/ping/";
    private static final String configurationUrl = Constants.API_BASE_URL + "v1/preferences/android";
    private static final String seatLayoutUrl = Constants.API_BASE_URL + "v1_3/ride_legs/";
    private static final String addReviewUrl = Constants.API_BASE_URL + "v1/ratings/user";
    private static final String addDriverReviewUrl = Constants.API_BASE_URL + "v1/ratings/ride_leg";
    private static final String addCoPassengerReviewUrl = Constants.API_BASE_URL + "v1/ratings/ride_leg_passenger";
    private static final String addCommentUrl = Constants.API_BASE_URL + "v1/ratings/review";
    private static final String vehiclesUrl = Constants.API_BASE_URL + "v1_1/vehicles";
    private static final String locateUrl = Constants.API_BASE_URL + "v1_1/places/locate";
    private static final String editCommentUrl = Constants.API_BASE_URL + "v1_3/comment/edit/";
    private static final String ratingsUrl = Constants.API_BASE_URL + "v1/ratings/";
    private static final String myRidesUrl = Constants.API_BASE_URL + "v1_2/rides/my_rides";
    private static final String myRidesAsPassengerUrl = Constants.API_BASE_URL + "v1_1/rides/my_rides_as_passenger";
    private static final String myRidesAsDriverUrl = Constants.API_BASE_URL + "v1/rides/my_rides_as_driver";
    private static final String myRideDetailsPassengerUrl = Constants.API_BASE_URL + "v1_2/rides/my_ride_details_as_passenger";
    private static final String myRideDetailsUrl = Constants.API_BASE_URL + "v1_1/rides";
    private static final String oauthTokenUrl = Constants.API_BASE_URL + "v11/oauth/token";
    private static final String socialImportUrl = Constants.API_BASE_URL + "v1_1/users/import_via_social/";
    private static final String fbConnectUrl = Constants.API_BASE_URL + "v1/users/import_via_social/";
    private static final String registerDeviceIdUrl = Constants.API_BASE_URL + "v1/devices/";
    private static final String rideTrackUrl = Constants.API_BASE_URL + "v1/ride_track/";
    private static final String otpVerificationUrl = Constants.API_BASE_URL + "v1/verification/provider/mobile/verification/";
    private static final String otpSuccessUrl = Constants.API_BASE_URL + "v1/verification/provider/mobile/verification/otp_success";
    private static final String findRideWidgetsUrl = Constants.API_BASE_URL + "v1_3/widgets/search/";
    /**
     * The sync group uses its own base, SYNC_BASE_URL. A change to API_BASE_URL therefore does not
     * move these endpoints.
     */
    private static final String syncPushUrl = Constants.SYNC_BASE_URL + "v1/sync/push";
    private static final String syncBulkUrl = Constants.SYNC_BASE_URL + "v1/sync/bulk";
    private static final String syncDeviceIdentifierUrl = Constants.SYNC_BASE_URL + "v1/sync/device_identifier";
    private static final String syncChangeUrl = Constants.SYNC_BASE_URL + "v1/sync/change";
    private static final String syncIncrementUrl = Constants.SYNC_BASE_URL + "v1/sync/increment";
    private static final String syncDecrementUrl = Constants.SYNC_BASE_URL + "v1/sync/decrement";
    private static final String homeWidgetUrl = Constants.API_BASE_URL + "v1_7/widgets/home/";
    private static final String seatBookingDataUrl = Constants.API_BASE_URL + "v1/ride_legs/";
    private static final String deleteAccountUrl = Constants.API_BASE_URL + "v1/users/";
    private static final String updateCartUrl = Constants.API_BASE_URL + "v1/ride_legs/";
    private static final String referAndEarnUrl = Constants.API_BASE_URL + "v1/referrals/";
    private static final String verifyReferUrl = Constants.API_BASE_URL + "v1/referrals/verify";
    private static final String activateReferUrl = Constants.API_BASE_URL + "v1/referrals/activate";
    private static final String checkRideEditableUrl = Constants.API_BASE_URL + "v1/rides/";
    /**
     * This base already opens the query string with the triggered_from parameter.
     * getActivePromoCode only appends the value.
     */
    private static final String activePromoCodeUrl = Constants.API_BASE_URL + "v1/promocodes?triggered_from=";
    private static final String createPromoCodeUrl = Constants.API_BASE_URL + "v1/promocodes/";
    private static final String applyPromoCodeUrl = Constants.API_BASE_URL + "v1_3/promocodes/apply";
    private static final String removePromoCodeUrl = Constants.API_BASE_URL + "v1_3/promocodes/";
    private static final String promoCodesUrl = Constants.API_BASE_URL + "v1/promocodes/";
    /**
     * Payout preferences and the three bank-account bases share PAYOUT_BASE_URL. The three
     * bank-account fields hold the same string, and each builder adds its own id and action
     * segments. setPaymentPreferenceUrl below uses API_BASE_URL instead.
     */
    private static final String payoutPreferencesUrl = Constants.PAYOUT_BASE_URL + "v1/payout/preferences";
    private static final String bankAccountsUrl = Constants.PAYOUT_BASE_URL + "v1_1/bank_accounts";
    private static final String bankAccountDeleteBaseUrl = Constants.PAYOUT_BASE_URL + "v1_1/bank_accounts";
    private static final String bankAccountUpdateBaseUrl = Constants.PAYOUT_BASE_URL + "v1_1/bank_accounts";
    private static final String setPaymentPreferenceUrl = Constants.API_BASE_URL + "v1/payout/set_payment_preference";
    private static final String ridePassengerTrackUrl = Constants.API_BASE_URL + "v1/ride_track_passenger/";
    private static final String tokenUrl = Constants.API_BASE_URL + "v1/token";
    private static final String walletSetupUrl = Constants.API_BASE_URL + "v1/wallet/setup";
    private static final String payoutInfoUrl = Constants.API_BASE_URL + "v1/payout/info";
    /**
     * Wallet info is the only endpoint built on WALLET_BASE_URL. The other wallet endpoints use
     * API_BASE_URL.
     */
    private static final String walletInfoUrl = Constants.WALLET_BASE_URL + "v1/wallet/info";
    private static final String walletRegisterUrl = Constants.API_BASE_URL + "v1/wallet/register";
    private static final String walletVerificationUrl = Constants.API_BASE_URL + "v1/wallet/verification";
    private static final String walletResendOtpUrl = Constants.API_BASE_URL + "v1/wallet/resend_otp";
    private static final String walletAddMoneyOptionsUrl = Constants.API_BASE_URL + "v1/wallet/add_money_options";
    private static final String bankToWalletUrl = Constants.API_BASE_URL + "v1/wallet/bank_to_wallet";
    private static final String npsRatingUrl = Constants.API_BASE_URL + "v1/nps/rating";
    private static final String moderationPopupUrl = Constants.API_BASE_URL + "v1/widgets/popup";
    private static final String savedPaymentCardsUrl = Constants.API_BASE_URL + "v1/users/saved_payment_cards";
    private static final String deletePaymentCardUrl = Constants.API_BASE_URL + "v1/users/delete_payment_card";
    /**
     * The trailing "?" lets getTransactionHistoryUrl add transaction_type as the first query
     * parameter without a separator of its own.
     */
    private static final String transactionHistoryListUrl = Constants.API_BASE_URL + "v1/transaction_history/list?";
    private static final String transactionDetailUrl = Constants.API_BASE_URL + "v1/transaction_history/details/";
    private static final String stopoverSuggestionsBaseUrl = Constants.API_BASE_URL + "v1/rides/";
    private static final String searchAlertUrl = Constants.API_BASE_URL + "v1/search_alert";
    private static final String createRouteAlertUrl = Constants.API_BASE_URL + "v1_1/search_alert/";
    private static final String deleteAlertUrl = Constants.API_BASE_URL + "v1/search_alert/delete_alert/";
    private static final String badgeCounterUrl = Constants.API_BASE_URL + "v1/home/badge_counter";
    private static final String verificationCallUrl = Constants.API_BASE_URL + "v1/verification/provider/mobile/verification/otp_call";
    private static final String rideLegSeatRequestUrl = Constants.API_BASE_URL + "v1/ride_leg_seat_request/";
    private static final String createSeatRequestUrl = Constants.API_BASE_URL + "v1_2/ride_leg_seat_request/";
    private static final String orderCancelInfoBaseUrl = Constants.API_BASE_URL + "v1/order/";
    private static final String orderConfirmCancelBaseUrl = Constants.API_BASE_URL + "v1/order/";
    private static final String shareMessagesUrl = Constants.API_BASE_URL + "v1/ryde_messages/share_messages/";

    /**
     * Adds no access token; rideId goes in only as the ride_leg_id query value. For rideId 77 the
     * result is shareMessagesUrl + "?ride_leg_id=77".
     */
    public static String getShareMessageApi(String rideId) {
        StringBuilder sb = new StringBuilder(shareMessagesUrl);
        sb.append("?").append("ride_leg_id").append("=").append(rideId);
        return sb.toString();
    }

    /**
     * orderId becomes a path segment before "/cancellation_info".
     */
    public static String getCancelInfoApi(String orderId) {
        StringBuilder sb = new StringBuilder(orderCancelInfoBaseUrl);
        sb.append(orderId).append("/cancellation_info");
        // The token is read from StorageManager at call time, so a URL built before a token
        // refresh keeps the old token and must be rebuilt. For orderId 42 the result is base +
        // "42/cancellation_info?access_token=<token>".
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        return sb.toString();
    }

    /**
     * Same base as getCancelInfoApi with "/confirm_cancellation".
     */
    public static String getCancelConfirmApi(String orderId) {
        StringBuilder sb = new StringBuilder(orderConfirmCancelBaseUrl);
        sb.append(orderId).append("/confirm_cancellation");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        return sb.toString();
    }

    /**
     * Sends the seats to cancel as a cancellable_seat_ids array, in list order with duplicates
     * kept. A null or empty list skips the block, and the body is then just "{}". For ["s1","s2"]
     * the body is {"cancellable_seat_ids":["s1","s2"]}.
     */
    public static String getCancelConfirmApiPayload(ArrayList<String> seatList) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
       if (seatList != null && seatList.size() > 0) {
            int i=0;
            try {
                for (i=0;i<seatList.size();i++) {
                    jsonArray.put(seatList.get(i));
                }
                jsonObject.put("cancellable_seat_ids", jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Dump.i("getCancelConfirmApiPayload", jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * cartId becomes a path segment before "/update_cart", on the same base as the seat booking
     * and ride leg URLs. The token follows as the only query parameter.
     */
    public static String getUpdateCartApi(String cartId) {
        StringBuilder sb = new StringBuilder(updateCartUrl);
        sb.append(cartId).append("/update_cart").append("?access_token=").append(StorageManager.getAccessToken());
        return sb.toString();
    }

    /**
     * Puts seat_count as a number and cart_id as a string. With org.json, putting a null object
     * value removes the key, so a null cartId leaves only seat_count.
     */
    public static String getUpdateCartApiPayload(int seat_count, String cartId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("seat_count", seat_count);
            jsonObject.put("cart_id", cartId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Builds a places autocomplete request. When Constants.serverOverride is set, it replaces the
     * fixed host while keeping the "/maps/api/place" path, so tests can point the request
     * elsewhere. The override is read on every call, not at class load.
     */
    public static String getCityPlaceApi(String keyWord) {
        StringBuilder sb = new StringBuilder(Constants.serverOverride != null ? Constants.serverOverride + "/maps/api/place" : "https://maps.googleapis.com/maps/api/place");
        sb.append("/autocomplete");

        // The language and country filter are fixed, so every suggestion is requested in English
        // and limited to India.
        sb.append("/json?language=en_IN");

        sb.append("&components=country:in");
        // keyWord is appended as passed; any URL encoding of spaces or symbols is the caller's
        // job.
        sb.append("&input=");
        sb.append(keyWord);
        sb.append("&key=");

        // The key comes from the stored configuration. When no configuration is stored yet, the
        // URL still ends with "&key=" followed by nothing.
        if (StorageManager.getConfigurationSetting() != null) {
            sb.append(StorageManager.getConfigurationSetting().getGoogleApiKey());
        }
        Dump.i("QueryBuilder", "Place query " + sb.toString());
        return sb.toString();
    }

    /**
     * The base has no trailing slash, so "/" is added before userId. The token is the only query
     * parameter. getUpdateProfileApiUrl below builds the same shape on a different base.
     */
    public static String getUpdateUserProfileApiUrl(String userId) {
        StringBuilder sb = new StringBuilder(updateUserProfileUrl);
        sb.append("/").append(userId).append("?access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Update profile query " + sb.toString());
        return sb.toString();
    }

    public static String getUpdateProfileApiUrl(String userId) {
        StringBuilder sb = new StringBuilder(updateProfileUrl);
        sb.append("/").append(userId).append("?access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Update profile query " + sb.toString());
        return sb.toString();
    }

    /**
     * The token is the only query parameter; the pricing inputs travel in the body from
     * getIndicativePricingApiPayload.
     */
    public static String getIndicativePricingApiUrl() {
        StringBuilder sb = new StringBuilder(indicativePricingUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "indicative pricing query " + sb.toString());
        return sb.toString();
    }

    /**
     * Produces source and destination objects, each holding the given id and name. It adds a
     * stopover_points array of {id, name} objects, the start and return times, the is_return flag
     * and, optionally, ride_id.
     */
    public static String getIndicativePricingApiPayload(String source, String sourceName
            , String destination, String destinationName, List<LocationData> stopoverList
            , String startTime, String returnTime, boolean isReturn, String rydeId) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonSource = new JSONObject();
            jsonSource.put("id", source);
            jsonSource.put("name", sourceName);
            jsonObject.put("source", jsonSource);

            JSONObject jsonDestination = new JSONObject();
            jsonDestination.put("id", destination);
            jsonDestination.put("name", destinationName);
            jsonObject.put("destination", jsonDestination);

            JSONArray jsonStopOver = new JSONArray();
            // Each stopover is read from its city: id from getPlaceId and name from
            // getDescription. Every LocationData in the list therefore needs a city. A null list
            // leaves the array empty.
            if (stopoverList != null) {
                for (int i = 0; i < stopoverList.size(); i++) {
                    LocationData stopOver = stopoverList.get(i);
                    JSONObject stopOverObject = new JSONObject();
                    stopOverObject.put("id", stopOver.getCity().getPlaceId());
                    stopOverObject.put("name", stopOver.getCity().getDescription());
                    jsonStopOver.put(stopOverObject);
                }
            }
            // stopover_points is always present, as an empty array when there are no stopovers.
            jsonObject.put("stopover_points", jsonStopOver);

            jsonObject.put("start_time", startTime);
            jsonObject.put("is_return", isReturn);
            // return_time is put whatever isReturn says. A null returnTime removes the key in
            // org.json, so a one-way request usually carries no return_time at all.
            jsonObject.put("return_time", returnTime);

            // ride_id is sent only for a non-blank id, so a blank one cannot be mistaken for an
            // existing ride.
            if (!Utils.isNullOrWhiteSpace(rydeId)) {
                jsonObject.put("ride_id", rydeId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "Indicative PricingApi Payload " + jsonObject.toString());
        return jsonObject.toString();

    }

    /**
     * The search criteria are not in this URL; they go in the body built by getSearchRidePayload.
     */
    public static String getSearchRideQuery() {
        StringBuilder sb = new StringBuilder(searchUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Search ride query " + sb.toString());
        return sb.toString();
    }

    /**
     * Holds the date, the source and destination ids and names, the search flags and the seat
     * count. It also holds the optional filters, the screen source and the device's last stored
     * location.
     */
    public static String getSearchRidePayload(String source, String destination, String sourceName, String destinationName
            , String formattedFromDate, ArrayList<FilterSection> filterList, String screenSource, boolean isSearchedByUser, boolean isFullCar, int noOfSeats) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ride_date", formattedFromDate);
            jsonObject.put("source", source);
            jsonObject.put("destination", destination);

            // Key spellings are mixed: sourceName and destinationName next to snake_case keys.
            // They are sent exactly as written, so renaming any key changes what the server
            // receives.
            jsonObject.put("sourceName", sourceName);
            jsonObject.put("destinationName", destinationName);
            jsonObject.put("searched_by_user", isSearchedByUser);
            jsonObject.put("is_full_car", isFullCar);
            jsonObject.put("seat_count", noOfSeats);

            // Filters are added only for a non-null list. An empty list still yields "filters":{}
            // from getFilterPayload.
            if (filterList != null) {
                JSONObject filterObject = getFilterPayload(filterList);
                jsonObject.put("filters", filterObject);
            }
            jsonObject.put("screensource", screenSource);

            // Latitude and longitude come from the last location stored in StorageManager, read
            // separately for each key. They are stored as numbers, unlike getHomeWidgetPayload,
            // which sends them as strings.
            jsonObject.put("lat", StorageManager.getLastUpdatedLocation().latitude);
            jsonObject.put("long", StorageManager.getLastUpdatedLocation().longitude);

            // The human-readable location text is added only when one is stored.
            if (StorageManager.getLastUpdatedLocationText() != null) {
                jsonObject.put("location", StorageManager.getLastUpdatedLocationText());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "Search ride payload "+jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Turns the filter sections into one object keyed by each section's key. How a section is
     * encoded depends on its type string. Sections whose type is not one of the listed cases add
     * nothing, and so do sections with a null or empty value list.
     */
    public static JSONObject getFilterPayload(ArrayList<FilterSection> filterSectionList) {
        JSONObject filterObject = new JSONObject();
        try {
            if (filterSectionList != null && filterSectionList.size() > 0) {

                for (int i = 0; i < filterSectionList.size(); i++) {
                    FilterSection filterSection = filterSectionList.get(i);
                    if (filterSection.getValues() != null && filterSection.getValues().size() > 0) {
                        // The switch runs on the type string, so the match is case-sensitive:
                        // "Slider" matches no case and the section is skipped.
                        switch (filterSection.getType()) {
                            // Each slider value is parsed from its default value and kept only if
                            // it is above that value's minimum. If a section had several
                            // qualifying values, each later one replaces the earlier one under the
                            // same key. Example: default "5", min 2 puts 5. Default "2", min 2
                            // puts nothing.
                            case "slider":
                                for (int j = 0; j < filterSection.getValues().size(); j++) {
                                    FilterSection.FilterData filterData = filterSection.getValues().get(j);
                                    int slierVal = 0;
                                    try {
                                        // A default value that is not an integer leaves the value
                                        // at 0. With a minimum of 0 or more, that value then fails
                                        // the check below and the slider is left out.
                                        slierVal = Integer.parseInt(filterData.getDefaultValue());
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }

                                    // The test is strictly greater than the minimum. A slider left
                                    // at its minimum counts as "no filter" and is not sent.
                                    if (slierVal > filterData
                                            .getMinValue()) {
                                        filterObject.put(filterSection.getKey(), slierVal);
                                    }
                                }
                                break;
                            // These three types share one encoding: an array of the keys of values
                            // whose default value is "true", compared case-insensitively. Values
                            // with "TRUE" and "True" both count, while "yes" or null does not.
                            case "checkbox":
                            case "boolean":
                            case "vehicle":
                                JSONArray jsonArray = new JSONArray();
                                for (int j = 0; j < filterSection.getValues().size(); j++) {
                                    FilterSection.FilterData filterData = filterSection.getValues().get(j);
                                    if (filterData.getDefaultValue() != null
                                            && filterData.getDefaultValue().equalsIgnoreCase("true")) {
                                        jsonArray.put(filterData.getKey());
                                    }
                                }
                                // An empty selection adds no key at all rather than an empty
                                // array.
                                if (jsonArray.length() > 0) {
                                    filterObject.put(filterSection.getKey(), jsonArray);
                                }
                                break;
                            // A radio section maps its key to the key of the selected value. If
                            // several values are marked true, each later one overwrites the
                            // earlier, so the last one in list order is sent.
                            case "radio":
                                for (int j = 0; j < filterSection.getValues().size(); j++) {
                                    FilterSection.FilterData filterData = filterSection.getValues().get(j);
                                    if (filterData.getDefaultValue() != null
                                            && filterData.getDefaultValue().equalsIgnoreCase("true")) {
                                        filterObject.put(filterSection.getKey(), filterData.getKey());
                                    }
                                }
                                break;
                            // An option section becomes an object mapping each selected value's
                            // key to "asc" or "desc", chosen from isAscending. Example: values a
                            // (true, ascending) and b (true, descending) give
                            // {"a":"asc","b":"desc"}.
                            case "option":
                                JSONObject optionObject = null;
                                for (int j = 0; j < filterSection.getValues().size(); j++) {
                                    FilterSection.FilterData filterData = filterSection.getValues().get(j);
                                    if (filterData.getDefaultValue() != null
                                            && filterData.getDefaultValue().equalsIgnoreCase("true")) {
                                        if (optionObject == null) {
                                            optionObject = new JSONObject();
                                        }
                                        if (filterData.isAscending()) {
                                            optionObject.put(filterData.getKey(), "asc");
                                        } else {
                                            optionObject.put(filterData.getKey(), "desc");
                                        }
                                    }
                                }
                                // When nothing is selected, optionObject is still null. Putting
                                // null through org.json removes the key, so the section does not
                                // appear in the filters.
                                filterObject.put(filterSection.getKey(), optionObject);

                                break;
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any exception stops the loop over the remaining sections. The filters added so far
            // are still returned.
            e.printStackTrace();
        }
        return filterObject;
    }


    /**
     * The id is the query value of profileUrl, so the token joins with "&". For userId 9 the
     * result is profileUrl + "9&access_token=<token>".
     */
    public static String getProfileQuery(String userId) {
        StringBuilder sb = new StringBuilder(profileUrl);
        sb.append(userId).append("&access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Profile query " + sb.toString());
        return sb.toString();
    }

    /**
     * The base ends in "/", so userId becomes the last path segment and the token starts the query
     * with "?".
     */
    public static String getProfileScreenQuery(String userId) {
        StringBuilder sb = new StringBuilder(userShowUrl);
        sb.append(userId).append("?access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Profile query " + sb.toString());
        return sb.toString();
    }

    public static String getEditProfileScreenQuery(String userId) {
        StringBuilder sb = new StringBuilder(userEditUrl);
        sb.append(userId).append("?access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Get Edit Profile data query " + sb.toString());
        return sb.toString();
    }

    /**
     * ride_leg_id sits between the base and the "/ride_leg_seat/seat_layout" segments. The token
     * is the only query parameter.
     */
    public static String getSeatLayoutUrl(String ride_leg_id) {
        StringBuilder sb = new StringBuilder(seatLayoutUrl);
        sb.append(ride_leg_id).append("/ride_leg_seat/seat_layout");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Seat layout query " + sb.toString());
        return sb.toString();
    }

    /**
     * Appends "/booking" after the ride id. getSeatBookingDataUrl builds the same shape on another
     * base, and getModifyRideDetailUrl uses "/modify_booking" on a third.
     */
    public static String getRideDetailUrl(String rideId) {
        StringBuilder sb = new StringBuilder(rideLegDetailUrl);
        sb.append(rideId).append("/booking");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Ride Detail query " + sb.toString());
        return sb.toString();
    }

    public static String getModifyRideDetailUrl(String rideId) {
        StringBuilder sb = new StringBuilder(rideLegV11Url);
        sb.append(rideId).append("/modify_booking");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Modify Ride Detail query " + sb.toString());
        return sb.toString();
    }

    /**
     * A seat count of -1 is sent as 1, and any other value is sent unchanged. Example: -1 gives
     * "seat_count":1, while 3 gives 3.
     */
    public static String getRideDetailPayload(String ref_screen, int seatCount, boolean isFullCar) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("search_source", ref_screen);
            jsonObject.put("is_full_car", isFullCar);
            jsonObject.put("seat_count", (seatCount == -1 ? 1 : seatCount));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "RideDetailPayload " + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Unlike getRideDetailPayload, the seat count is sent exactly as passed, -1 included. This
     * payload also carries the source and destination.
     */
    public static String getModifyRideDetailPayload(String search_source, String source, String destination, boolean isFullCar, int seatCount) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("search_source", search_source);
            jsonObject.put("source", source);
            jsonObject.put("destination", destination);
            jsonObject.put("is_full_car", isFullCar);
            jsonObject.put("seat_count", seatCount);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "Modify RideDetailPayload " + jsonObject.toString());

        return jsonObject.toString();
    }

    /**
     * The order id becomes a path segment before "/cancel"; the reason and the seats go in the
     * body from getDeleteMyOrderPayload.
     */
    public static String getDeleteMyOrderUrl(String orderId) {
        StringBuilder sb = new StringBuilder(deleteOrderUrl);
        sb.append(orderId).append("/cancel");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Delete Order query " + sb.toString());
        return sb.toString();
    }

    /**
     * The reason class and free-text reason are always put. cancellable_seat_ids is added only for
     * a non-empty list, so a null or empty list cancels without naming seats.
     */
    public static String getDeleteMyOrderPayload(String cancelReason, String cancelMessage,ArrayList<String> seatList) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cancellation_reason_klass", cancelReason);
            jsonObject.put("other_reason", cancelMessage);
            if(seatList != null && seatList.size() >0) {
                JSONArray jsonArray = new JSONArray();
                for(int i =0;i<seatList.size();i++)
                {
                    jsonArray.put(seatList.get(i));
                }
                jsonObject.put("cancellable_seat_ids", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "Delete my order payload " + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * The ride id becomes a path segment before "/cancel"; the body comes from
     * getDeleteRidePayload.
     */
    public static String getDeleteMyRideUrl(String rydeId) {
        StringBuilder sb = new StringBuilder(deleteRideUrl);
        sb.append(rydeId).append("/cancel");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Delete Ride query " + sb.toString());
        return sb.toString();
    }

    /**
     * The argument is appended as the path segment after the devices base, and the token follows
     * as the query.
     */
    public static String getRegisterDeviceIdUrlUrl(String android) {
        StringBuilder sb = new StringBuilder(registerDeviceIdUrl);
        sb.append(android);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Register device id query " + sb.toString());
        return sb.toString();
    }

    /**
     * The passenger and driver message lists share one base and differ only in the last path
     * segment.
     */
    public static String getMyMessageListUrlAsPassenger() {
        StringBuilder sb = new StringBuilder(userChatDialogUrl);
        sb.append("show_as_passenger");
        sb.append("?").append("access_token").append("=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Message list url " + sb.toString());
        return sb.toString();
    }

    public static String getMyMessageListUrlAsDriver() {
        StringBuilder sb = new StringBuilder(userChatDialogUrl);
        sb.append("show_as_driver");
        sb.append("?").append("access_token").append("=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Message list url " + sb.toString());
        return sb.toString();
    }

    /**
     * The cancel, accept and reject URLs share one base and differ only in the action segment.
     * This method returns the same string as getCancelSeatRequestUrl.
     */
    public static String getCancelRequestQuery(String requestId) {
        StringBuilder sb = new StringBuilder(rideLegSeatRequestUrl);
        sb.append(requestId).append("/cancel");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Ride Request Cancel query " + sb.toString());
        return sb.toString();
    }

    public static String getRequestAcceptQuery(String requestId) {
        StringBuilder sb = new StringBuilder(rideLegSeatRequestUrl);
        sb.append(requestId).append("/accept");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Ride Accept query " + sb.toString());
        return sb.toString();
    }

    public static String getRequestRejectQuery(String requestId) {
        StringBuilder sb = new StringBuilder(rideLegSeatRequestUrl);
        sb.append(requestId).append("/reject");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Ride Reject query " + sb.toString());
        return sb.toString();
    }

    /**
     * Carries only the product type name. getRejectRequestPayload adds the reason class and the
     * free-text reason.
     */
    public static String getUpdateRequestPayload(String productTypeName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_type_name", productTypeName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "Request accept payload " + jsonObject.toString());
        return jsonObject.toString();
    }

    public static String getRejectRequestPayload(String productTypeName, String cancellarionResonKlass, String cancellationReason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_type_name", productTypeName);
            jsonObject.put("cancellation_reason_klass", cancellarionResonKlass);
            jsonObject.put("other_reason", cancellationReason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "Request accept payload " + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * The seat to add travels in the body from getSelectSeatPayload, not in the URL.
     */
    public static String getSelectSeatUrl() {
        StringBuilder sb = new StringBuilder(addToCartUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "select seat query " + sb.toString());
        return sb.toString();
    }

    /**
     * The seat id is sent as ride_seat_id and the pickupId argument as ride_leg_id.
     */
    public static String getSelectSeatPayload(String seatId, String pickupId) {
        JSONObject jsonObject = new JSONObject();
        JSONObject innerObject = new JSONObject();
        try {
            jsonObject.put("ride_seat_id", seatId);
            jsonObject.put("ride_leg_id", pickupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Dump.i("QueryBuilder", "Select seat payload " + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * cancel_repeat_rides is always sent, even when false, together with the reason class and the
     * free-text reason.
     */
    public static String getDeleteRidePayload(boolean cancelRepeatBoolean, String cancellationReason, String cancellationMessage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cancel_repeat_rides", cancelRepeatBoolean);
            jsonObject.put("cancellation_reason_klass", cancellationReason);
            jsonObject.put("other_reason", cancellationMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "Delete ride payload " + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * The token comes first and cart_id second. For cart 5 the result is base +
     * "?access_token=<token>&cart_id=5".
     */
    public static String getPaymentGatewayUrl(String cartId) {
        StringBuilder sb = new StringBuilder(paymentGatewayInfoUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        sb.append("&").append("cart_id").append("=").append(cartId);
        Dump.i("QueryBuilder", "payment gateway query " + sb.toString());
        return sb.toString();
    }

    public static String getPublishRideApiUrl() {
        StringBuilder sb = new StringBuilder(ridesUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "publish ride query " + sb.toString());
        return sb.toString();
    }

    public static String getVehiclesListApiUrl() {
        StringBuilder sb = new StringBuilder(vehiclesUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "getVehiclesListApiUrl " + sb.toString());
        return sb.toString();
    }

    /**
     * paymentUrl must already carry a query string, because every parameter here is appended with
     * "&" and none with "?".
     */
    public static String getPaymentURL(String paymentUrl, String bankCode, String cartId, String methodId, ArrayList<String> orderIdList) {
        StringBuilder sb = new StringBuilder();
        sb.append(paymentUrl);
        sb.append("&access_token=").append(StorageManager.getAccessToken());
        sb.append("&").append("request_params").append("=").append(bankCode);
        // bank_name is always the literal "VISA" in this builder. The bankCode argument travels as
        // request_params instead.
        sb.append("&").append("bank_name").append("=").append("VISA");
        // The cartId argument is sent as payment_method_id and methodId as payment_gateway_id. The
        // same mapping appears in the net banking and wallet builders.
        sb.append("&").append("payment_method_id").append("=").append(cartId);
        sb.append("&").append("payment_gateway_id").append("=").append(methodId);
        // Each order id repeats the product_item_ids[] key. The list ["a","b"] appends
        // "&product_item_ids[]=a&product_item_ids[]=b", and a null or empty list appends nothing.
        if (orderIdList != null && orderIdList.size() > 0) {
            for (int i = 0; i < orderIdList.size(); i++) {
                sb.append("&").append("product_item_ids[]").append("=").append(orderIdList.get(i));
            }
        }
        Dump.i("QueryBuilder", "Payment query " + sb.toString());
        return sb.toString();
    }

    /**
     * Differs from getPaymentURL only in the bank fields: bankCode is sent as bank_name, and no
     * request_params is added.
     */
    public static String getNetBankingPaymentURL(String paymentUrl, String bankCode, String cartId, String methodId, ArrayList<String> orderIdList) {
        StringBuilder sb = new StringBuilder();
        sb.append(paymentUrl);
        sb.append("&access_token=").append(StorageManager.getAccessToken());
        sb.append("&").append("bank_name").append("=").append(bankCode);
        sb.append("&").append("payment_method_id").append("=").append(cartId);
        sb.append("&").append("payment_gateway_id").append("=").append(methodId);
        if (orderIdList != null && orderIdList.size() > 0) {
            for (int i = 0; i < orderIdList.size(); i++) {
                sb.append("&").append("product_item_ids[]").append("=").append(orderIdList.get(i));
            }
        }
        Dump.i("QueryBuilder", "Payment query " + sb.toString());
        return sb.toString();
    }

    /**
     * Leaves out every bank field and keeps the method, gateway and item ids.
     */
    public static String getWalletPaymentURL(String paymentUrl, String cartId, String methodId, ArrayList<String> orderIdList) {
        StringBuilder sb = new StringBuilder();
        sb.append(paymentUrl);
        sb.append("&access_token=").append(StorageManager.getAccessToken());
        sb.append("&").append("payment_method_id").append("=").append(cartId);
        sb.append("&").append("payment_gateway_id").append("=").append(methodId);
        if (orderIdList != null && orderIdList.size() > 0) {
            for (int i = 0; i < orderIdList.size(); i++) {
                sb.append("&").append("product_item_ids[]").append("=").append(orderIdList.get(i));
            }
        }
        Dump.i("QueryBuilder", "Payment query " + sb.toString());
        return sb.toString();
    }

    /**
     * Sends only the token and the item ids. getCodURL builds the identical string and differs
     * only in its log label.
     */
    public static String getZeroPgPaymentURL(String paymentUrl, ArrayList<String> orderIdList) {
        StringBuilder sb = new StringBuilder();
        sb.append(paymentUrl);
        sb.append("&access_token=").append(StorageManager.getAccessToken());
        if (orderIdList != null && orderIdList.size() > 0) {
            for (int i = 0; i < orderIdList.size(); i++) {
                sb.append("&").append("product_item_ids[]").append("=").append(orderIdList.get(i));
            }
        }
        Dump.i("QueryBuilder", "ZeroPg Payment query " + sb.toString());
        return sb.toString();
    }

    public static String getCodURL(String paymentUrl, ArrayList<String> orderIdList) {
        StringBuilder sb = new StringBuilder();
        sb.append(paymentUrl);
        sb.append("&access_token=").append(StorageManager.getAccessToken());
        if (orderIdList != null && orderIdList.size() > 0) {
            for (int i = 0; i < orderIdList.size(); i++) {
                sb.append("&").append("product_item_ids[]").append("=").append(orderIdList.get(i));
            }
        }
        Dump.i("QueryBuilder", "COD query " + sb.toString());
        return sb.toString();
    }

    /**
     * The argument is appended directly after the order base as a path segment.
     */
    public static String getOrderUrl(String rideId) {
        StringBuilder sb = new StringBuilder(orderUrl);
        sb.append(rideId);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Order query " + sb.toString());
        return sb.toString();
    }

    /**
     * Built from API_BASE_URL at call time rather than from a stored constant. userId sits between
     * "users/" and "/user_vehicles".
     */
    public static String getAddVehiclesApiUrl(String userId) {
        StringBuilder sb = new StringBuilder(Constants.API_BASE_URL + "v1/");
        sb.append("users/").append(userId).append("/user_vehicles");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "add vehicle query " + sb.toString());
        return sb.toString();
    }

    /**
     * The seat count is sent as the number total_seats; a null vehicleId, number or color drops
     * that key.
     */
    public static String getAddVehihclePayload(String vehicleId, String number, String color, int seats) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vehicle_id", vehicleId);
            jsonObject.put("registration_number", number);
            jsonObject.put("color", color);
            jsonObject.put("total_seats", seats);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "add vehicle payload " + jsonObject);
        return jsonObject.toString();
    }

    public static String getAddReviewsApiUrl() {
        StringBuilder sb = new StringBuilder(addReviewUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "add review query " + sb.toString());
        return sb.toString();
    }

    /**
     * The three rating-post URLs (user, ride leg, co-passenger) differ only in their base, and the
     * rating data goes in the body.
     */
    public static String getAddDriverReviewsApiUrl() {
        StringBuilder sb = new StringBuilder(addDriverReviewUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "add driver review query " + sb.toString());
        return sb.toString();
    }

    public static String getAddCoPassengersReviewsApiUrl() {
        StringBuilder sb = new StringBuilder(addCoPassengerReviewUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "add co-passenger review query " + sb.toString());
        return sb.toString();
    }

    /**
     * Reads reviews from the same base used to post them, with "/" and the user id added. For user
     * 9 the result is addReviewUrl + "/9?access_token=<token>".
     */
    public static String getReviewsListApiUrl(String userId) {
        StringBuilder sb = new StringBuilder(addReviewUrl);
        sb.append("/").append(userId).append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "review list query " + sb.toString());
        return sb.toString();
    }

    public static String getAddCommentApiUrl() {
        StringBuilder sb = new StringBuilder(addCommentUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "add comment query " + sb.toString());
        return sb.toString();
    }

    /**
     * Comment edits and review updates share the ratings base with listId as a path segment. They
     * differ only in the last segment, "/comment" or "/review".
     */
    public static String getEditCommentApiUrl(String listId) {
        StringBuilder sb = new StringBuilder(ratingsUrl);
        sb.append(listId).append("/comment");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "edit comment query " + sb.toString());
        return sb.toString();
    }

    public static String getUpdateReviewApiUrl(String listId) {
        StringBuilder sb = new StringBuilder(ratingsUrl);
        sb.append(listId).append("/review");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "edit review query " + sb.toString());
        return sb.toString();
    }

    public static String getLocationUrl() {
        StringBuilder sb = new StringBuilder(locateUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "location query " + sb.toString());
        return sb.toString();
    }

    /**
     * Coordinates are put as numbers. org.json rejects NaN and infinite doubles with a
     * JSONException, which is caught here, so a NaN latitude yields a body missing that key.
     */
    public static String getLocationPayload(double latitude, double longitude) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "location payload " + jsonObject);
        return jsonObject.toString();
    }

    /**
     * The reasonId argument is sent as review_id, and the comment text as message.
     */
    public static String getAddCommentPayload(String reasonId, String comment) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("review_id", reasonId);
            jsonObject.put("message", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "add comment payload " + jsonObject);
        return jsonObject.toString();
    }

    public static String getUpdateCommentPayload(String commentId, String comment) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comment_id", commentId);
            jsonObject.put("message", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "getUpdateCommentPayload" + jsonObject);
        return jsonObject.toString();
    }

    public static String getUpdateReviewPayload(int rating, String comment) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rating", rating);
            jsonObject.put("message", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "getUpdateReviewPayload " + jsonObject);
        return jsonObject.toString();
    }

    /**
     * The rating is nested as ratings.experience. Example: rating 4 gives
     * {"ratee_id":id,"message":text,"ratings":{"experience":4}}.
     */
    public static String getWriteReviewPayload(String userId, String comment, int rating) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ratee_id", userId);
            jsonObject.put("message", comment);

            JSONObject jsonRating = new JSONObject();
            jsonRating.put("experience", rating);
            jsonObject.put("ratings", jsonRating);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "write review payload " + jsonObject);
        return jsonObject.toString();
    }

    public static String getRideAsPassengerApiUrl() {
        StringBuilder sb = new StringBuilder(myRidesAsPassengerUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "my ride as passenger query " + sb.toString());
        return sb.toString();
    }

    public static String getRideAsOwnerApiUrl() {
        StringBuilder sb = new StringBuilder(myRidesAsDriverUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "my ride as owner query " + sb.toString());
        return sb.toString();
    }

    /**
     * Uses a fixed literal host instead of a Constants base, so neither a base change nor
     * serverOverride affects this URL.
     */
    public static String getExistingRydeApiUrl() {
        StringBuilder sb = new StringBuilder("http://mock-api.example/api/apps/v1/rides/clone_rides");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "getExistingRydeApiUrl" + sb.toString());
        return sb.toString();
    }

    /**
     * The base has no trailing slash, so "/" is inserted before the order id.
     * getMyRideDetailsPassengerApiUrl follows the same pattern on its own base.
     */
    public static String getMyRideDetailsApiUrl(String orderId) {
        StringBuilder sb = new StringBuilder(myRideDetailsUrl);
        sb.append("/").append(orderId);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "my ride as driver detail query " + sb.toString());
        return sb.toString();
    }

    public static String getMyRideDetailsPassengerApiUrl(String orderId) {
        StringBuilder sb = new StringBuilder(myRideDetailsPassengerUrl);
        sb.append("/").append(orderId);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "my ride as passenger detail query " + sb.toString());
        return sb.toString();
    }

    /**
     * The token endpoint carries no access token, since this call is used to obtain one.
     */
    public static String getAuthApiUrl() {
        StringBuilder sb = new StringBuilder(oauthTokenUrl);
        Dump.i("QueryBuilder", "auth query " + sb.toString());
        return sb.toString();
    }

    public static String getSocialImportUrl() {
        StringBuilder sb = new StringBuilder(socialImportUrl);
        sb.append("?access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Social import query " + sb.toString());
        return sb.toString();
    }
    /**
     * Same shape as getSocialImportUrl on a different base, with the same log label, so the log
     * alone does not tell the two apart.
     */
    public static String getFbConnectUrl() {
        StringBuilder sb = new StringBuilder(fbConnectUrl);
        sb.append("?access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Social import query " + sb.toString());
        return sb.toString();
    }


    public static String getSocialImportPayload(String channel, String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "getSocialImportPayload " + jsonObject);
        return jsonObject.toString();
    }

    /**
     * Returned as stored, with no token or id added.
     */
    public static String getSilentPingURl() {
        Dump.i("QueryBuilder", "Silent ping Url" + silentPingUrl);
        return silentPingUrl;
    }

    /**
     * Sends a refresh grant holding the refresh token from StorageManager and a device object. The
     * device object holds the identifier, an optional advertiser id and an os object with a fixed
     * name and the platform release string.
     */
    public static String getRefreshTokenPayload(String deviceId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("grant_type", "refresh_token");
            jsonObject.put("refresh_token", StorageManager.getRefreshToken());
            JSONObject jsonDeviceID = new JSONObject();
            jsonDeviceID.put("identifier", deviceId);
            // The advertiser id is added only when one is stored and not blank.
            if (!Utils.isNullOrWhiteSpace(StorageManager.getAdvertisementId())) {
                jsonDeviceID.put("advertiser_id", StorageManager.getAdvertisementId());
            }
            JSONObject jsonDeviceObject = new JSONObject();
            jsonDeviceObject.put("name", "Android mobile");
            jsonDeviceObject.put("version", Build.VERSION.RELEASE);
            jsonDeviceID.put("os", jsonDeviceObject);
            jsonObject.put("device", jsonDeviceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "refresh token payload " + jsonObject);
        return jsonObject.toString();
    }

    /**
     * Requests a password grant on the no_auth channel. It sends a device object with the
     * identifier and its type, an optional advertiser id, the os name and release, optional
     * attribution data, and the app's build and version numbers. deviceId must be non-null, since
     * its getters are called directly.
     */
    public static String getCreateUserPayload(Context mContext, DeviceId deviceId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", "no_auth");
            jsonObject.put("grant_type", "password");
            JSONObject jsonDeviceID = new JSONObject();
            jsonDeviceID.put("identifier", deviceId.getValue());
            if (!Utils.isNullOrWhiteSpace(StorageManager.getAdvertisementId())) {
                jsonDeviceID.put("advertiser_id", StorageManager.getAdvertisementId());
            }
            jsonDeviceID.put("type", deviceId.getType());
            JSONObject jsonDeviceObject = new JSONObject();
            jsonDeviceObject.put("name", "Android mobile");
            jsonDeviceObject.put("version", Build.VERSION.RELEASE);
            jsonDeviceID.put("os", jsonDeviceObject);
            // This inner try catches any exception from reading or adding the attribution data. A
            // failure there costs only that key, and the build and version numbers are still
            // added.
            try {
                if (!Utils.isNullOrWhiteSpace(StorageManager.getAppsflyerAttributionData())) {
                    Dump.i("attribution_data##", StorageManager.getAppsflyerAttributionData());
                    jsonDeviceID.put("attribution_data", (StorageManager.getAppsflyerAttributionData()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            jsonObject.put("device", jsonDeviceID);

            // These defaults are sent if the package lookup fails or returns null.
            int versionCode = 0;
            String versionName = "";
            try {
                // Looks up this app's own package with no flags to read its version name and code.
                PackageInfo packageInfo = mContext.getPackageManager()
                        .getPackageInfo(mContext.getPackageName(), 0);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            jsonObject.put("build_number", versionCode);
            jsonObject.put("version_number", versionName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "refresh token payload " + jsonObject);
        return jsonObject.toString();
    }

    /**
     * Holds the push token plus the app's build and version numbers, read the same way as in
     * getCreateUserPayload.
     */
    public static String getRegisterGcmTokenPayload(String gcmToken, Context mContext) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", gcmToken);

            int versionCode = 0;
            String versionName = "";
            try {
                PackageInfo packageInfo = mContext.getPackageManager()
                        .getPackageInfo(mContext.getPackageName(), 0);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            jsonObject.put("build_number", versionCode);
            jsonObject.put("version_number", versionName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "Register Gcm Token payload " + jsonObject);
        return jsonObject.toString();
    }

    /**
     * Start and end tracking share rideTrackUrl with the order id in the path; only the action
     * segment differs.
     */
    public static String getStartRideTrackingApiUrl(String orderId) {
        StringBuilder sb = new StringBuilder(rideTrackUrl);
        sb.append(orderId).append("/start");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "start ride tracking query " + sb.toString());
        return sb.toString();
    }

    public static String getEndRideTrackingApiUrl(String orderId) {
        StringBuilder sb = new StringBuilder(rideTrackUrl);
        sb.append(orderId).append("/ended");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "end ride tracking query " + sb.toString());
        return sb.toString();
    }

    /**
     * Coordinates are put as strings, so NaN cannot raise a JSONException here. The timestamp is
     * the current epoch time in milliseconds. Any exception makes the method return null, so
     * callers must check for null.
     */
    public static String startRidePayload(LatLng latlng) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("latitude", String.valueOf(latlng.latitude));
            jsonObject.put("longitude", String.valueOf(latlng.longitude));
            jsonObject.put("timestamp", System.currentTimeMillis());
            Dump.i("start ryde payload", jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The boarded and alight URLs carry no access token; the passenger id is the only variable
     * part.
     */
    public static String getBoardedUrl(String passengerId) {
        StringBuilder sb = new StringBuilder(ridePassengerTrackUrl);
        sb.append(passengerId).append("/boarded");
        return sb.toString();
    }

    public static String getDeBoardedUrl(String passengerId) {
        StringBuilder sb = new StringBuilder(ridePassengerTrackUrl);
        sb.append(passengerId).append("/alight");
        return sb.toString();
    }

    /**
     * Same body shape as startRidePayload, and like it this method returns null on any exception.
     */
    public static String boardDeBoardPassengerPayload(LatLng latlng) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("latitude", String.valueOf(latlng.latitude));
            jsonObject.put("longitude", String.valueOf(latlng.longitude));
            jsonObject.put("timestamp", System.currentTimeMillis());
            Dump.i("QueryBuilder", "BOARDED_DEBOARDED_URL_PAYLOAD" + jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The mobile number and OTP go into the query as passed, followed by the token. The base ends
     * in "/", so "otp" becomes the last path segment.
     */
    public static String getOTPVerificationApiUrl(String mobileNumber, String otp) {
        StringBuilder sb = new StringBuilder(otpVerificationUrl);
        sb.append("otp?").append("mobile_number=").append(mobileNumber).append("&otp=").append(otp)
                .append("&").append("access_token").append("=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "OTP verification query " + sb.toString());
        return sb.toString();
    }

    /**
     * Adds "resend_otp" as the final segment with only the token in the query; the phone number is
     * not sent here.
     */
    public static String getResendOTPVerificationApiUrl() {
        StringBuilder sb = new StringBuilder(otpVerificationUrl);
        sb.append("resend_otp");
        sb.append("?").append("access_token").append("=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "resend OTP verification query " + sb.toString());
        return sb.toString();
    }

    /**
     * The configuration URL carries no token and can be built before sign-in.
     */
    public static String getConfigurationUrl() {
        StringBuilder sb = new StringBuilder(configurationUrl);
        Dump.i("QueryBuilder", "configuration query " + sb.toString());
        return sb.toString();
    }

    /**
     * The environment name is upper-cased and then lower-cased again, so the file name is always
     * downtime_production.json. With no override the result is the fixed host +
     * "/apps/common/downtime/downtime_production.json?t=" + current millis.
     */
    public static String getDownTimeUrl() {
        String downTime = "";
        String configEnv = "PRODUCTION".toUpperCase();
        StringBuilder sb = new StringBuilder((Constants.serverOverride != null ? Constants.serverOverride : "http://downtime-storage.example") + "/apps/common/downtime/downtime_").append(configEnv.toLowerCase() + ".json");
        Dump.i("QueryBuilder", "DownTime query " + sb.toString());
        // The t parameter changes with each call, so each request URL differs from the previous
        // one. The log line above is written before it is appended and shows the URL without it.
        downTime = sb.append("?t=" + System.currentTimeMillis()).toString();
        return downTime;
    }

    public static String getUpdateMobileNumberPayLoad(String phoneNumber) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone_number", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "update mobile no payload " + jsonObject);
        return jsonObject.toString();
    }

    /**
     * Changes the caller's JSONObject in place by adding attribution data when present, then
     * returns its text, so the caller's object keeps the added key. Any exception while adding is
     * swallowed.
     */
    public static String getUpdateUserPayload(JSONObject jsonObject) {
        try {
            if (!Utils.isNullOrWhiteSpace(StorageManager.getAppsflyerAttributionData())) {
                Dump.i("attribution_data##", StorageManager.getAppsflyerAttributionData());
                jsonObject.put("attribution_data", (StorageManager.getAppsflyerAttributionData()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "update profile payload " + jsonObject);
        return jsonObject.toString();
    }

    /**
     * Copies the profile fields from the bundle, builds a preferences object from the section and
     * adds attribution data when present. Absent bundle keys read as null and are skipped.
     */
    public static String getUpdateProfilePayLoad(RidePreferenceSection rideToProvideSection, Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        try {
            String phoneNumber = bundle.getString("phone_number");
            // Phone number, first name, referral code, date of birth, gender and picture are sent
            // only when not blank. An empty or whitespace-only value leaves the key out.
            if (!Utils.isNullOrWhiteSpace(phoneNumber)) {
                jsonObject.put("phone_number", phoneNumber);
            }

            String first_name = bundle.getString("first_name");
            if (!Utils.isNullOrWhiteSpace(first_name)) {
                jsonObject.put("first_name", first_name);
            }

            String referralCode = bundle.getString("referral_code");
            if (!Utils.isNullOrWhiteSpace(referralCode)) {
                jsonObject.put("referral_code", referralCode);
            }

            String last_name = bundle.getString("last_name");
            // Last name, email, work and school are checked only for null. An empty string is
            // still sent for these, unlike the fields checked with isNullOrWhiteSpace.
            if (last_name != null) {
                jsonObject.put("last_name", last_name);
            }

            String dob = bundle.getString("dob");
            if (!Utils.isNullOrWhiteSpace(dob)) {
                jsonObject.put("dob", dob);
            }

            String email = bundle.getString("email", null);
            if (email != null) {
                jsonObject.put("email", email);
            }

            String gender = bundle.getString("gender");
            if (!Utils.isNullOrWhiteSpace(gender)) {
                jsonObject.put("gender", gender);
            }

            String work = bundle.getString("work", null);
            if (work != null) {
                jsonObject.put("work", work);
            }

            String school = bundle.getString("school", null);
            if (school != null) {
                jsonObject.put("school", school);
            }

            String picture = bundle.getString("picture");
            if (!Utils.isNullOrWhiteSpace(picture)) {
                jsonObject.put("picture", picture);
            }

            // Only preferences whose klass is exactly "boolean" or "enum" are sent, and other
            // klass values are skipped. Boolean values are parsed with Boolean.parseBoolean, so
            // "TRUE" gives true and anything else, null included, gives false. Enum values are
            // sent as the raw selected string.
            JSONObject prefrenceJson = new JSONObject();
            if (rideToProvideSection != null && rideToProvideSection.getPreferenceList() != null) {
                for (RidePreferenceSection.RidePreference ridePreference : rideToProvideSection.getPreferenceList()) {
                    if (ridePreference.getKlass().equals("boolean")) {
                        prefrenceJson.put(ridePreference.getKey(), Boolean.parseBoolean(ridePreference.getSelectedValue()));
                    } else if (ridePreference.getKlass().equals("enum")) {
                        prefrenceJson.put(ridePreference.getKey(), ridePreference.getSelectedValue());
                    }
                }
            }
            // preferences is always present, as an empty object when the section or its list is
            // null.
            jsonObject.put("preferences", prefrenceJson);

            try {
                if (!Utils.isNullOrWhiteSpace(StorageManager.getAppsflyerAttributionData())) {
                    Dump.i("attribution_data##", StorageManager.getAppsflyerAttributionData());
                    jsonObject.put("attribution_data", (StorageManager.getAppsflyerAttributionData()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "update profile payload " + jsonObject);
        return jsonObject.toString();
    }

    /**
     * Wraps the single vehicle id in a user_vehicles array and adds "method":"delete". The result
     * is {"user_vehicles":[id],"method":"delete"}.
     */
    public static String getDeleteVehiclePayload(String vehicleId) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jArray = new JSONArray();
        jArray.put(vehicleId);
        try {
            jsonObject.put("user_vehicles", jArray);
            jsonObject.put("method", "delete");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "delete vehicle api payload " + jsonObject);
        return jsonObject.toString();
    }

    public static String getFindRideWidgetsApiUrl() {
        StringBuilder sb = new StringBuilder(findRideWidgetsUrl);
        sb.append("?").append("access_token").append("=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "find ride widget query " + sb.toString());
        return sb.toString();
    }

    /**
     * The bulk and single sync push URLs differ only in their base, yet log the same label.
     */
    public static String getSyncInBatchPushApiUrl() {
        StringBuilder sb = new StringBuilder(syncBulkUrl);
        sb.append("?").append("access_token").append("=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "sync push query " + sb.toString());
        return sb.toString();
    }

    public static String getSyncPushApiUrl() {
        StringBuilder sb = new StringBuilder(syncPushUrl);
        sb.append("?").append("access_token").append("=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "sync push query " + sb.toString());
        return sb.toString();
    }

    /**
     * Carries no access token; this sync endpoint is used with the device identifier only.
     */
    public static String getSyncUnauthenticatedPushApiUrl() {
        StringBuilder sb = new StringBuilder(syncDeviceIdentifierUrl);
        Dump.i("QueryBuilder", "Sync unauthenticated push query " + sb.toString());
        return sb.toString();
    }

    /**
     * The home widget URL carries no token; the location goes in the body.
     */
    public static String getHomeWidgetApiUrl() {
        StringBuilder sb = new StringBuilder(homeWidgetUrl);
        return sb.toString();
    }

    /**
     * Coordinates are sent as strings here, unlike getSearchRidePayload. Only JSONException is
     * caught, so any other exception raised while reading the stored location reaches the caller.
     */
    public static String getHomeWidgetPayload() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", String.valueOf(StorageManager.getLastUpdatedLocation().latitude));
            jsonObject.put("longitude", String.valueOf(StorageManager.getLastUpdatedLocation().longitude));
            Dump.i("QueryBuilder", "home widget payload" + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Same "/booking" shape as getRideDetailUrl, on the seatBookingDataUrl base.
     */
    public static String getSeatBookingDataUrl(String rdieId) {
        StringBuilder sb = new StringBuilder(seatBookingDataUrl);
        sb.append(rdieId).append("/booking");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Seat Booking Screen Data query " + sb.toString());
        return sb.toString();
    }

    public static String updateBookingDataPayload(String source, String destination) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("source", source);
            jsonObject.put("destination", destination);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "Update BookingDataPayload payload " + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Both flags are nested under preferences. Example: push true, sms false gives
     * {"preferences":{"is_send_sms":false,"is_send_push":true}}.
     */
    public static String getUpdateAppSettingsPayLoad(boolean isSendPush, boolean isSendSms) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject preferenceObject = new JSONObject();
            preferenceObject.put("is_send_sms", isSendSms);
            preferenceObject.put("is_send_push", isSendPush);
            jsonObject.put("preferences", preferenceObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "Update AppSettings PayLoad " + jsonObject);
        return jsonObject.toString();
    }

    /**
     * The user id sits before "/delete", and no token is added to this URL.
     */
    public static String getDeleteAccountUrl(String userid) {
        StringBuilder sb = new StringBuilder(deleteAccountUrl);
        sb.append(userid).append("/delete");
        Dump.i("QueryBuilder", "delete account query " + sb.toString());
        return sb.toString();
    }

    /**
     * The referral, verify and promo create or apply URLs are returned as stored, with no token
     * added.
     */
    public static String getReferAndEarnDisplay() {
        Dump.i("QueryBuilder", "displayReferUrl " + referAndEarnUrl);
        return referAndEarnUrl;
    }

    public static String verifyReferCodeUrl() {
        Dump.i("QueryBuilder", "verifyReferUrl " + verifyReferUrl);
        return verifyReferUrl;
    }

    public static String getVerifyApplyReferCodePaylod(String input) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", input);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "verify Refer PayLoad " + jsonObject);
        return jsonObject.toString();
    }

    /**
     * The argument is appended as the triggered_from value, and no token is added.
     */
    public static String getActivePromoCode(String triggeredFrom) {
        StringBuilder sb = new StringBuilder(activePromoCodeUrl);
        sb.append(triggeredFrom);
        return sb.toString();
    }

    public static String createPromoCode() {
        Dump.i("QueryBuilder", "createPromoCode " + createPromoCodeUrl);
        return createPromoCodeUrl;
    }

    public static String applyPromoCode() {
        Dump.i("QueryBuilder", "applyPromoCode " + applyPromoCodeUrl);
        return applyPromoCodeUrl;
    }

    /**
     * Adds the "delete" segment and the token. The cart to clear goes in the body from
     * getremovePromoCodePayload.
     */
    public static String removePromoCode() {
        StringBuilder sb = new StringBuilder(removePromoCodeUrl);
        sb.append("delete");
        sb.append("?");
        sb.append("access_token").append("=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "removePromoCodeUrl " + sb.toString());
        return sb.toString();
    }

    /**
     * Sends the code, cart and promo code id together; a null value removes its key under
     * org.json.
     */
    public static String getApplyPromoCodePayload(String code, String mCartId, String mPromocode_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("cart_id", mCartId);
            jsonObject.put("promocode_id", mPromocode_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "getApplyPromoCodePayload " + jsonObject);
        return jsonObject.toString();
    }

    public static String getremovePromoCodePayload(String cartId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cart_id", cartId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static String getCreatePromoCodePayload(String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static String getCheckRideEditableUrl(String rydeId) {
        StringBuilder sb = new StringBuilder(checkRideEditableUrl);
        sb.append(rydeId).append("/edit");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Check Ride Editable query " + sb.toString());
        return sb.toString();
    }

    /**
     * Holds the four account fields as given; no token is added and no checks are made.
     */
    public static String getAddAccountPayload(String mUserName, String mAccountNo, String mBankName, String mIfsc) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account_holder_name", mUserName);
            jsonObject.put("account_number", mAccountNo);
            jsonObject.put("bank_name", mBankName);
            jsonObject.put("ifsc_code", mIfsc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The base has no trailing slash, so "/" is added before the account id, then "/delete". No
     * token is added.
     */
    public static String deleteBankAccountUrl(String bankAccountId) {
        StringBuilder sb = new StringBuilder(bankAccountDeleteBaseUrl);
        sb.append("/" + bankAccountId).append("/delete");
        return sb.toString();
    }

    public static String getChangePayoutPreferenceQuery() {
        StringBuilder sb = new StringBuilder(setPaymentPreferenceUrl);
        return sb.toString();
    }

    /**
     * Catches any exception, so a failure never reaches the caller; the keys put so far are
     * returned.
     */
    public static String getChangePayoutPreferencePayload(String mPaymentPreference, String SelectedBankAcId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payout_preference", mPaymentPreference);
            jsonObject.put("id", SelectedBankAcId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Same path shape as deleteBankAccountUrl, ending in "/update", and also without a token.
     */
    public static String updateBankAccountUrl(String bankAccountId) {
        StringBuilder sb = new StringBuilder(bankAccountUpdateBaseUrl);
        sb.append("/" + bankAccountId).append("/update");
        return sb.toString();
    }

    public static String getUpdateTokenApiUrl() {
        StringBuilder sb = new StringBuilder(tokenUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Update Token query " + sb.toString());
        return sb.toString();
    }

    public static String getNpsRatingSaveUrl() {
        StringBuilder sb = new StringBuilder(npsRatingUrl);
        return sb.toString();
    }

    /**
     * Same nested ratings.experience shape as getWriteReviewPayload, without the ratee or message.
     */
    public static String getNpsRatingSavePayload(int rating) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject ratingObj = new JSONObject();
            ratingObj.put("experience", rating);
            jsonObject.put("ratings", ratingObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getAddWalletApiUrl() {
        StringBuilder sb = new StringBuilder(walletSetupUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Add Wallet option activity url" + sb.toString());
        return sb.toString();
    }

    public static String getPayoutInfoApiUrl() {
        StringBuilder sb = new StringBuilder(payoutInfoUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "PAYOUT INFO activity url" + sb.toString());
        return sb.toString();
    }

    public static String getWalletCreationRequestApiUrl() {
        StringBuilder sb = new StringBuilder(walletRegisterUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "SetUp Wallet activity request url" + sb.toString());
        return sb.toString();
    }

    /**
     * Copies every entry of the map into the JSON object, so the map's keys become the body keys
     * unchanged.
     */
    public static String getWalletCreationRequestPayload(Map<String, String> parameters) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getVerifyWalletCreationApiUrl() {
        StringBuilder sb = new StringBuilder(walletVerificationUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "SetUp Wallet activity verification url" + sb.toString());
        return sb.toString();
    }

    /**
     * Sends only the OTP; the verification URL supplies the token.
     */
    public static String getVerifyWalletCreationPayload(String strOTP) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("otp", strOTP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getWalletResendOtpApiUrl() {
        StringBuilder sb = new StringBuilder(walletResendOtpUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "SetUp Wallet activity resend otp url" + sb.toString());
        return sb.toString();
    }

    public static String getWalletAddMoneyOptionApiUrl() {
        StringBuilder sb = new StringBuilder(walletAddMoneyOptionsUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Wallet Add money option api url" + sb.toString());
        return sb.toString();
    }

    public static String getModerationPopupDataApiUrl() {
        StringBuilder sb = new StringBuilder(moderationPopupUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "moderation popup api url " + sb.toString());
        return sb.toString();
    }

    public static String getSavedCardApiUrl() {
        StringBuilder sb = new StringBuilder(savedPaymentCardsUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Saved card api query " + sb.toString());
        return sb.toString();
    }

    /**
     * Uses the same log label as getSavedCardApiUrl; the card to delete goes in the body from
     * getDeleteSavedCardPayload.
     */
    public static String getDeleteSavedCardApiUrl() {
        StringBuilder sb = new StringBuilder(deletePaymentCardUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Saved card api query " + sb.toString());
        return sb.toString();
    }

    public static String getDeleteSavedCardPayload(String cardId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("card_id", cardId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The base already ends in "?", so transaction_type is the first query parameter. No token is
     * added.
     */
    public static String getTransactionHistoryUrl(String strEntityName) {
        StringBuilder sb = new StringBuilder(transactionHistoryListUrl);
        sb.append("transaction_type=").append(strEntityName);
        Dump.i("QueryBuilder", "Transaction api url" + sb.toString());
        return sb.toString();
    }

    /**
     * The id is appended directly as the last path segment, with no query string.
     */
    public static String getTransactionHistoryDetailUrl(String id) {
        StringBuilder sb = new StringBuilder(transactionDetailUrl);
        sb.append(id);
        Dump.i("QueryBuilder", "Transaction Detail api url" + sb.toString());
        return sb.toString();
    }

    /**
     * Both ids go into the path as ride id, then ride leg id, then "/stopover_suggestions",
     * followed by the token.
     */
    public static String getStopoverSuggestionsApiUrl(String rydeId, String rydeLegId) {
        StringBuilder sb = new StringBuilder(stopoverSuggestionsBaseUrl);
        sb.append(rydeId).append("/").append(rydeLegId).append("/stopover_suggestions");
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "Stopover suggestions api url " + sb.toString());
        return sb.toString();
    }

    /**
     * Sends only the place id of each stopover's city, in list order. A null or empty list gives
     * "{}" with no stopovers key.
     */
    public static String getStopoverSuggestionsApiPayload(List<LocationData> stopOverList) {
        Dump.i("QueryBuilder", "stopOverList " + stopOverList);
        JSONObject jsonObject = new JSONObject();
        if (stopOverList != null && stopOverList.size() > 0) {
            JSONArray jArray = new JSONArray();
            for (LocationData stopover : stopOverList) {
                jArray.put(stopover.getCity().getPlaceId());
            }

            try {
                jsonObject.put("stopovers", jArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Dump.i("QueryBuilder", "Stopover suggestions api payload" + jsonObject.toString());
        return jsonObject.toString();
    }

    public static String getRouteAlertsUrl() {
        StringBuilder sb = new StringBuilder(searchAlertUrl);
        sb.append("?").append("access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "getRouteAlertsUrl " + sb.toString());
        return sb.toString();
    }

    public static String getCreateRouteAlertUrl() {
        StringBuilder sb = new StringBuilder(createRouteAlertUrl);
        sb.append("?access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "getCreateRouteAlertUrl " + sb.toString());
        return sb.toString();
    }

    /**
     * The alert id follows the delete base directly, and the token is the only query parameter.
     */
    public static String getDeleteRouteAlertUrl(String alertId) {
        StringBuilder sb = new StringBuilder(deleteAlertUrl);
        sb.append(alertId).append("?access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "getDeleteRouteAlertUrl " + sb.toString());
        return sb.toString();
    }

    public static String getCreateRouteAlertPayload(String searchId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("search_id", searchId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "create alert PayLoad " + jsonObject);
        return jsonObject.toString();
    }

    public static String getBadgeCountUrl() {
        StringBuilder sb = new StringBuilder(badgeCounterUrl);
        sb.append("?access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "getBadgeCountUrl " + sb.toString());
        return sb.toString();
    }

    public static String getVerificationCallUrl() {
        StringBuilder sb = new StringBuilder(verificationCallUrl);
        sb.append("?access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "getVerificationCallUrl" + sb.toString());
        return sb.toString();
    }

    /**
     * The passed URL must already contain a query string, because the token is joined with "&".
     */
    public static String getWalletBalanceUrl(String WALLET_MONEY_URL) {
        StringBuilder sb = new StringBuilder(WALLET_MONEY_URL);
        sb.append("&access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "getWalletBalanceUrl " + sb.toString());
        return sb.toString();
    }

    /**
     * Reads the bank account list from the payout preferences base with the token added.
     */
    public static String getBankAccountListUrl() {
        StringBuilder sb = new StringBuilder(payoutPreferencesUrl);
        sb.append("?access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "getBankAccountListUrl" + sb.toString());
        return sb.toString();
    }

    /**
     * Returned without a token, unlike getBankAccountListUrl.
     */
    public static String createBankAccountListUrl() {
        return bankAccountsUrl;
    }

    /**
     * The token is joined with "?", so the passed URL must not yet have a query string. Example:
     * amount 500 appends "?access_token=<token>&amount=500".
     */
    public static String getAddMoneyWebViewUrl(String ADD_MONEY_URL, int amount) {
        StringBuilder sb = new StringBuilder(ADD_MONEY_URL);
        sb.append("?access_token=").append(StorageManager.getAccessToken()).append("&amount=").append(amount);
        Dump.i("QueryBuilder", "AddMoneyWebViewUrl" + sb.toString());
        return sb.toString();
    }

    /**
     * Joins the token with "&", so the passed URL must already have a query string, unlike
     * getAddMoneyWebViewUrl.
     */
    public static String getAddMoneyInWalletUrl(String ADD_MONEY_CREATE_TXN_URL) {
        StringBuilder sb = new StringBuilder(ADD_MONEY_CREATE_TXN_URL);
        sb.append("&access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "getAddMoneyInWalletUrl " + sb.toString());
        return sb.toString();
    }

    /**
     * The ride leg id sits before "/create" on the seat request base; the seat count and full-car
     * flag go in the body.
     */
    public static String getCreateSeatRequestUrl(String rideLegId) {
        StringBuilder sb = new StringBuilder(createSeatRequestUrl);
        sb.append(rideLegId).append("/create");
        sb.append("?access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "getCreateSeatRequestUrl " + sb.toString());
        return sb.toString();
    }

    /**
     * Sends the number of seats as num_seats_requested and the full-car choice as is_full_car.
     */
    public static String getCreateSeatRequestPayload(int seatCount, boolean hasSelectedFullCar) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("num_seats_requested", seatCount);
            jsonObject.put("is_full_car", hasSelectedFullCar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "getTransferCartPayload " + jsonObject);
        return jsonObject.toString();
    }

    /**
     * Produces the same string as getCancelRequestQuery for the same id.
     */
    public static String getCancelSeatRequestUrl(String requestId) {
        StringBuilder sb = new StringBuilder(rideLegSeatRequestUrl);
        sb.append(requestId).append("/cancel");
        sb.append("?access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "getCreateSeatRequestUrl " + sb.toString());
        return sb.toString();
    }

    public static String getTransferCartUrl() {
        StringBuilder sb = new StringBuilder(transferCartUrl);
        sb.append("?access_token=").append(StorageManager.getAccessToken());
        Dump.i("QueryBuilder", "getTransferCartUrl " + sb.toString());
        return sb.toString();
    }

    /**
     * The requestId argument is sent as cart_id.
     */
    public static String getTransferCartPayload(String requestId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cart_id", requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Dump.i("QueryBuilder", "getTransferCartPayload " + jsonObject);
        return jsonObject.toString();
    }
}
