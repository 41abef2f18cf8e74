/*
 * Posts a route to the server and turns the JSON reply into an IndicativePricingData for the
 * offer-ride flow. getIndicativePricingData() stores the caller's listener and passes this object
 * to BaseDataParser.post() as the network callback. dataReceived() then parses the reply and
 * forwards the server's ErrorData with the parsed data, which is null when the reply is missing or
 * malformed. parseIndicativePricingData() reads each optional section of "response" through small
 * helpers; the public vehicle, preference and vehicle-section readers can also be called on their
 * own. Because the listener is held in a field, one instance serves one request at a time.
 */
package com.draveto.offerride;

import android.content.Context;

import com.google.gson.Gson;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.ridedetail.JsonSeatLayoutDataParser;
import com.draveto.ridedetail.RideLeg;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the route of a ride being offered and reads the indicative pricing: the prices per leg
 * with the route total last, the user's cars with the "Add New Car" placeholder last, the
 * preferences, repeat, commission, seats, remarks and payment mode sections. The car and
 * preference readers also serve the profile and order parsers.
 */
public class JsonIndicativePricingDataParser extends BaseDataParser implements BaseDataListener {

	/**
	 * Log tag for the payload dump.
	 */
	private final String	tag					= "JsonIndicativePricingDataParser";

	/**
	 * Names of the top-level sections inside "response".
	 */
	private final String	responseKey			= "response";
	private final String	repeatRideKey		= "repeat_ride";
	private final String	priceKey			= "price";
	private final String	userVehiclesKey		= "user_vehicles";
	private final String	preferencesKey		= "preferences";
	private final String	commissionKey		= "commission";
	private final String	availableSeatsKey	= "available_seats";
	private final String	remarksKey			= "remarks";
	private final String	paymentModeKey		= "payment_mode";

	/**
	 * Field names shared by the inner objects of the sections.
	 */
	private final String	titleKey			= "title";
	private final String	valuesKey			= "values";
	private final String	totalKey			= "total";
	private final String	idKey				= "id";
	private final String	nameKey				= "name";
	private final String	cityKey				= "city";
	private final String	sourceKey			= "source";
	private final String	destinationKey		= "destination";
	private final String	sourceVariantKey	= "source_variant";
	private final String	destinationVariantKey	= "destination_variant";
	private final String	minPriceKey			= "min_price";
	private final String	maxPriceKey			= "max_price";
	private final String	defaultPriceKey		= "default_price";
	private final String	changeByKey			= "change_by";
	private final String	seatLayoutKey		= "seat_layout";
	private final String	keyKey				= "key";
	private final String	klassKey			= "klass";
	private final String	defaultKey			= "default";
	private final String	helpKey				= "help";
	private final String	messageKey			= "message";
	private final String	subtitleKey			= "subtitle";
	private final String	onStateKey			= "on_state";
	private final String	offStateKey			= "off_state";
	private final String	selectedVehicleKey	= "selected_vehicle";
	private final String	offeredSeatsKey		= "offered_seats";

	/**
	 * Set by getIndicativePricingData and read by dataReceived, so a second request on the same
	 * instance sends the first reply to the second listener.
	 */
	private IndicativePricingDataListener	listener;

	public interface IndicativePricingDataListener {
		void dataReceived(ErrorData errorData, IndicativePricingData indicativePricingData);
	}

	public void getIndicativePricingData(RydeBaseActivity activity, Context context, IndicativePricingDataListener listener, String url, String body) {
		Dump.i(tag, "Payload " + body);
		this.listener = listener;
		// With a null activity nothing is posted, and the listener is never called.
		if (activity != null) {
			activity.setNetworkRequestHandle(post(activity, context, url, body, this));
		}
	}

	@Override
	public void dataReceived(ErrorData errorData, JSONObject jFullObject) {
		// A JSONException anywhere in the parse discards the whole result, so the listener gets
		// null data together with whatever ErrorData arrived.
		IndicativePricingData data = null;
		if (jFullObject != null) {
			try {
				data = parseIndicativePricingData(jFullObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Called in every case, so the listener can receive null data with a null ErrorData.
		listener.dataReceived(errorData, data);
	}

	/**
	 * Returns null when "response" is not an object. Each section is optional.
	 */
	public IndicativePricingData parseIndicativePricingData(JSONObject jFullObject) throws JSONException {
		// isNull covers both a missing key and an explicit JSON null, so the get() that follows
		// cannot fail for a missing key.
		if (jFullObject.isNull(responseKey) || !(jFullObject.get(responseKey) instanceof JSONObject)) {
			return null;
		}
		JSONObject jResponse = jFullObject.getJSONObject(responseKey);
		IndicativePricingData data = new IndicativePricingData();

		// Each section is read only when it is present as an object; an absent section leaves its
		// setter uncalled. The repeat-ride section keeps only its title.
		if (jResponse.optJSONObject(repeatRideKey) != null) {
			IndicativePricingData.RepeatRideSection repeatRideSection = new IndicativePricingData.RepeatRideSection();
			repeatRideSection.setTitle(jResponse.getJSONObject(repeatRideKey).optString(titleKey, null));
			data.setRepeatRideSection(repeatRideSection);
		}
		if (jResponse.optJSONObject(priceKey) != null) {
			data.setPriceSection(getPriceSection(jResponse.getJSONObject(priceKey)));
		}
		if (jResponse.optJSONObject(userVehiclesKey) != null) {
			RideVehicleSection vehicleSection = getVehicleSection(jResponse.getJSONObject(userVehiclesKey));
			// A section without "values" gets an empty list here, so the reply then holds the
			// placeholder as its only car.
			if (vehicleSection.getVehicleList() == null) {
				vehicleSection.setVehicleList(new ArrayList<RideVehicleSection.RideVehicle>());
			}
			// The car list always ends with the "Add New Car" tile, a vehicle without an id.
			vehicleSection.getVehicleList().add(new RideVehicleSection.RideVehicle());
			data.setVehicleSection(vehicleSection);
		}
		if (jResponse.optJSONObject(preferencesKey) != null) {
			data.setPreferenceSection(getPreferenceSection(jResponse.getJSONObject(preferencesKey)));
		}
		if (jResponse.optJSONObject(commissionKey) != null) {
			JSONObject jCommission = jResponse.getJSONObject(commissionKey);
			IndicativePricingData.RideCommission commission = new IndicativePricingData.RideCommission();
			commission.setTitle(jCommission.optString(titleKey, null));
			commission.setValues(jCommission.optString(valuesKey, null));
			data.setRideCommission(commission);
		}
		if (jResponse.optJSONObject(availableSeatsKey) != null) {
			JSONObject jSeats = jResponse.getJSONObject(availableSeatsKey);
			IndicativePricingData.AvailableSeatsSection seatsSection = new IndicativePricingData.AvailableSeatsSection();
			seatsSection.setTitle(jSeats.optString(titleKey, null));
			if (jSeats.optJSONObject(selectedVehicleKey) != null) {
				seatsSection.setSelectedVehicle(parseVehicle(jSeats.getJSONObject(selectedVehicleKey)));
			}
			if (jSeats.optJSONArray(offeredSeatsKey) != null) {
				seatsSection.setOfferedSeats(getStringList(jSeats.getJSONArray(offeredSeatsKey)));
			}
			data.setAvailableSeatsSection(seatsSection);
		}
		if (jResponse.optJSONObject(remarksKey) != null) {
			JSONObject jRemarks = jResponse.getJSONObject(remarksKey);
			IndicativePricingData.RemarksSection remarksSection = new IndicativePricingData.RemarksSection();
			remarksSection.setTitle(jRemarks.optString(titleKey, null));
			remarksSection.setValues(jRemarks.optString(valuesKey, null));
			data.setRemarksSection(remarksSection);
		}
		if (jResponse.optJSONObject(paymentModeKey) != null) {
			data.setPaymentModeSection(getPaymentModeSection(jResponse.getJSONObject(paymentModeKey)));
		}
		return data;
	}

	/**
	 * One price per leg in the order given, then the "total" object as the last entry.
	 */
	private RidePriceSection getPriceSection(JSONObject jPrice) throws JSONException {
		RidePriceSection priceSection = new RidePriceSection();
		// The title defaults to an empty string here, while the other sections default to null.
		priceSection.setTitle(jPrice.optString(titleKey, ""));
		List<RidePriceSection.RidePrice> prices = new ArrayList<>();
		JSONArray jValues = jPrice.optJSONArray(valuesKey);
		// getJSONObject throws if any leg is not an object, and that fails the whole parse.
		for (int i = 0; jValues != null && i < jValues.length(); i++) {
			prices.add(parsePrice(jValues.getJSONObject(i)));
		}
		// Example: two legs in "values" plus a "total" object give three entries, with the route
		// total at index 2.
		if (jPrice.optJSONObject(totalKey) != null) {
			prices.add(parsePrice(jPrice.getJSONObject(totalKey)));
		}
		priceSection.setPriceList(prices);
		return priceSection;
	}

	private RidePriceSection.RidePrice parsePrice(JSONObject jPrice) throws JSONException {
		RidePriceSection.RidePrice price = new RidePriceSection.RidePrice();
		// A missing source or destination object gives a null place rather than an error.
		price.setSource(parsePlace(jPrice.optJSONObject(sourceKey)));
		price.setDestination(parsePlace(jPrice.optJSONObject(destinationKey)));
		Gson gson = new Gson();
		// Gson maps the variant locations directly onto the ride-detail leg location type.
		if (jPrice.optJSONObject(sourceVariantKey) != null) {
			price.setSplittedSource(gson.fromJson(jPrice.getJSONObject(sourceVariantKey).toString(), RideLeg.SourceDestinationLocation.class));
		}
		if (jPrice.optJSONObject(destinationVariantKey) != null) {
			price.setSplittedDestination(gson.fromJson(jPrice.getJSONObject(destinationVariantKey).toString(), RideLeg.SourceDestinationLocation.class));
		}
		// A missing or non-numeric price reads as 0, while the step defaults to 1.
		price.setMinPrice(jPrice.optInt(minPriceKey));
		price.setMaxPrice(jPrice.optInt(maxPriceKey));
		price.setDefaultPrice(jPrice.optInt(defaultPriceKey));
		price.setChangeBy(jPrice.optInt(changeByKey, 1));
		// Both working prices start at the default price, so an untouched form carries the
		// server's default.
		price.setActualPrice(price.getDefaultPrice());
		price.setActualTotalPrice(price.getDefaultPrice());
		return price;
	}

	private RidePriceSection.Place parsePlace(JSONObject jPlace) {
		if (jPlace == null) {
			return null;
		}
		RidePriceSection.Place place = new RidePriceSection.Place();
		place.setPlaceId(jPlace.optString(idKey, null));
		place.setName(jPlace.optString(nameKey, null));
		place.setCity(jPlace.optString(cityKey, null));
		return place;
	}

	/**
	 * Reads {title, values:[vehicle]}. No placeholder is added here.
	 */
	public RideVehicleSection getVehicleSection(JSONObject jSection) throws JSONException {
		RideVehicleSection vehicleSection = new RideVehicleSection();
		vehicleSection.setTitle(jSection.optString(titleKey, null));
		JSONArray jValues = jSection.optJSONArray(valuesKey);
		if (jValues != null) {
			List<RideVehicleSection.RideVehicle> vehicles = new ArrayList<>();
			// The loop stops at the first element that is not an object, so any vehicles after it
			// are dropped rather than skipped.
			for (int i = 0; i < jValues.length() && jValues.get(i) instanceof JSONObject; i++) {
				vehicles.add(parseVehicle(jValues.getJSONObject(i)));
			}
			vehicleSection.setVehicleList(vehicles);
		}
		return vehicleSection;
	}

	/**
	 * A user's car; its seat layout, when given, is read as the ride detail's seat grid is.
	 */
	public RideVehicleSection.RideVehicle parseVehicle(JSONObject jVehicle) throws JSONException {
		// Gson fills every matching field; the working seat count then starts equal to the total
		// seats.
		RideVehicleSection.RideVehicle vehicle = new Gson().fromJson(jVehicle.toString(), RideVehicleSection.RideVehicle.class);
		vehicle.setActualTotalSeats(vehicle.getTotalSeats());
		if (jVehicle.optJSONArray(seatLayoutKey) != null) {
			// A seat layout, when present, replaces whatever seats Gson mapped.
			vehicle.setSeats(new JsonSeatLayoutDataParser().parseSeatsDataFromJsonArray(jVehicle.getJSONArray(seatLayoutKey)));
		}
		return vehicle;
	}

	/**
	 * Reads {title, values:[{key, klass, name, default, values, help{title,message},
	 * subtitle{on_state,off_state}}]}.
	 */
	public RidePreferenceSection getPreferenceSection(JSONObject jSection) throws JSONException {
		RidePreferenceSection preferenceSection = new RidePreferenceSection();
		preferenceSection.setTitle(jSection.optString(titleKey, null));
		List<RidePreferenceSection.RidePreference> preferences = new ArrayList<>();
		JSONArray jValues = jSection.optJSONArray(valuesKey);
		// As with vehicles, the first element that is not an object ends the list.
		for (int i = 0; jValues != null && i < jValues.length() && jValues.get(i) instanceof JSONObject; i++) {
			JSONObject jPreference = jValues.getJSONObject(i);
			RidePreferenceSection.RidePreference preference = new RidePreferenceSection.RidePreference();
			preference.setKey(jPreference.optString(keyKey, null));
			// Klass defaults to an empty string, so a missing klass falls into the string branch.
			preference.setKlass(jPreference.optString(klassKey, ""));
			preference.setName(jPreference.optString(nameKey, null));
			// A boolean preference with no default reads false, and its selected value becomes the
			// text "false". Other kinds keep the default text as the selection, or null when there
			// is no default.
			if ("boolean".equals(preference.getKlass())) {
				preference.setDefaultBoolean(jPreference.optBoolean(defaultKey));
				preference.setSelectedValue(String.valueOf(preference.getDefaultBoolean()));
			} else {
				preference.setDefaultString(jPreference.optString(defaultKey, null));
				preference.setSelectedValue(preference.getDefaultString());
			}
			if (jPreference.optJSONArray(valuesKey) != null) {
				preference.setValuesList(getStringList(jPreference.getJSONArray(valuesKey)));
			}
			preference.setHelp(parseHelp(jPreference.optJSONObject(helpKey)));
			if (jPreference.optJSONObject(subtitleKey) != null) {
				RidePreferenceSection.SubTitle subTitle = new RidePreferenceSection.SubTitle();
				subTitle.setOnStateSubTitle(jPreference.getJSONObject(subtitleKey).optString(onStateKey, null));
				subTitle.setOffStateSubTitle(jPreference.getJSONObject(subtitleKey).optString(offStateKey, null));
				preference.setSubTitle(subTitle);
			}
			preferences.add(preference);
		}
		preferenceSection.setPreferenceList(preferences);
		return preferenceSection;
	}

	/**
	 * Reads {title, key, klass, default, values:[{key, title}], help}; the choices keep their order.
	 */
	private IndicativePricingData.PaymentModeSection getPaymentModeSection(JSONObject jSection) throws JSONException {
		IndicativePricingData.PaymentModeSection section = new IndicativePricingData.PaymentModeSection();
		section.setTitle(jSection.optString(titleKey, null));
		section.setKey(jSection.optString(keyKey, null));
		section.setKlass(jSection.optString(klassKey, null));
		section.setDefaultValue(jSection.optString(defaultKey, null));
		LinkedHashMap<String, String> modes = new LinkedHashMap<>();
		JSONArray jValues = jSection.optJSONArray(valuesKey);
		for (int i = 0; jValues != null && i < jValues.length(); i++) {
			// getString throws when a choice has no key, which fails the whole parse. A repeated
			// key keeps its first position but takes the later title.
			modes.put(jValues.getJSONObject(i).getString(keyKey), jValues.getJSONObject(i).optString(titleKey));
		}
		section.setValue(modes);
		section.setHelp(parseHelp(jSection.optJSONObject(helpKey)));
		return section;
	}

	private RidePreferenceSection.Help parseHelp(JSONObject jHelp) {
		// A missing help object leaves the help null.
		if (jHelp == null) {
			return null;
		}
		RidePreferenceSection.Help help = new RidePreferenceSection.Help();
		help.setTitle(jHelp.optString(titleKey, null));
		help.setMessage(jHelp.optString(messageKey, null));
		return help;
	}

	private List<String> getStringList(JSONArray jArray) throws JSONException {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < jArray.length(); i++) {
			list.add(jArray.getString(i));
		}
		return list;
	}
}
