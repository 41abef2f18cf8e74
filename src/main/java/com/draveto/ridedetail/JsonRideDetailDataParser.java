package com.draveto.ridedetail;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.grabride.JsonRideListingDataParser;
import com.draveto.launch.UserData;
import com.draveto.payment.CreatePromoCodeData;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a ride's detail (the booking view of a ride leg, or the same after modifying a booking)
 * and parses the bottom section (booking options, cart, promo code) that the cart and promo code
 * calls also return.
 * <p>
 * sectionTop holds, in order and each only when present: the driver (UserData), the RideLeg, the
 * seat layout (BookSeatDataSection.SeatLayoutSection), the Preferences, the CoPassengersSection and
 * the remarks (RideDetailSection.Remarks).
 */
public class JsonRideDetailDataParser extends BaseDataParser implements BaseDataListener {
    private final String tag = "JsonRideDetailDataParser";
    private final String responseKey = "response";
    private final Gson gson = new Gson();
    private RideDetailDataListener listener;

    public void getRideDetailData(RydeBaseActivity activity, Context context, RideDetailDataListener listener, String url, String body) {
        this.listener = listener;
        if (activity != null) {
            activity.setNetworkRequestHandle(post(activity, context, url, body, this));
        }
    }

    /**
     * The listener always gets a section carrying errorData; its parts are null when the reply
     * has no "response" object.
     */
    @Override
    public void dataReceived(ErrorData errorData, JSONObject json) {
        RideDetailSection section = new RideDetailSection();
        section.setErrorData(errorData);
        try {
            if (json != null && !json.isNull(responseKey) && json.get(responseKey) instanceof JSONObject) {
                JSONObject response = json.getJSONObject(responseKey);
                section.setSectionTop(parseSectionTop(response));
                if (!response.isNull("section_bottom")) {
                    section.setSectionBottom(parseSectionBottom(response.getJSONObject("section_bottom")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Dump.i(tag, "ride detail " + section);
        listener.dataReceived(errorData, section);
    }

    private List<Object> parseSectionTop(JSONObject response) throws JSONException {
        List<Object> top = new ArrayList<>();
        if (!response.isNull("driver")) {
            top.add(gson.fromJson(response.getJSONObject("driver").toString(), UserData.class));
        }
        if (!response.isNull("ride_leg")) {
            top.add(new JsonRideListingDataParser().getRideLeg(response.getJSONObject("ride_leg")));
        }
        if (!response.isNull("seat_layout")) {
            top.add(parseSeatLayout(response.getJSONObject("seat_layout")));
        }
        if (!response.isNull("preferences")) {
            JSONObject jPreferences = response.getJSONObject("preferences");
            Preferences preferences = new Preferences();
            preferences.title = jPreferences.optString("title", null);
            preferences.setCustomValues(gson.<ArrayList<Preferences.Preference>>fromJson(jPreferences.getJSONArray("values").toString(),
                    new TypeToken<ArrayList<Preferences.Preference>>() {
                    }.getType()));
            top.add(preferences);
        }
        if (!response.isNull("co_passengers")) {
            JSONObject jCoPassengers = response.getJSONObject("co_passengers");
            CoPassengersSection coPassengers = new CoPassengersSection();
            coPassengers.title = jCoPassengers.optString("title", null);
            coPassengers.coPassengerList = gson.fromJson(jCoPassengers.getJSONArray("values").toString(),
                    new TypeToken<ArrayList<UserData>>() {
                    }.getType());
            top.add(coPassengers);
        }
        if (!response.isNull("remarks")) {
            top.add(gson.fromJson(response.getJSONObject("remarks").toString(), RideDetailSection.Remarks.class));
        }
        return top;
    }

    /**
     * The seats and title as JsonBookSeatDataParser reads them, plus the selection state: whether
     * seats may be picked, the seats held in the cart, and the seat counts offered.
     */
    private BookSeatDataSection.SeatLayoutSection parseSeatLayout(JSONObject object) throws JSONException {
        BookSeatDataSection.SeatLayoutSection layout = new JsonBookSeatDataParser().parseSeatLayoutSection(object);
        layout.setSubTitle(object.optString("sub_title", null));
        layout.setSeatLayoutDisabled(object.optBoolean("seat_layout_disabled"));
        layout.setDisabledReason(object.optString("disabled_reason", null));
        layout.setMaxBookableSeats(object.optInt("max_bookable_seats"));
        layout.setSeatCountSelectionDisabled(object.optBoolean("seat_count_selection_disabled"));
        layout.setBookableWarningText(object.optString("bookable_warning_text", null));
        if (!object.isNull("popup")) {
            layout.setPopup(gson.fromJson(object.getJSONObject("popup").toString(), BookSeatDataSection.SeatLayoutSectionPopup.class));
        }
        if (!object.isNull("selected_ride_seat_ids")) {
            layout.setSelectedSeatsIdsList(gson.<ArrayList<String>>fromJson(object.getJSONArray("selected_ride_seat_ids").toString(),
                    new TypeToken<ArrayList<String>>() {
                    }.getType()));
        }
        if (!object.isNull("seat_selection_array")) {
            layout.setSeatSelectionArrayItemList(gson.<ArrayList<BookSeatDataSection.SeatSelectionArrayItem>>fromJson(
                    object.getJSONArray("seat_selection_array").toString(),
                    new TypeToken<ArrayList<BookSeatDataSection.SeatSelectionArrayItem>>() {
                    }.getType()));
        }
        return layout;
    }

    /**
     * The booking footer: booking options, the cart (cart_details), the promo code and the
     * server's popups. Every key is optional.
     */
    public RideDetailSection.SectionBottom parseSectionBottom(JSONObject json) throws JSONException {
        RideDetailSection.SectionBottom bottom = new RideDetailSection.SectionBottom();
        if (!json.isNull("booking_options") && json.get("booking_options") instanceof JSONArray) {
            bottom.setBookingOptions(new JsonBookSeatDataParser().parseBookingOptions(json.getJSONArray("booking_options")));
        }
        if (!json.isNull("cart_details") && json.get("cart_details") instanceof JSONObject) {
            bottom.setCartDetails(new JsonSelectSeatDataParser().getSelectedSeatMeta(json.getJSONObject("cart_details")));
        }
        if (!json.isNull("promo_code") && json.get("promo_code") instanceof JSONObject) {
            JSONObject jPromo = json.getJSONObject("promo_code");
            RideDetailSection.SectionBottom.PromoCode promoCode = new RideDetailSection.SectionBottom.PromoCode();
            promoCode.setTitle(jPromo.optString("title", null));
            promoCode.setSubTitle(jPromo.optString("sub_title", null));
            promoCode.setPromoCodeApplied(jPromo.optBoolean("is_applied"));
            promoCode.setPromoCodeId(jPromo.optString("promocode_id", null));
            bottom.setPromoCode(promoCode);
        }
        bottom.setPopupInfo(parsePopup(json, "popup_info"));
        bottom.setErrorPopup(parsePopup(json, "error_popup"));
        bottom.setPromoErrorPopup(parsePopup(json, "promo_error_popup"));
        if (!json.isNull("error_message")) {
            bottom.setError_message(json.getString("error_message"));
        }
        return bottom;
    }

    private CreatePromoCodeData.PopupInfo parsePopup(JSONObject json, String key) throws JSONException {
        if (json.isNull(key) || !(json.get(key) instanceof JSONObject)) {
            return null;
        }
        return gson.fromJson(json.getJSONObject(key).toString(), CreatePromoCodeData.PopupInfo.class);
    }
}
