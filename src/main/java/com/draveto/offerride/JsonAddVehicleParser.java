/*
 * Fetches and posts vehicle data through the inherited get and postVehicle requests, and turns the
 * JSON replies into model objects for an AddVehicleListener. Each request method stores the
 * listener and a QUERY_TYPE on the instance before sending, and a later call on the same instance
 * overwrites them. The single dataReceived callback uses the stored type to choose both the parse
 * and the listener method. MAIN gives a VehicleDetailsSection of brands, models and colours, ADD
 * gives the user's vehicle list, and DELETE gives a success flag.
 */
package com.draveto.offerride;

import android.content.Context;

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

public class JsonAddVehicleParser extends BaseDataParser implements BaseDataListener {

	private final String	tag						= "JsonAddVehicleParser";

	private final String	responseKey				= "response";

	private final String	vehiclesKey				= "vehicles";
	private final String	registrationNumberKey	= "registration_number_text";

	private final String	modelsKey				= "models";
	private final String	idKey					= "id";
	private final String	nameKey					= "name";
	private final String	displayNameKey			= "display_name";
	private final String	brandKey				= "brand";
	private final String	modelKey				= "model";
	private final String	imageKey				= "image";
	private final String	imageRectangleKey		= "image_rectangle";

	private final String	colorsKey				= "colors";
	private final String	comfortLevelsKey		= "comfort_levels";
	private final String	titleKey				= "title";
	private final String	codeKey					= "code";

	private final String	totalSeatsKey			= "total_seats";

	private final String	userVehiclesKey			= "user_vehicles";
	private RydeBaseActivity	activity;

	private AddVehicleListener listener;
	
	/**
	 * Result of the latest MAIN parse, kept across calls. A reply that fails to parse hands the
	 * listener whatever an earlier reply left here, or null.
	 */
	private VehicleDetailsSection	vehicleDetailsSection	= null;

	/**
	 * Selects the branch in dataReceived. Any value other than MAIN, ADD or DELETE makes
	 * dataReceived call no listener method.
	 */
	private AddCarActivity.QUERY_TYPE queryType;

	/**
	 * Records the caller's listener and query type, then issues a GET whose reply comes back to
	 * dataReceived. With a null activity nothing is sent.
	 */
	public void getVehicleList(RydeBaseActivity activity, AddVehicleListener listener, String url, AddCarActivity.QUERY_TYPE queryType) {
		this.activity = activity;
		this.listener = listener;
		this.queryType = queryType;
		if (activity != null) {
			activity.setNetworkRequestHandle(get(activity, url, this));
		}
	}

	/**
	 * Builds brands, each with its models, plus colours from response. Every section is optional,
	 * so a missing, null or wrongly typed key just leaves that part unset. Input without a
	 * response object returns an empty VehicleDetailsSection rather than null. An array element
	 * that is not an object throws JSONException, which aborts the whole parse.
	 */
	public VehicleDetailsSection parseVehicleList(JSONObject jFullObject) throws JSONException {

		VehicleDetailsSection vehicleListSection = new VehicleDetailsSection();
		List<VehicleDetailsSection.Brand> brandList = null;
		List<VehicleDetailsSection.Color> colorList = null;

		// isNull is true both for an absent key and for JSON null, so the get() call after it
		// cannot fail on a missing key.
		if (jFullObject != null && !jFullObject.isNull(responseKey) && jFullObject.get(responseKey) instanceof JSONObject) {

			JSONObject jResponse = jFullObject.getJSONObject(responseKey);

			vehicleListSection = new VehicleDetailsSection();

			if (!jResponse.isNull(registrationNumberKey)) {
				vehicleListSection.setRegistrationNumberWarning(jResponse.getString(registrationNumberKey));
			}

			if (!jResponse.isNull(vehiclesKey) && (jResponse.get(vehiclesKey) instanceof JSONArray)) {

				JSONArray jBrands = jResponse.getJSONArray(vehiclesKey);

				brandList = new ArrayList<VehicleDetailsSection.Brand>();

				int count = jBrands.length();
				JSONObject jBrand;

				// Brands keep their array order. For example, vehicles
				// [{brand:"A",models:[m1,m2]},{brand:"B"}] gives two Brand objects, and the second
				// has no models list set.
				for (int i = 0; i < count; i++) {

					jBrand = jBrands.getJSONObject(i);
					VehicleDetailsSection.Brand brand = new VehicleDetailsSection.Brand();

					if (!jBrand.isNull(brandKey)) {
						brand.setBrand(jBrand.getString(brandKey));
					}

					if (!jBrand.isNull(modelsKey) && jBrand.get(modelsKey) instanceof JSONArray) {
						JSONArray jModels = jBrand.getJSONArray(modelsKey);
						List<VehicleDetailsSection.Vehicle> models = new ArrayList<VehicleDetailsSection.Vehicle>();
						int modelsCount = jModels.length();

						for (int j = 0; j < modelsCount; j++) {
							models.add(parseVehicle(jModels.getJSONObject(j)));
						}
						brand.setModels(models);

					}

					brandList.add(brand);
				}
				vehicleListSection.setBrandList(brandList);
			}

			if (!jResponse.isNull(colorsKey) && (jResponse.get(colorsKey) instanceof JSONArray)) {

				colorList = new ArrayList<VehicleDetailsSection.Color>();
				JSONArray jColors = jResponse.getJSONArray(colorsKey);
				int colorCount = jColors.length();

				for (int k = 0; k < colorCount; k++) {

					colorList.add(parseColor(jColors.getJSONObject(k)));

				}

				vehicleListSection.setColorList(colorList);
			}
		}

		return vehicleListSection;
	}

	/**
	 * Logs the URL and body, then posts the body through postVehicle. The reply is routed by the
	 * given queryType.
	 */
	public void addVehicle(RydeBaseActivity activity, Context context, AddVehicleListener listener, String url, String jsonObject,
			AddCarActivity.QUERY_TYPE queryType) {
		Dump.i(tag, "URL " + url);
		Dump.i(tag, "Json Object " + jsonObject);
		this.listener = listener;
		this.queryType = queryType;
		if (activity != null) {
			activity.setNetworkRequestHandle(postVehicle(activity, context, url, jsonObject, this));
		}
	}
	
	/**
	 * Uses the same request path as addVehicle and differs only in parameter order. The caller's
	 * queryType decides that the reply is read as a delete result.
	 */
	public void deleteVehicle(RydeBaseActivity activity, Context context, String url, String jsonObject, AddVehicleListener listener, AddCarActivity.QUERY_TYPE queryType) {
		Dump.i(tag, "URL " + url);
		Dump.i(tag, "Json Object " + jsonObject);
		this.listener = listener;
		this.queryType = queryType;
		if (activity != null) {
			activity.setNetworkRequestHandle(postVehicle(activity, context, url, jsonObject, this));
		}
	}

	/**
	 * Copies each model field only when it is present and not null. getString turns non-string
	 * values such as numbers into text, while getInt throws unless total_seats is numeric.
	 */
	private VehicleDetailsSection.Vehicle parseVehicle(JSONObject jModelItem) throws JSONException {

		VehicleDetailsSection.Vehicle vehicle = new VehicleDetailsSection.Vehicle();
		if (!jModelItem.isNull(idKey)) {
			vehicle.setId(jModelItem.getString(idKey));
		}

		if (!jModelItem.isNull(nameKey)) {
			vehicle.setName(jModelItem.getString(nameKey));
		}

		if (!jModelItem.isNull(displayNameKey)) {
			vehicle.setDisplayName(jModelItem.getString(displayNameKey));
		}

		if (!jModelItem.isNull(brandKey)) {
			vehicle.setBrand(jModelItem.getString(brandKey));
		}

		if (!jModelItem.isNull(modelKey)) {
			vehicle.setModel(jModelItem.getString(modelKey));
		}

		if (!jModelItem.isNull(imageKey)) {
			vehicle.setImage(jModelItem.getString(imageKey));
		}

		if (!jModelItem.isNull(imageRectangleKey)) {
			vehicle.setImageRectangle(jModelItem.getString(imageRectangleKey));
		}

		if (!jModelItem.isNull(totalSeatsKey)) {
			vehicle.setTotalSeats(jModelItem.getInt(totalSeatsKey));
		}

		return vehicle;

	}

	private VehicleDetailsSection.Color parseColor(JSONObject jColor) throws JSONException {

		VehicleDetailsSection.Color color = new VehicleDetailsSection.Color();
		if (!jColor.isNull(titleKey)) {
			color.setTitle(jColor.getString(titleKey));
		}
		if (!jColor.isNull(codeKey)) {
			color.setCode(jColor.getString(codeKey));
		}

		return color;
	}

	public interface AddVehicleListener {
		void vehicleDetailsReceived(ErrorData errorData, VehicleDetailsSection vehicleDetails);

		void dataReceived(ArrayList<RideVehicleSection.RideVehicle> rideVehicleList, ErrorData errorData);

		void dataReceivedForDeleteVehicle(boolean success, ErrorData errorData);
	}

	/**
	 * Runs once per reply and passes errorData to the listener unchanged. A null body still
	 * reaches the listener, carrying null or earlier results.
	 */
	@Override
	public void dataReceived(ErrorData errorData, JSONObject jFullObject) {
		if(queryType == AddCarActivity.QUERY_TYPE.MAIN){
			if(jFullObject != null) {
				try {
					vehicleDetailsSection = parseVehicleList(jFullObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			listener.vehicleDetailsReceived(errorData, vehicleDetailsSection);
		} else if(queryType == AddCarActivity.QUERY_TYPE.ADD) {
			ArrayList<RideVehicleSection.RideVehicle> rideVehicleList = null;
			if(jFullObject != null) {
				try {
					if(!jFullObject.isNull(responseKey) && (jFullObject.get(responseKey) instanceof JSONObject)) {
						JSONObject jResponse = jFullObject.getJSONObject(responseKey);
						if(!jResponse.isNull(userVehiclesKey) && jResponse.get(userVehiclesKey) instanceof JSONArray) {
							JSONArray jUserVehicles = jResponse.getJSONArray(userVehiclesKey);
							rideVehicleList = new ArrayList<RideVehicleSection.RideVehicle>();
							int count = jUserVehicles.length();
							JsonIndicativePricingDataParser jsonIndicativePricingDataParser = new JsonIndicativePricingDataParser();
							// The loop stops at the first element that is not an object, so [v1,
							// 5, v2] yields only v1. Each object is built by
							// JsonIndicativePricingDataParser.parseVehicle.
							for(int i = 0; i < count && jUserVehicles.get(i) instanceof JSONObject; i++) {
								rideVehicleList.add(jsonIndicativePricingDataParser.parseVehicle(jUserVehicles.getJSONObject(i)));
							}
							// An empty RideVehicle is always appended after the parsed ones, so
							// two user vehicles give a three-entry list. When user_vehicles is
							// absent the list stays null.
							rideVehicleList.add(new RideVehicleSection.RideVehicle());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			listener.dataReceived(rideVehicleList, errorData);
		} else if(queryType == AddCarActivity.QUERY_TYPE.DELETE) {
			// Defaults to true. A null body, or a Result that is missing or not boolean
			// (getBoolean throws and the exception is caught), is reported as success.
			boolean success = true;
			if(jFullObject != null) {
				try {
					success = jFullObject.getBoolean("Result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			listener.dataReceivedForDeleteVehicle(success, errorData);
		}
	}

}
