/*
 * Parses seat data from JSON, either as the handler of its own GET request or as a helper whose
 * public parse methods other parsers call directly. getSeatLayoutData stores the listener and
 * requests the URL. dataReceived then reads the response object, and parseData builds a
 * SelectSeatDialogData holding a grid seat list, a linear seat list and an available-seat count.
 * Every path builds each individual seat with parseSeatData.
 */
package com.draveto.ridedetail;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to get the seat layout data from the server.
 */
public class JsonSeatLayoutDataParser extends BaseDataParser implements BaseDataListener {
    private final String tag = "JsonSeatLayoutDataParser";

    /**
     * JSON keys read from the reply and from each seat object.
     */
    private final String responseKey = "response";
    private final String rowKey = "row";
    private final String columnKey = "column";
    private final String rideLegSeatIdKey = "ride_leg_seat_id";
    private final String statusKey = "status";
    private final String seatAngleKey = "seat_angle";
    private final String passengerNameKey = "passenger_name";
    private final String passengerImageKey = "passenger_image";
    private final String rideLegIdKey = "ride_leg_id";
    private final String rideSeatIdKey = "ride_seat_id";
    private final String productTypeIdKey = "product_type_id";
    private final String passengerIdKey = "passenger_id";
    private final String seatIdKey = "seat_id";
    private final String seatLayoutKey = "seat_layout";
    private final String linearSeatLayoutKey = "linear_seat_layout";
    private final String availableSeatsKey = "available_seats";


    /**
     * Set only by getSeatLayoutData; the helper parse methods never use it.
     */
    private SeatLayoutDataListener listener;

    public void getSeatLayoutData(RydeBaseActivity activity, SeatLayoutDataListener dataListener, String url) {
        listener = dataListener;
        if (activity != null) {
            activity.setNetworkRequestHandle(get(activity, url, this));
        }
    }

    /**
     * Flattens a grid of rows into one list in row order: [[A, B], [C]] gives A, B, C. An empty
     * outer array or an empty row contributes nothing.
     */
    public List<Seat> parseSeatsData(JSONArray array) throws JSONException {
        List<Seat> seatList = new ArrayList<>();
        // Parsing stops at the first row or seat entry of an unexpected type
        for (int i = 0, length = array.length(); i < length && array.get(i) instanceof JSONArray; i++) {
            JSONArray secondArray = array.getJSONArray(i);
            for (int j = 0, secondArrayLength = secondArray.length(); j < secondArrayLength && secondArray.get(j) instanceof JSONObject; j++) {
                JSONObject seatObject = secondArray.getJSONObject(j);
                seatList.add(parseSeatData(seatObject));
            }

        }
        return seatList;
    }

    /**
     * Each field is set only when its key is present and not JSON null; otherwise the Seat keeps
     * its own default. getInt also converts numeric strings such as "3". A value that cannot be
     * converted throws JSONException to the caller, which aborts the whole list being built.
     */
    public Seat parseSeatData(JSONObject seatObject) throws JSONException {
        Seat seat = new Seat();

        if (!seatObject.isNull(rowKey))
            seat.setRow(seatObject.getInt(rowKey));

        if (!seatObject.isNull(columnKey))
            seat.setColumn(seatObject.getInt(columnKey));

        if (!seatObject.isNull(rideLegSeatIdKey))
            seat.setRideLegSeatId(seatObject.getString(rideLegSeatIdKey));

        if (!seatObject.isNull(statusKey))
            seat.setStatus(seatObject.getString(statusKey));

        if (!seatObject.isNull(seatAngleKey))
            seat.setSeatAngle(seatObject.getInt(seatAngleKey));

        if (!seatObject.isNull(passengerNameKey))
            seat.setPassengerName(seatObject.getString(passengerNameKey));

        if (!seatObject.isNull(passengerImageKey))
            seat.setPassengerImage(seatObject.getString(passengerImageKey));

        if (!seatObject.isNull(rideLegIdKey))
            seat.setRideLegId(seatObject.getString(rideLegIdKey));

        if (!seatObject.isNull(rideSeatIdKey))
            seat.setRideSeatId(seatObject.getString(rideSeatIdKey));

        if (!seatObject.isNull(productTypeIdKey))
            seat.setProductTypeId(seatObject.getString(productTypeIdKey));

        if (!seatObject.isNull(passengerIdKey))
            seat.setPassengerId(seatObject.getString(passengerIdKey));

        if (!seatObject.isNull(seatIdKey))
            seat.setSeatId(seatObject.getString(seatIdKey));

        Dump.i(tag, "seat "+ seat);

        return seat;
    }

    /**
     * Same traversal as parseSeatsData, but the result is declared as an ArrayList.
     */
    public ArrayList<Seat> parseSeatsDataFromJsonArray(JSONArray array) throws JSONException {
        ArrayList<Seat> seatList = new ArrayList<>();
        // Parsing stops at the first row or seat entry of an unexpected type
        for (int i = 0, length = array.length(); i < length && array.get(i) instanceof JSONArray; i++) {
            JSONArray secondArray = array.getJSONArray(i);
            for (int j = 0, secondArrayLength = secondArray.length(); j < secondArrayLength && secondArray.get(j) instanceof JSONObject; j++) {
                JSONObject seatObject = secondArray.getJSONObject(j);
                seatList.add(parseSeatData(seatObject));
            }

        }
        return seatList;
    }

    private SelectSeatDialogData parseData(JSONObject response) throws JSONException {
        SelectSeatDialogData data = null;
        // A non-null response always yields an object. Each part of it is left unset when its key
        // is absent or holds another type.
        if (response != null ) {
            data = new SelectSeatDialogData();
            if (!response.isNull(seatLayoutKey) && (response.get(seatLayoutKey) instanceof JSONArray)) {
                JSONArray seatArray = response.getJSONArray(seatLayoutKey);
                data.setSeatList(parseSeatsData(seatArray));
            }

            if (!response.isNull(linearSeatLayoutKey) && (response.get(linearSeatLayoutKey) instanceof JSONArray)) {
                JSONArray linearSeatArray = response.getJSONArray(linearSeatLayoutKey);
                ArrayList<Seat> seats = new ArrayList<>();
                // Unlike the grid layout, these entries are not type-checked. A non-object entry
                // throws, and dataReceived then reports null for the whole dialog data.
                for (int i = 0, length = linearSeatArray.length(); i < length; i++) {
                    JSONObject seatObject = linearSeatArray.getJSONObject(i);
                    Seat eachSeat = parseSeatData(seatObject);
                    seats.add(eachSeat);
                }
                data.setLinearSeatList(seats);
            }

            if (!response.isNull(availableSeatsKey))
                data.setAvailableSeats(response.getInt(availableSeatsKey));
        }
        return data;
    }

    @Override
    public void dataReceived(ErrorData errorData, JSONObject json) {
        SelectSeatDialogData selectSeatDialogData = null;
        if (json != null) {
            try {
                // The listener is always called. It receives null data when json is null, when
                // response is missing or not an object, or when parsing throws JSONException, and
                // the error data is passed through unchanged.
                if ((!json.isNull(responseKey)) && (json.get(responseKey) instanceof JSONObject)) {
                    JSONObject response = json.getJSONObject(responseKey);
                    selectSeatDialogData = parseData(response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        listener.dataReceived(errorData, selectSeatDialogData);
    }
}
