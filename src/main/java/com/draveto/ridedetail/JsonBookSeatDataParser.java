/*
 * Fetches or posts book-seat screen data and turns the JSON reply into a BookSeatDataSection for
 * an IBookSeatDataListener. getBookSeatScreenData and updateBookSeatScreenData store the listener
 * and issue a GET or a POST, passing this parser as the reply handler, and give the request handle
 * to the activity. dataReceived runs parseData, which reads booking options through Gson, the ride
 * leg through JsonRideListingDataParser and each seat through JsonSeatLayoutDataParser. The
 * listener field is overwritten on each call, so a reply goes to the most recently registered
 * listener.
 */
package com.draveto.ridedetail;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.grabride.JsonRideListingDataParser;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to get the book seat data from the server
 */
public class JsonBookSeatDataParser extends BaseDataParser implements BaseDataListener {
    private final String tag = "JsonBookSeatDataParser";

    /**
     * JSON keys read from the reply. responseKey holds an array whose first element carries the
     * other sections.
     */
    private final String responseKey = "response";
    private final String rideLegKey = "ride_leg";
    private final String seatLayoutKey = "seat_layout";
    private final String titleKey = "title";
    private final String typeKey = "type";
    private final String seatsKey = "seats";
    private final String bookingOptionsKey = "booking_options";
    private IBookSeatDataListener listener;
    /**
     * Keeps the last parsed result between replies. A reply without JSON therefore reports the
     * previous section.
     */
    private BookSeatDataSection section;

    public void getBookSeatScreenData(RydeBaseActivity activity, IBookSeatDataListener dataListener, String url) {
        listener = dataListener;
        // With a null activity no request is sent, so the listener is never called back.
        if (activity != null) {
            activity.setNetworkRequestHandle(get(activity, url, this));
        }
    }

    public void updateBookSeatScreenData(RydeBaseActivity activity, Context context, IBookSeatDataListener dataListener, String url, String requestJson) {
        listener = dataListener;
        if (activity != null) {
            activity.setNetworkRequestHandle(post(activity, context, url, requestJson, this));
        }
    }

    private BookSeatDataSection parseData(JSONObject json) throws JSONException {
        BookSeatDataSection bookSeatDataSection = null;
        // Returns null when response is missing, null or not an array. An empty array yields an
        // empty section, and only element 0 is read, so any later elements are ignored.
        if ((!json.isNull(responseKey)) && (json.get(responseKey) instanceof JSONArray)) {
            bookSeatDataSection = new BookSeatDataSection();
            JSONArray array = json.getJSONArray(responseKey);
            if (array.length() > 0) {
                JSONObject bookSeatDataSectionObject = array.getJSONObject(0);

                // Each section is optional and is set only when it is present with the expected
                // type. A value of any other type leaves that part unset rather than failing.
                if ((!bookSeatDataSectionObject.isNull(bookingOptionsKey)) && (bookSeatDataSectionObject.get(bookingOptionsKey) instanceof JSONArray)) {
                    JSONArray rideLegArray = bookSeatDataSectionObject.getJSONArray(bookingOptionsKey);
                    Dump.i(tag, "Booking options :- " + rideLegArray);
                    bookSeatDataSection.setBookingOptions(parseBookingOptions(rideLegArray));
                }

                if ((!bookSeatDataSectionObject.isNull(rideLegKey)) && (bookSeatDataSectionObject.get(rideLegKey) instanceof JSONObject)) {
                    JSONObject rideLegObject = bookSeatDataSectionObject.getJSONObject(rideLegKey);
                    bookSeatDataSection.setRideLeg(new JsonRideListingDataParser().getRideLeg(rideLegObject));
                }
                if ((!bookSeatDataSectionObject.isNull(seatLayoutKey)) && (bookSeatDataSectionObject.get(seatLayoutKey) instanceof JSONObject)) {
                    JSONObject seatLayoutObject = bookSeatDataSectionObject.getJSONObject(seatLayoutKey);
                    bookSeatDataSection.setSeatLayoutSection(parseSeatLayoutSection(seatLayoutObject));
                }
            }
        }
        return bookSeatDataSection;
    }

    public BookSeatDataSection.SeatLayoutSection parseSeatLayoutSection(JSONObject object) {
        BookSeatDataSection.SeatLayoutSection seatLayoutSection = new BookSeatDataSection.SeatLayoutSection();
        try {
            if (!object.isNull(titleKey)) {
                seatLayoutSection.setTitle(object.getString(titleKey));
            }
            if (!object.isNull(typeKey)) {
                seatLayoutSection.setType(object.getString(typeKey));
            }
            // The list is set only after every seat has parsed. One bad seat throws into the
            // catch, which drops the whole seat list but keeps any title and type already read.
            if ((!object.isNull(seatsKey)) && (object.get(seatsKey) instanceof JSONArray)) {
                JSONArray seatArray = object.getJSONArray(seatsKey);
                List<Seat> seatList = new ArrayList<>();
                for (int i = 0, length = seatArray.length(); i < length; i++) {
                    JSONObject seatObject = seatArray.getJSONObject(i);
                    Seat eachSeat = new JsonSeatLayoutDataParser().parseSeatData(seatObject);
                    seatList.add(eachSeat);
                }
                seatLayoutSection.setSeatList(seatList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seatLayoutSection;
    }

    public ArrayList<BookSeatDataSection.BookingOption> parseBookingOptions(JSONArray jsonArray){
        Gson gson = new GsonBuilder()
                .create();

        ArrayList<BookSeatDataSection.BookingOption> list = null;
        try {
            // Because the parameter is declared as JSONArray, both instanceof tests are true for a
            // non-null argument, so the JSONArrayInstrumentation and GsonInstrumentation branches
            // are the ones taken. A null argument throws, and the catch then leaves list null.
            String json = !(jsonArray instanceof JSONArray) ? jsonArray.toString() : JSONArrayInstrumentation.toString((JSONArray) jsonArray);
            BookSeatDataSection.BookingOption[] groupArray = !(gson instanceof Gson)
                    ? gson.fromJson(json, BookSeatDataSection.BookingOption[].class)
                    : GsonInstrumentation.fromJson((Gson) gson, json, BookSeatDataSection.BookingOption[].class);
            // The result is copied into a new ArrayList because Arrays.asList returns a fixed-size
            // view. The method returns null if the conversion failed.
            list = new ArrayList<>(Arrays.asList(groupArray));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    @Override
    public void dataReceived(ErrorData errorData, JSONObject json) {
        if (json != null) {
            try {
                // If parseData throws, section keeps its earlier value, and that value is passed
                // on with the error data.
                section = parseData(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.dataReceived(errorData, section);
        } else {
            // With no JSON, the listener still gets the error data, together with whatever section
            // an earlier reply left behind.
            listener.dataReceived(errorData, section);
        }
    }
}
