/*
 * Fetches and parses the user's ride lists and ride details. Each public request method stores its
 * listener, and request sets queryType and issues a GET with this object as the callback.
 * dataReceived then picks the parser and the listener by that stored type. List replies are read
 * field by field with optional getters, passing ride legs and chat dialogs to other parsers, while
 * detail replies are mapped mostly by Gson. Because queryType and the listeners are instance
 * fields, a new request on the same instance redirects the reply of an earlier one.
 */
package com.draveto.myride;

import android.content.Intent;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draveto.chat.JsonChatDetailParser;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.grabride.JsonRideListingDataParser;
import com.draveto.home.HomePageData;
import com.draveto.launch.UserData;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user's rides: a page of rides offered (also the route alert list), a page of rides
 * booked, the detail of one offered ride leg and the detail of one booking. One instance serves
 * one request; the method called decides which listener method gets the reply.
 */
public class JsonMyRidesDataParser extends BaseDataParser implements BaseDataListener {

	private final String	tag					= "JsonMyRidesDataParser";

	private final String	responseKey			= "response";
	private final String	headerTextKey		= "header_text";
	private final String	ridesKey			= "rides";
	private final String	nextPageKey			= "next_page_url";
	private final String	rideLegKey			= "ride_leg";
	private final String	statusKey			= "status";
	private final String	tenseKey			= "tense";
	private final String	cancelableKey		= "cancelable";
	private final String	isCancelledKey		= "is_cancelled";
	private final String	isRepeatKey			= "is_repeat";
	private final String	parentRideLegIdKey	= "parent_ride_leg_id";
	private final String	backgroundImageKey	= "background_image";
	private final String	actionableKey		= "actionable";
	private final String	cancellationReasonsKey	= "cancellation_reasons";
	private final String	acceptedPassengersKey	= "accepted_passengers";
	private final String	pendingPassengersKey	= "pending_passengers";
	private final String	driverKey			= "driver";
	private final String	orderIdKey			= "order_id";
	private final String	bookingStatusKey	= "booking_status";
	private final String	isOrderCancelledKey	= "is_order_cancelled";
	private final String	totalAmountKey		= "order_total_amount";
	private final String	paidAmountKey		= "order_paid_amount";
	private final String	discountedAmountKey	= "order_discounted_amount";
	private final String	strikeThroughKey	= "is_strikethrough";
	private final String	paymentModeKey		= "payment_mode";
	private final String	bookedSeatCountKey	= "booked_seat_count";
	private final String	partiallyCancellableKey	= "is_partially_cancellable";
	private final String	dialogKey			= "dialog";
	private final String	rideDetailKey		= "ride_detail";
	private final String	pendingRequestsKey	= "pending_requests";
	private final String	confirmedBookingsKey	= "confirmed_bookings";
	private final String	noCotravelerKey		= "no_cotraveler";
	private final String	orderKey			= "order";
	private final String	orderStatusKey		= "order_status";
	private final String	referenceNumberKey	= "reference_number";
	private final String	refundTitleKey		= "refund_title";
	private final String	refundAmountKey		= "refund_amount";
	private final String	fareBreakupKey		= "fare_breakup";

	private enum QUERY_TYPE {
		OWNER, PASSENGER, OWNER_DETAIL, PASSENGER_DETAIL
	}

	/**
	 * Set by request just before the GET; dataReceived reads it to route the reply.
	 */
	private QUERY_TYPE				queryType;
	/**
	 * Shared by the owner and passenger list requests; only one of the three listeners is used for
	 * each reply.
	 */
	private MyRideDataListener		listener;
	private MyRideDetailsDataListener	detailsListener;
	private RideDetailPassengerListener	passengerDetailListener;
	/**
	 * An actionable's Intent is built on the device, never read: Gson is kept off that type.
	 */
	private final Gson				gson				= new GsonBuilder().setExclusionStrategies(new IntentExclusion()).create();

	/**
	 * The owner list reply goes to dataReceivedOwnerSection.
	 */
	public void getMyRidesOwnerData(RydeBaseActivity activity, MyRideDataListener listener, String url) {
		this.listener = listener;
		request(activity, url, QUERY_TYPE.OWNER);
	}

	/**
	 * The passenger list reply goes to dataReceivedPassengerSection.
	 */
	public void getMyRidesPassengerData(RydeBaseActivity activity, MyRideDataListener listener, String url) {
		this.listener = listener;
		request(activity, url, QUERY_TYPE.PASSENGER);
	}

	/**
	 * The detail of an offered ride goes to the details listener.
	 */
	public void getMyRideDetails(RydeBaseActivity activity, MyRideDetailsDataListener listener, String url) {
		this.detailsListener = listener;
		request(activity, url, QUERY_TYPE.OWNER_DETAIL);
	}

	/**
	 * The detail of one booking goes to the passenger detail listener.
	 */
	public void getPassengerRideDetails(RydeBaseActivity activity, RideDetailPassengerListener listener, String url) {
		this.passengerDetailListener = listener;
		request(activity, url, QUERY_TYPE.PASSENGER_DETAIL);
	}

	private void request(RydeBaseActivity activity, String url, QUERY_TYPE queryType) {
		this.queryType = queryType;
		// With a null activity no request is made, and no listener is ever called.
		if (activity != null) {
			activity.setNetworkRequestHandle(get(activity, url, this));
		}
	}

	@Override
	public void dataReceived(ErrorData errorData, JSONObject jFullObject) {
		Dump.i(tag, "jFullObject " + jFullObject);
		// optJSONObject gives null for a missing or non-object response, so an error reply reaches
		// the listener with null data.
		JSONObject jResponse = jFullObject != null ? jFullObject.optJSONObject(responseKey) : null;
		try {
			// A JSONException from the list parsers is caught below; in that case no listener
			// method runs for this reply.
			switch (queryType) {
				case OWNER:
					listener.dataReceivedOwnerSection(errorData, jResponse == null ? null : parseOwnerSection(jResponse));
					break;
				case PASSENGER:
					listener.dataReceivedPassengerSection(errorData, jResponse == null ? null : parsePassengerSection(jResponse));
					break;
				case OWNER_DETAIL:
					detailsListener.dataReceived(errorData, jResponse == null ? null : parseOwnerRydeDetail(jResponse));
					break;
				case PASSENGER_DETAIL:
					passengerDetailListener.dataReceived(errorData, jResponse == null ? null : parsePassengerRydeDetail(jResponse));
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * {header_text, rides:[owner ride], next_page_url}
	 */
	public OwnerRideSection parseOwnerSection(JSONObject jResponse) throws JSONException {
		OwnerRideSection section = new OwnerRideSection();
		// optString with a null fallback returns null for an absent key rather than an empty
		// string.
		section.setHeaderText(jResponse.optString(headerTextKey, null));
		section.setNextPageUrl(jResponse.optString(nextPageKey, null));
		List<OwnerRide> rides = new ArrayList<>();
		JSONArray jRides = jResponse.optJSONArray(ridesKey);
		// A missing rides array gives an empty list, never null.
		for (int i = 0; jRides != null && i < jRides.length(); i++) {
			// A non-object element throws and drops the whole page.
			rides.add(parseOwnerRide(jRides.getJSONObject(i)));
		}
		section.setOwnerRideList(rides);
		return section;
	}

	private OwnerRide parseOwnerRide(JSONObject jRide) throws JSONException {
		OwnerRide ride = new OwnerRide();
		// The leg is parsed by the ride-listing parser, so legs read the same here as in listings.
		if (jRide.optJSONObject(rideLegKey) != null) {
			ride.setRideLeg(new JsonRideListingDataParser().getRideLeg(jRide.getJSONObject(rideLegKey)));
		}
		ride.setStatus(jRide.optString(statusKey, null));
		ride.setTense(jRide.optString(tenseKey, null));
		// Absent booleans read as false and absent numbers as 0.
		ride.setCancelable(jRide.optBoolean(cancelableKey));
		ride.setIsCancelled(jRide.optBoolean(isCancelledKey));
		ride.setIsRepeat(jRide.optBoolean(isRepeatKey));
		ride.setParentRideLegId(jRide.optString(parentRideLegIdKey, null));
		ride.setBackground_image(jRide.optString(backgroundImageKey, null));
		// The actionable and the cancellation reasons go through Gson with the Intent exclusion.
		ride.setActionableButton(parseActionable(jRide.optJSONObject(actionableKey)));
		ride.setCancellationReasonDetail(parseReasons(jRide.optJSONObject(cancellationReasonsKey)));
		// Accepted and pending passengers share one shape; a missing array gives an empty list.
		ride.setAcceptedPassengers(parsePassengers(jRide.optJSONArray(acceptedPassengersKey)));
		ride.setPendingPassengers(parsePassengers(jRide.optJSONArray(pendingPassengersKey)));
		return ride;
	}

	/**
	 * A passenger of an offered ride: {id, name, image, rating, phone_number, source, destination,
	 * ride_leg_passenger_id, payment_mode, dialog}.
	 */
	private List<OwnerRide.PassengerDetails> parsePassengers(JSONArray jPassengers) throws JSONException {
		List<OwnerRide.PassengerDetails> passengers = new ArrayList<>();
		for (int i = 0; jPassengers != null && i < jPassengers.length(); i++) {
			JSONObject jPassenger = jPassengers.getJSONObject(i);
			OwnerRide.PassengerDetails passenger = new OwnerRide.PassengerDetails();
			passenger.setId(jPassenger.optString("id", null));
			passenger.setName(jPassenger.optString("name", null));
			passenger.setImage(jPassenger.optString("image", null));
			// An absent rating reads as 0.
			passenger.setRating(jPassenger.optInt("rating"));
			passenger.setPhoneNumber(jPassenger.optString("phone_number", null));
			passenger.setSource(jPassenger.optString("source", null));
			passenger.setDestination(jPassenger.optString("destination", null));
			passenger.setRideLegPassengerId(jPassenger.optString("ride_leg_passenger_id", null));
			passenger.setPaymentMode(jPassenger.optString(paymentModeKey, null));
			if (jPassenger.optJSONObject(dialogKey) != null) {
				// The chat dialog is read by the chat parser, and only when it is an object.
				passenger.setChatDetail(new JsonChatDetailParser().chatDialogParse(jPassenger.getJSONObject(dialogKey)));
			}
			passengers.add(passenger);
		}
		return passengers;
	}

	/**
	 * {rides:[passenger ride], next_page_url}
	 */
	public PassengerSection parsePassengerSection(JSONObject jResponse) throws JSONException {
		PassengerSection section = new PassengerSection();
		section.setNextPageUrl(jResponse.optString(nextPageKey, null));
		List<PassengerRide> rides = new ArrayList<>();
		JSONArray jRides = jResponse.optJSONArray(ridesKey);
		for (int i = 0; jRides != null && i < jRides.length(); i++) {
			JSONObject jRide = jRides.getJSONObject(i);
			PassengerRide ride = new PassengerRide();
			if (jRide.optJSONObject(rideLegKey) != null) {
				ride.setRideLeg(new JsonRideListingDataParser().getRideLeg(jRide.getJSONObject(rideLegKey)));
			}
			if (jRide.optJSONObject(driverKey) != null) {
				// The driver is mapped by Gson through UserData's own key names, skipping any
				// Intent field.
				ride.setDriver(gson.fromJson(jRide.getJSONObject(driverKey).toString(), UserData.class));
			}
			ride.setStatus(jRide.optString(statusKey, null));
			ride.setTense(jRide.optString(tenseKey, null));
			ride.setCancelable(jRide.optBoolean(cancelableKey));
			ride.setIsOrderCancelled(jRide.optBoolean(isOrderCancelledKey));
			ride.setOrderId(jRide.optString(orderIdKey, null));
			ride.setBookingStatus(jRide.optString(bookingStatusKey, null));
			// Amounts are read as whole numbers: optInt truncates decimals, so 149.5 becomes 149,
			// and an absent amount is 0.
			ride.setOrderTotalAmount(jRide.optInt(totalAmountKey));
			ride.setOrderPaidAmount(jRide.optInt(paidAmountKey));
			ride.setOrderDiscountedAmount(jRide.optInt(discountedAmountKey));
			ride.setIsStrikeThrough(jRide.optBoolean(strikeThroughKey));
			ride.setPaymentMode(jRide.optString(paymentModeKey, null));
			ride.setBookedSeatCount(jRide.optInt(bookedSeatCountKey));
			ride.setPartiallyCancellable(jRide.optBoolean(partiallyCancellableKey));
			ride.setBackground_image(jRide.optString(backgroundImageKey, null));
			ride.setActionableButton(parseActionable(jRide.optJSONObject(actionableKey)));
			ride.setCancellationReasonDetail(parseReasons(jRide.optJSONObject(cancellationReasonsKey)));
			if (jRide.optJSONObject(dialogKey) != null) {
				ride.setChatDetail(new JsonChatDetailParser().chatDialogParse(jRide.getJSONObject(dialogKey)));
			}
			rides.add(ride);
		}
		section.setPassengerRideList(rides);
		return section;
	}

	/**
	 * {ride_detail, pending_requests, confirmed_bookings, no_cotraveler}, each read as the models
	 * name their keys.
	 */
	public OwnerRydeDetail parseOwnerRydeDetail(JSONObject jResponse) {
		OwnerRydeDetail detail = new OwnerRydeDetail();
		// Each section is optional and stays null when its key is missing or is not an object.
		if (jResponse.optJSONObject(rideDetailKey) != null) {
			detail.setRydeDetail(gson.fromJson(jResponse.optJSONObject(rideDetailKey).toString(), OwnerRydeDetail.RydeDetail.class));
		}
		if (jResponse.optJSONObject(pendingRequestsKey) != null) {
			detail.setPendingRequestSection(gson.fromJson(jResponse.optJSONObject(pendingRequestsKey).toString(), OwnerRydeDetail.PendingRequestSection.class));
		}
		if (jResponse.optJSONObject(confirmedBookingsKey) != null) {
			detail.setConfirmedBookingSection(gson.fromJson(jResponse.optJSONObject(confirmedBookingsKey).toString(), OwnerRydeDetail.ConfirmedBookingSection.class));
		}
		if (jResponse.optJSONObject(noCotravelerKey) != null) {
			// no_cotraveler is read with the pending-request model, so both sections must keep the
			// same shape.
			detail.setNoCotravelerSection(gson.fromJson(jResponse.optJSONObject(noCotravelerKey).toString(), OwnerRydeDetail.PendingRequestSection.class));
		}
		return detail;
	}

	/**
	 * {order, order_status, reference_number, refund_title, refund_amount, fare_breakup}
	 */
	public PassengerRydeDetail parsePassengerRydeDetail(JSONObject jResponse) {
		PassengerRydeDetail detail = new PassengerRydeDetail();
		if (jResponse.optJSONObject(orderKey) != null) {
			// The order reuses OwnerRydeDetail.OrderDetails.
			detail.setOrderDetails(gson.fromJson(jResponse.optJSONObject(orderKey).toString(), OwnerRydeDetail.OrderDetails.class));
		}
		detail.setOrderStatus(jResponse.optString(orderStatusKey, null));
		detail.setRefrenceNumber(jResponse.optString(referenceNumberKey, null));
		detail.setRefundTitle(jResponse.optString(refundTitleKey, null));
		// The refund amount is kept as text, unlike the list amounts, which are ints.
		detail.setRefundAmount(jResponse.optString(refundAmountKey, null));
		if (jResponse.optJSONObject(fareBreakupKey) != null) {
			// The fare breakup is read into the ride detail screen's model.
			detail.setFareBreakup(gson.fromJson(jResponse.optJSONObject(fareBreakupKey).toString(),
					com.draveto.ridedetail.RideDetailSection.SectionBottom.FareBreakup.class));
		}
		return detail;
	}

	private HomePageData.PopupInfo.ActionableButton parseActionable(JSONObject jActionable) {
		// A missing actionable gives null rather than an empty button.
		return jActionable == null ? null : gson.fromJson(jActionable.toString(), HomePageData.PopupInfo.ActionableButton.class);
	}

	private PassengerRide.CancellationReasonDetail parseReasons(JSONObject jReasons) {
		// Missing reasons give null; otherwise Gson fills the model through its own key names.
		return jReasons == null ? null : gson.fromJson(jReasons.toString(), PassengerRide.CancellationReasonDetail.class);
	}

	/**
	 * Keeps every field and skips by declared type: any field typed Intent, at any depth, is
	 * neither read nor written.
	 */
	private static class IntentExclusion implements ExclusionStrategy {
		@Override
		public boolean shouldSkipField(FieldAttributes fieldAttributes) {
			return false;
		}

		@Override
		public boolean shouldSkipClass(Class<?> type) {
			// Matches Intent exactly, so a subclass of Intent would still be handled by Gson.
			return type == Intent.class;
		}
	}
}
