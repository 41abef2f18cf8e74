package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Part of the stub server (not the real backend or Google's service): the place look-ups of the
 * shared core, answered from the seeded "places" table. The position look-up (v1_1/places/locate)
 * gives the nearest place; the Places autocomplete stand-in gives the places whose name or address
 * contains the typed text, in the predictions form of the autocomplete API.
 */
public class CoreApi implements StubServer.Api {

    @Override
    public void register(StubServer server) {
        server.post("v1_1/places/locate", CoreApi::locate);
        server.get("/maps/api/place/autocomplete/json", CoreApi::autocomplete);
    }

    static StubServer.Reply locate(Call call) throws Exception {
        JSONObject body = call.json();
        if (!body.has("latitude") || !body.has("longitude")) {
            throw ApiError.bad("latitude and longitude are required");
        }
        double latitude = body.getDouble("latitude");
        double longitude = body.getDouble("longitude");
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JSONObject place : call.store.table("places").values()) {
            double dLat = place.getDouble("latitude") - latitude;
            double dLng = place.getDouble("longitude") - longitude;
            double distance = dLat * dLat + dLng * dLng;
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        JSONObject response = new JSONObject();
        if (nearest != null) {
            response.put("city", new JSONObject().put("description", nearest.getString("city"))
                    .put("place_id", nearest.getString("id")).put("title", nearest.getString("name"))
                    .put("sub_title", nearest.getString("city")));
            response.put("point", new JSONObject().put("description", nearest.getString("address"))
                    .put("place_id", nearest.getString("id")).put("title", nearest.getString("name"))
                    .put("sub_title", nearest.getString("city") + ", " + nearest.getString("state"))
                    .put("types", nearest.optJSONArray("types")));
        }
        return StubServer.Reply.ok(response);
    }

    /**
     * Google's autocomplete answers REQUEST_DENIED without a key and INVALID_REQUEST without
     * input; this one ignores every parameter but input, answers an empty or missing input with
     * ZERO_RESULTS, matches a plain substring of a place's name or address, and gives predictions
     * without matched_substrings or structured_formatting and terms without offset.
     */
    static StubServer.Reply autocomplete(Call call) throws Exception {
        String input = call.param("input") == null ? "" : call.param("input").trim().toLowerCase(Locale.ENGLISH);
        JSONArray predictions = new JSONArray();
        for (JSONObject place : call.store.table("places").values()) {
            if (!input.isEmpty() && (place.getString("name").toLowerCase(Locale.ENGLISH).contains(input)
                    || place.getString("address").toLowerCase(Locale.ENGLISH).contains(input))) {
                JSONArray terms = new JSONArray();
                for (String term : place.getString("address").split(",")) {
                    terms.put(new JSONObject().put("value", term.trim()));
                }
                predictions.put(new JSONObject().put("description", place.getString("address"))
                        .put("place_id", place.getString("id")).put("terms", terms)
                        .put("types", place.optJSONArray("types")));
            }
        }
        return StubServer.Reply.json(200, new JSONObject().put("predictions", predictions)
                .put("status", predictions.length() > 0 ? "OK" : "ZERO_RESULTS"));
    }
}
