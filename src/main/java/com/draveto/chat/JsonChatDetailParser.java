/*
 * Turns a dialog JSON object into a ChatDetail with org.json, field by field: chatDialogParse
 * reads the top level, parseUser each participant and the header's user, and parseActionHeader the
 * action header, whose detail uses parseRideLeg and parseMeta. Nested objects whose shape matches
 * a model class (times, locations, statuses, rejection reasons) are mapped by Gson from their JSON
 * text instead. A missing string becomes null, a missing number 0 and a missing boolean false,
 * except is_calling_enabled, which defaults to true; a missing optional object or array leaves its
 * field unset.
 */
package com.draveto.chat;

import com.google.gson.Gson;
import com.draveto.commonui.RydeStatusData;
import com.draveto.myride.PassengerRide;
import com.draveto.ridedetail.JsonBookSeatDataParser;
import com.draveto.ridedetail.RideLeg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one chat dialog: a booking request between a passenger and a driver, with the other
 * party, the ride leg, what the viewer may do next (action_header) and the request's meta.
 */
public class JsonChatDetailParser {

    /**
     * Keys of the dialog and its action header; the user, ride-leg and meta keys are written
     * inline in their parsers, apart from id and klass.
     */
    private final String idKey = "id";
    private final String chatEngineIdKey = "chat_engine_id";
    private final String chatEngineDialogIdKey = "chat_engine_dialog_id";
    private final String participantsKey = "participants";
    private final String actionHeaderKey = "action_header";
    private final String klassKey = "klass";
    private final String titleKey = "title";
    private final String detailKey = "detail";
    private final String userKey = "user";
    private final String actionablesKey = "actionables";
    private final String rideLegKey = "ride_leg";
    private final String metaKey = "meta";
    private final String requestStatusKey = "request_status";
    private final String rydeStatusesKey = "ryde_statuses";
    private final String currentRydeStatusKey = "current_ryde_status";
    private final String isCallingEnabledKey = "is_calling_enabled";
    private final String callDisabledReasonKey = "call_disabled_reason";
    private final String bookedSeatCountKey = "booked_seat_count";
    private final String myLastMessageKey = "my_last_message";
    private final String incomingKey = "incoming";
    private final String createdAtKey = "created_at";
    private final String seatCountKey = "seat_count";
    private final String rejectionReasonsKey = "rejection_reasons";

    /**
     * One Gson instance serves every nested mapping of this parser.
     */
    private final Gson gson = new Gson();

    /**
     * JSONException is thrown when a participants or ryde_statuses entry is not a JSON object;
     * objects are checked with optJSONObject before getJSONObject, so those reads cannot throw.
     */
    public ChatDetail chatDialogParse(JSONObject jDialog) throws JSONException {
        ChatDetail chatDetail = new ChatDetail();
        chatDetail.setDialogId(jDialog.optString(idKey, null));
        chatDetail.setChatEngineId(jDialog.optString(chatEngineIdKey, null));
        chatDetail.setChatEngineDialogId(jDialog.optString(chatEngineDialogIdKey, null));
        JSONArray jParticipants = jDialog.optJSONArray(participantsKey);
        // Set only when the array exists: an empty array gives an empty list, a missing one leaves
        // the field unset; the server's order is kept.
        if (jParticipants != null) {
            ArrayList<ChatDetail.ParticipentUsers> participants = new ArrayList<>();
            for (int i = 0; i < jParticipants.length(); i++) {
                participants.add(parseUser(jParticipants.getJSONObject(i)));
            }
            chatDetail.setParticipentUserses(participants);
        }
        // A missing action_header, or one that is not an object, leaves the header unset.
        if (jDialog.optJSONObject(actionHeaderKey) != null) {
            chatDetail.setActionHeader(parseActionHeader(jDialog.getJSONObject(actionHeaderKey)));
        }
        chatDetail.setMyLastMessage(jDialog.optString(myLastMessageKey, null));
        // A missing incoming reads as false.
        chatDetail.setInComing(jDialog.optBoolean(incomingKey));
        if (jDialog.optJSONObject(createdAtKey) != null) {
            // Gson maps the object from its text into the RideLeg.RideTime model also used for the
            // ride leg's start_time.
            chatDetail.setCreatedAt(gson.fromJson(jDialog.getJSONObject(createdAtKey).toString(), RideLeg.RideTime.class));
        }
        // A missing seat_count reads as 0.
        chatDetail.setSeatCount(jDialog.optInt(seatCountKey));
        if (jDialog.optJSONObject(rejectionReasonsKey) != null) {
            // The CancellationReasonDetail that BookingRequestFragment hands to the reject dialog
            // through getRejectionReasonDetail.
            chatDetail.setRejectionReasonDetail(gson.fromJson(jDialog.getJSONObject(rejectionReasonsKey).toString(), PassengerRide.CancellationReasonDetail.class));
        }
        return chatDetail;
    }

    /**
     * {user_id, name, first_name, image, image_medium, klass, user_chat_id, rating, phone_number,
     * age, gender, occupation}
     */
    private ChatDetail.ParticipentUsers parseUser(JSONObject jUser) {
        ChatDetail.ParticipentUsers user = new ChatDetail.ParticipentUsers();
        user.setUserId(jUser.optString("user_id", null));
        user.setName(jUser.optString("name", null));
        user.setUserFirstName(jUser.optString("first_name", null));
        user.setImage(jUser.optString("image", null));
        user.setImageMedium(jUser.optString("image_medium", null));
        user.setKlass(jUser.optString(klassKey, null));
        user.setUserChatId(jUser.optString("user_chat_id", null));
        // optInt truncates a decimal rating, e.g. 4.7 gives 4; a missing one gives 0.
        user.setRating(jUser.optInt("rating"));
        user.setPhoneNumber(jUser.optString("phone_number", null));
        // Kept as a string, as the server sends it.
        user.setAge(jUser.optString("age", null));
        user.setGender(jUser.optString("gender", null));
        user.setOccupation(jUser.optString("occupation", null));
        return user;
    }

    private ChatDetail.ActionHeader parseActionHeader(JSONObject jHeader) throws JSONException {
        ChatDetail.ActionHeader header = new ChatDetail.ActionHeader();
        // klass and title are set even when there is no detail, in which case the header is
        // returned without one.
        header.setKlass(jHeader.optString(klassKey, null));
        header.setTitle(jHeader.optString(titleKey, null));
        JSONObject jDetail = jHeader.optJSONObject(detailKey);
        if (jDetail == null) {
            return header;
        }
        ChatDetail.ActionHeaderDetails detail = new ChatDetail.ActionHeaderDetails();
        if (jDetail.optJSONObject(userKey) != null) {
            detail.setUser(parseUser(jDetail.getJSONObject(userKey)));
        }
        // Actionables are kept as plain strings in the server's order.
        JSONArray jActionables = jDetail.optJSONArray(actionablesKey);
        if (jActionables != null) {
            ArrayList<String> actionables = new ArrayList<>();
            for (int i = 0; i < jActionables.length(); i++) {
                actionables.add(jActionables.getString(i));
            }
            detail.setActionAbles(actionables);
        }
        if (jDetail.optJSONObject(rideLegKey) != null) {
            detail.setChatRideLeg(parseRideLeg(jDetail.getJSONObject(rideLegKey)));
        }
        if (jDetail.optJSONObject(metaKey) != null) {
            detail.setMeta(parseMeta(jDetail.getJSONObject(metaKey)));
        }
        detail.setRequestStatus(jDetail.optString(requestStatusKey, null));
        JSONArray jStatuses = jDetail.optJSONArray(rydeStatusesKey);
        if (jStatuses != null) {
            ArrayList<RydeStatusData> statuses = new ArrayList<>();
            for (int i = 0; i < jStatuses.length(); i++) {
                statuses.add(gson.fromJson(jStatuses.getJSONObject(i).toString(), RydeStatusData.class));
            }
            detail.setRydeStatusDatas(statuses);
        }
        if (jDetail.optJSONObject(currentRydeStatusKey) != null) {
            detail.setCurrentRydeStatusData(gson.fromJson(jDetail.getJSONObject(currentRydeStatusKey).toString(), RydeStatusData.class));
        }
        // Calling stays enabled unless the server sends false.
        detail.setIsCallingEnabled(jDetail.optBoolean(isCallingEnabledKey, true));
        detail.setCallDisbledReason(jDetail.optString(callDisabledReasonKey, null));
        // A missing booked_seat_count reads as 0.
        detail.setBookedSeatCount(jDetail.optInt(bookedSeatCountKey));
        // Attached only once the detail is filled in.
        header.setActionHeaderDetail(detail);
        return header;
    }

    /**
     * {id, source, destination, source_variant, destination_variant, start_time, price, distance}
     */
    private ChatDetail.ChatRideLeg parseRideLeg(JSONObject jRideLeg) throws JSONException {
        ChatDetail.ChatRideLeg rideLeg = new ChatDetail.ChatRideLeg();
        rideLeg.setId(jRideLeg.optString(idKey, null));
        rideLeg.setSource(jRideLeg.optString("source", null));
        rideLeg.setDestination(jRideLeg.optString("destination", null));
        // Each variant is mapped only when it is a JSON object; otherwise only the plain source or
        // destination string is set.
        if (jRideLeg.optJSONObject("source_variant") != null) {
            rideLeg.setSplittedSource(gson.fromJson(jRideLeg.getJSONObject("source_variant").toString(), RideLeg.SourceDestinationLocation.class));
        }
        if (jRideLeg.optJSONObject("destination_variant") != null) {
            rideLeg.setSplittedDestination(gson.fromJson(jRideLeg.getJSONObject("destination_variant").toString(), RideLeg.SourceDestinationLocation.class));
        }
        if (jRideLeg.optJSONObject("start_time") != null) {
            rideLeg.setStartTime(gson.fromJson(jRideLeg.getJSONObject("start_time").toString(), RideLeg.RideTime.class));
        }
        // optInt truncates, e.g. a price of 149.9 gives 149; a missing price gives 0.
        rideLeg.setPrice(jRideLeg.optInt("price"));
        // A missing distance gives 0, and the double is narrowed to float.
        rideLeg.setDistance((float) jRideLeg.optDouble("distance", 0));
        return rideLeg;
    }

    /**
     * {ride_leg_seat_request_id, product_type_name, goto_pg, pg_url, cod_url, user_mobile, cart_id,
     * success, outer_action_text, booking_options}
     */
    private ChatDetail.Meta parseMeta(JSONObject jMeta) {
        ChatDetail.Meta meta = new ChatDetail.Meta();
        meta.setRideLegSeatRequestId(jMeta.optString("ride_leg_seat_request_id", null));
        meta.setProductTypeName(jMeta.optString("product_type_name", null));
        // goto_pg and success read as false when missing.
        meta.setGotoPg(jMeta.optBoolean("goto_pg"));
        meta.setPgUrl(jMeta.optString("pg_url", null));
        meta.setCodUrl(jMeta.optString("cod_url", null));
        meta.setUserMobile(jMeta.optString("user_mobile", null));
        meta.setCartId(jMeta.optString("cart_id", null));
        meta.setSuccess(jMeta.optBoolean("success"));
        meta.setOuterActionText(jMeta.optString("outer_action_text", null));
        if (jMeta.optJSONArray("booking_options") != null) {
            // booking_options are read by JsonBookSeatDataParser rather than here.
            meta.setBookingOptions(new JsonBookSeatDataParser().parseBookingOptions(jMeta.optJSONArray("booking_options")));
        }
        return meta;
    }
}
