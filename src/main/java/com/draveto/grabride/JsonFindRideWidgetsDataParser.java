/*
 * Fetches the find-ride widget data and turns its JSON into widget objects. getFindRideWidgetsData
 * stores the caller's listener and starts a request through the inherited get, with this object as
 * its callback. When the response arrives, dataReceived parses it with parseWidgetList and passes
 * the error data and the widget list to that listener. Only search history widgets are built, each
 * with a title, an auto-scroll setting and a list of saved searches whose dates and stations are
 * read by JsonRideListingDataParser.
 */
package com.draveto.grabride;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.home.HomeWidget;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFindRideWidgetsDataParser extends BaseDataParser implements BaseDataListener
{
	/**
	 * Holds the most recently parsed list and keeps it across responses.
	 */
	private List<Object> widgets;
	/**
	 * Set by getFindRideWidgetsData and used by dataReceived without a null check, so it must be
	 * set before any response arrives.
	 */
	private FindRideWidgetsListener listener;

	private final String tag = JsonFindRideWidgetsDataParser.class
			.getSimpleName();

	/**
	 * JSON field names read by parseWidgetList.
	 */
	private final String responseKey = "response";
	private final String keyKey = "key";
	private final String titleKey = "title";
	private final String valuesKey = "values";
	private final String idKey = "id";
	private final String rideDateKey = "ride_date";
	private final String sourceKey = "source";
	private final String destinationKey = "destination";
	private final String destinationVariantKey = "destination_variant";
	private final String sourceVariantKey = "source_variant";
	private final String autoscrollKey = "autoscroll";
	private final String enableKey = "enable";
	private final String durationKey = "duration";

	public JsonFindRideWidgetsDataParser()
	{
	}

	/**
	 * Receives the server's error data and the parsed widgets, which may be null.
	 */
	public interface FindRideWidgetsListener
	{
		void dataReceived(ErrorData errorData, List<Object> widgets);
	}

	/**
	 * A parse failure is only printed; the listener is still called, with whatever list an earlier
	 * call left in widgets, or null if there was none.
	 */
	@Override
	public void dataReceived(ErrorData errorData, JSONObject data)
	{
		try
		{
			this.widgets = parseWidgetList(data);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		this.listener.dataReceived(errorData, widgets);
	}

    /**
     * The listener is stored before the activity check; with a null activity no request starts and
     * the listener is never called.
     */
    public void getFindRideWidgetsData(RydeBaseActivity baseActivity,
                                       FindRideWidgetsListener listener, String targetUrl)
	{
		this.listener = listener;

		if (baseActivity != null)
			baseActivity.setNetworkRequestHandle(get(baseActivity,
					targetUrl, this));
	}

	/**
	 * Returns null when data is null or its response field is missing or not an array; otherwise
	 * returns a list, which may be empty.
	 */
	public List<Object> parseWidgetList(JSONObject data) throws JSONException
	{
		List<Object> result = null;

		if (data == null || data.isNull(responseKey)
				|| !(data.get(responseKey) instanceof JSONArray))
			return result;

		JSONArray widgetArray = data.getJSONArray(responseKey);

		result = new ArrayList<Object>();

		for (int i = 0, count = widgetArray.length(); i < count; i++)
		{
			// The first entry that is not an object ends the loop, so for [{...}, 5, {...}] only
			// the first entry is examined.
			if (!(widgetArray.get(i) instanceof JSONObject))
				break;

			JSONObject jWidget = widgetArray.getJSONObject(i);

			// Entries whose key is missing or is not search_history are skipped without ending the
			// loop.
			if (!jWidget.isNull(keyKey)
					&& jWidget.getString(keyKey).equals("search_history"))
			{
				SearchHistorySection widgetObject = new SearchHistorySection();

				if (!jWidget.isNull(titleKey))
					widgetObject.setTitle(jWidget.getString(titleKey));

				// Enable and duration keep whatever AutoScroll starts with when either is absent.
				if (!jWidget.isNull(autoscrollKey)
						&& jWidget.get(autoscrollKey) instanceof JSONObject)
				{
					JSONObject jAutoScroll = jWidget.getJSONObject(autoscrollKey);
					HomeWidget.AutoScroll autoscroll = new HomeWidget.AutoScroll();

					if (!jAutoScroll.isNull(enableKey))
						autoscroll.setEnable(jAutoScroll.getBoolean(enableKey));

					if (!jAutoScroll.isNull(durationKey))
						autoscroll.setDuration(jAutoScroll.getInt(durationKey));

					widgetObject.setAutoScroll(autoscroll);
				}

				// Without a values array no list is set on the section at all, rather than an
				// empty one.
				if (!jWidget.isNull(valuesKey)
						&& jWidget.get(valuesKey) instanceof JSONArray)
				{
					JSONArray jValues = jWidget.getJSONArray(valuesKey);
					List<SearchHistorySection.SearchHistory> searchHistoryList = new ArrayList<SearchHistorySection.SearchHistory>();

					for (int j = 0, size = jValues.length(); j < size; j++)
					{
						// As with widgets, a non-object entry ends this history list early and
						// drops the entries after it.
						if (!(jValues.get(j) instanceof JSONObject))
							break;

						JSONObject jValue = jValues.getJSONObject(j);
						SearchHistorySection.SearchHistory searchHistory = new SearchHistorySection.SearchHistory();

						Dump.i(tag, "jValue " + jValue);

						if (!jValue.isNull(idKey))
							searchHistory.setId(jValue.getString(idKey));

						// Each nested part is read by a fresh JsonRideListingDataParser and set
						// only when it is an object; absent parts stay unset.
						if (!jValue.isNull(rideDateKey)
								&& jValue.get(rideDateKey) instanceof JSONObject)
							searchHistory.setRideDate(new JsonRideListingDataParser().getParseRideDateTime(jValue
									.getJSONObject(rideDateKey)));

						if (!jValue.isNull(sourceKey)
								&& jValue.get(sourceKey) instanceof JSONObject)
						{
							Dump.i(tag, "source " + jValue.getJSONObject(sourceKey));
							searchHistory.setSource(new JsonRideListingDataParser().getStation(jValue
									.getJSONObject(sourceKey)));
						}

						if (!jValue.isNull(destinationKey)
								&& jValue.get(destinationKey) instanceof JSONObject)
						{
							Dump.i(tag, "destination " + jValue.getJSONObject(destinationKey));
							searchHistory.setDestination(new JsonRideListingDataParser().getStation(jValue
									.getJSONObject(destinationKey)));
						}

						if (!jValue.isNull(sourceVariantKey)
								&& jValue.get(sourceVariantKey) instanceof JSONObject)
							searchHistory.setSplittedSource(new JsonRideListingDataParser().getParseSourceDestinationObject(jValue
									.getJSONObject(sourceVariantKey)));

						if (!jValue.isNull(destinationVariantKey)
								&& jValue.get(destinationVariantKey) instanceof JSONObject)
							searchHistory.setSplittedDestination(new JsonRideListingDataParser().getParseSourceDestinationObject(jValue
									.getJSONObject(destinationVariantKey)));

						searchHistoryList.add(searchHistory);
					}

					widgetObject.setSearchHistoryList(searchHistoryList);
				}

				result.add(widgetObject);
			}
		}

		return result;
	}
}
