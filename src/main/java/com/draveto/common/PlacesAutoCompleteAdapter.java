/*
 * List adapter for address suggestions shown under an autocomplete field. Its filter calls
 * autocomplete, which queries the Google Places autocomplete service for the typed text and parses
 * the JSON predictions into GooglePlaceData items. When filterByLocation is set, it drops any
 * prediction the enforced-location rules reject. getView renders each item as an icon plus a title
 * and subtitle line. places is the list the view shows, while lastPlaces holds the list last set
 * from outside and is reused when the query is emptied. The static isPlaceToAddInList applies the
 * same location rules to GooglePlaceData objects that are already built.
 */
package com.draveto.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draveto.R;
import com.draveto.commonui.RydeTextView;
import com.draveto.launch.ConfigurationData;
import com.draveto.sdk.log.Dump;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PlacesAutoCompleteAdapter extends BaseAdapter implements Filterable {


    private final String tag = "PlacesAutoCompleteAdapter";

    private final String predictionsKey = "predictions";

    private final String descriptionKey = "description";

    private final String placeIdKey = "place_id";

    private final String typesKey = "types";
    /**
     * Items currently shown. It is null until set, and getCount then reports zero.
     */
    ArrayList<GooglePlaceData> places;
    private Context context;
    private final LayoutInflater inflater;

    private final String baseUrl = "https://maps.googleapis.com/maps/api/place";
    private final String autocompletePath = "/autocomplete";
    private final String jsonPath = "/json";
    /**
     * Snapshot of the list passed to setPlaceDataList. The filter restores it when the query is
     * empty.
     */
    ArrayList<GooglePlaceData> lastPlaces;

    private ConfigurationData.EnforceLocationInputData locationInput;


    /**
     * When true, autocomplete keeps only predictions that pass isPlaceToAddInList against
     * locationInput.
     */
    private boolean filterByLocation;

    public PlacesAutoCompleteAdapter(Context context, boolean filterByLocation, ConfigurationData.EnforceLocationInputData enforceLocationInput) {
        this.context = context;
        // The inflater is fetched once here and reused for every new row in getView.
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflater = inflater;
        this.filterByLocation = filterByLocation;
        this.locationInput = enforceLocationInput;
    }

    public void setPlaceDataList(ArrayList<GooglePlaceData> placeDataList) {
        // The visible list and the fallback list are set to the same instance, so the filter can
        // return to it after the query is cleared.
        this.places = placeDataList;
        this.lastPlaces = this.places;
    }

    @Override
    public int getCount() {
        if (places != null) {
            return places.size();
        } else {
            return 0;
        }
    }

    @Override
    public GooglePlaceData getItem(int position) {
        // Throws if places is null or position is out of range. getCount returns zero for a null
        // list, which bounds the positions an adapter view asks for.
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled. A row is inflated and its views are cached in a ViewHolder tag only
        // when convertView is null; otherwise the cached holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.autosugesstion_search_list_item, null);
            viewHolder.titleView = (RydeTextView) convertView.findViewById(R.id.title);
            viewHolder.subtitleView = (RydeTextView) convertView.findViewById(R.id.subTitle);
            viewHolder.historyIconView = (RydeTextView) convertView.findViewById(R.id.historyIcon);
            viewHolder.historyIconView.setCustomTypeFace(FontCache.getTypeface(context, FontCache.ICON_FONT));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // History items and fresh suggestions get different glyphs from the icon font set on
        // historyIconView.
        if (getItem(position).isFromHistory()) {
            viewHolder.historyIconView.setText("\ue679");
        } else {
            viewHolder.historyIconView.setText("\ue611");
        }

        // A non-blank title wins. Otherwise the description is split at its first comma into a
        // title and a subtitle: "12 Main St, Springfield, IL" gives the title "12 Main St" and the
        // subtitle " Springfield, IL". If both are blank, or the description has no comma, the
        // recycled row keeps its earlier subtitle text.
        if (!Utils.isNullOrWhiteSpace(getItem(position).getTitle())) {
            viewHolder.titleView.setText(getItem(position).getTitle());
            viewHolder.subtitleView.setText(getItem(position).getSubTitle());
        } else if (!Utils.isNullOrWhiteSpace(getItem(position).getDescription())) {

            String[] addressArray = getItem(position).getDescription().split(",", 2);
            viewHolder.titleView.setText(addressArray[0]);
            if (addressArray.length > 1) {

                viewHolder.subtitleView.setText(addressArray[1]);
            }

        }


        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A new filter object is created on every call, and each one is tied to this adapter.
        return new PlacesAutoCompleteAdapter$1(this);
    }


    /**
     * Volatile because the filter writes it on its worker thread. performFiltering sets it false
     * before a lookup and true when it restores lastPlaces.
     */
    volatile boolean canPublish = true;

    /**
     * Makes the network call synchronously on the calling thread, so it has to run off the UI
     * thread, as the filter does. Returns an empty list when the URL is malformed or when
     * connecting or reading fails.
     */
    final ArrayList<GooglePlaceData> autocomplete(String input) {
        ArrayList<GooglePlaceData> resultList = new ArrayList<GooglePlaceData>();

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();

        Gson gson = new Gson();
        try {

            // create a URL connection to the Google Places API with our input
            String placeApiUrl = QueryBuilder.getCityPlaceApi(URLEncoder.encode(input, "utf8"));

            // The input was URL-encoded as UTF-8 before QueryBuilder built the request URL from
            // it.
            URL url = new URL(placeApiUrl);
            conn = (HttpURLConnection) (HttpInstrumentation.openConnection(url.openConnection()));

            // read the results
            InputStream in = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(in);

            int read;
            char[] buff = new char[1024];
            // The body is read in chunks of up to 1024 chars until read returns -1 at the end of
            // the stream.
            while ((read = isr.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Dump.e(tag, "Error processing Places API URL");
            return resultList;
        } catch (IOException e) {
            Dump.e(tag, "Error connecting to Places API");
            return resultList;
        } finally {
            // Runs on every path, including the early returns from the catch blocks, so the
            // connection is always disconnected.
            if (conn != null) {
                conn.disconnect();
            }
        }

        if (jsonResults != null) {
            Dump.e(tag, "success " + jsonResults);
            try {
                // The body is tokenized first to check that its top-level value is an object. Any
                // other shape, such as a bare array, yields an empty result.
                Object json = new JSONTokener(jsonResults.toString()).nextValue();
                if (json instanceof JSONObject) {
                    // Create a JSON object hierarchy from the results
                    JSONObject jsonObj = JSONObjectInstrumentation.init(jsonResults.toString());
                    if (!jsonObj.isNull(predictionsKey)) {
                        if (jsonObj.get(predictionsKey) instanceof JSONArray) {

                            // Extract the Place descriptions from the results, stopping at the first non-object entry
                            JSONArray predsJsonArray = jsonObj.getJSONArray(predictionsKey);
                            // The loop ends at the first entry that is not an object, so later
                            // entries are skipped even if they are objects.
                            for (int i = 0; i < predsJsonArray.length() && predsJsonArray.get(i) instanceof JSONObject; i++) {

                                JSONObject jsonObject = predsJsonArray.getJSONObject(i);
                                // With filterByLocation off, every object prediction is kept.
                                if (!filterByLocation || isPlaceToAddInList(jsonObject)) {
                                    GooglePlaceData googlePlaceData = new GooglePlaceData();
                                    if (!jsonObject.isNull(descriptionKey)) {
                                        googlePlaceData.setDescription(jsonObject.getString(descriptionKey));
                                    }
                                    if (!jsonObject.isNull(placeIdKey)) {
                                        googlePlaceData.setPlaceId(jsonObject.getString(placeIdKey));
                                    }


                                    StringBuilder secondTerm = new StringBuilder();

                                    String addressFirstTerm = "";

                                    // The terms array builds the title and subtitle: the first
                                    // term's value becomes the title, and the remaining values are
                                    // joined with ", ".
                                    if (!jsonObject.isNull("terms") && jsonObject.get("terms") instanceof JSONArray) {
                                        JSONArray terms = jsonObject.getJSONArray("terms");

                                        if (terms.length() > 0) {

                                            if (terms.get(0) instanceof JSONObject) {
                                                JSONObject firstTermObject = terms.getJSONObject(0);

                                                if (!firstTermObject.isNull("value")) {
                                                    addressFirstTerm = firstTermObject.getString("value");
                                                }

                                            }
                                        }


                                        for (int k = 1; k < terms.length() && terms.get(k) instanceof JSONObject; k++) {
                                            JSONObject jsonObject1 = terms.getJSONObject(k);
                                            if (!jsonObject1.isNull("value")) {
                                                secondTerm.append(", ").append(jsonObject1.getString("value"));
                                            }
                                        }

                                    }
                                    googlePlaceData.setTitle(addressFirstTerm);
                                    if (secondTerm.length() > 0) {
                                        // The builder starts with the ", " added before the first
                                        // later term. Replacing index 0 to 1 drops the comma and
                                        // trim drops the space, so ", Paris, France" becomes
                                        // "Paris, France".
                                        googlePlaceData.setSubTitle(secondTerm.replace(0, 1, "").toString().trim());
                                    }

                                    resultList.add(googlePlaceData);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return resultList;
    }


    /**
     * Decides whether a place passes the enforced-location rules. An override for its place id
     * decides outright. Otherwise the place passes if any of its types is either absent from the
     * allowed-types map or mapped to true: types [a, b] with allowed {a: false} pass because b is
     * absent. Null inputs, a place with no types, and any exception all yield true.
     */
    public static boolean isPlaceToAddInList(GooglePlaceData googlePlaceData, ConfigurationData.EnforceLocationInputData enforceLocationInput) {
        try {

            if (enforceLocationInput != null && googlePlaceData != null) {
                if (enforceLocationInput.getEnforcedLocationOverrides().containsKey(googlePlaceData.getPlaceId())) {

                    return enforceLocationInput.getEnforcedLocationOverrides().get(googlePlaceData.getPlaceId());
                } else if (googlePlaceData.getTypes() != null && googlePlaceData.getTypes().size() > 0) {
                    for (String type : googlePlaceData.getTypes()) {
                        if (!enforceLocationInput.getEnforcedLocationTypesAllowed().containsKey(type) || enforceLocationInput.getEnforcedLocationTypesAllowed().get(type)) {
                            return true;
                        }
                    }
                    return false;
                }
            } else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Applies the same rules as the static overload, read directly from a raw prediction's
     * place_id and types fields. A prediction without a place_id makes getString throw, which is
     * caught and counts as a pass.
     */
    private boolean isPlaceToAddInList(JSONObject jsonObject) {
        try {
            if (locationInput != null) {
                if (locationInput.getEnforcedLocationOverrides().containsKey(jsonObject.getString(placeIdKey))) {

                    return locationInput.getEnforcedLocationOverrides().get(jsonObject.getString(placeIdKey));
                } else if (!jsonObject.isNull(typesKey) && jsonObject.get(typesKey) instanceof JSONArray && jsonObject.getJSONArray(typesKey).length() > 0) {
                    JSONArray types = jsonObject.getJSONArray(typesKey);
                    for (int index = 0, max = types.length(); index < max; index++) {
                        if (!locationInput.getEnforcedLocationTypesAllowed().containsKey(types.getString(index)) || locationInput.getEnforcedLocationTypesAllowed().get(types.getString(index))) {
                            return true;
                        }
                    }
                    return false;
                }
            } else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    /**
     * Caches a row's three text views so getView skips findViewById on recycled rows.
     */
    private class ViewHolder {
        RydeTextView titleView, subtitleView, historyIconView;

    }

}
