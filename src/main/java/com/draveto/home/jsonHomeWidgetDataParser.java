/*
 * Turns the home endpoint's JSON into HomePageData. getHomeWidgetData posts the request and keeps
 * the listener. dataReceived parses the reply and always calls the listener, passing null data
 * when parsing fails or the shape is wrong. parseHomePageData walks the widgets and their values,
 * and parseWidget picks the item type from the widget key. The helpers share parseTitles, getData
 * and parseAactionablesArrayListFromArray. parsePopUpInfo and the two actionables methods are
 * public and use no fields, so other callers can use them on any instance.
 */
package com.draveto.home;

import android.content.Context;

import com.draveto.chat.JsonChatDetailParser;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.grabride.JsonRideListingDataParser;
import com.draveto.sdk.log.Dump;
import com.draveto.sdk.network.NetworkRequestHandle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the home cards and parses them into HomePageData, one HomeWidget per value of each
 * widget. Also parses the popups and the action buttons that other screens and the push services
 * receive.
 */
public class jsonHomeWidgetDataParser extends BaseDataParser implements BaseDataListener {

    /**
     * Set by getHomeWidgetData and read in dataReceived; a second call before the reply replaces
     * it, so one instance serves one pending request.
     */
    private HomePageDataListener listener;
    private final String tag = "jsonHomeWidgetDataParser";
    private final String responseKey = "response", widgetsKey = "widgets", keyKey = "key", valuesKey = "values", popupKey = "popup";
    private final String titlesKey = "titles", titleKey = "title", dataKey = "data", bgColorKey = "bg_color", messageKey = "message";
    private final String actionablesKey = "actionables", buttonsKey = "buttons";

    public jsonHomeWidgetDataParser() {
    }

    public void getHomeWidgetData(RydeBaseActivity activity, Context context, HomePageDataListener listener, String url, String body) {
        this.listener = listener;
        // The returned handle is passed to the activity when there is one; the request is sent
        // either way.
        NetworkRequestHandle handle = post(activity, context, url, body, this);
        if (activity != null) {
            activity.setNetworkRequestHandle(handle);
        }
    }

    @Override
    public void dataReceived(ErrorData errorData, JSONObject jFullObject) {
        Dump.i(tag, "jFullObject " + jFullObject);
        HomePageData homePageData = null;
        // A JSONException from any malformed part drops the whole page: the listener receives null
        // together with errorData, never a partial list.
        try {
            homePageData = parseHomePageData(jFullObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called on failure too, so the listener receives null data whenever the response could
        // not be parsed.
        listener.dataReceivedHomeWidget(homePageData, errorData);
    }

    /**
     * Returns null unless "response" is an object. Widgets of an unknown key are skipped.
     */
    private HomePageData parseHomePageData(JSONObject jFullObject) throws JSONException {
        // A missing or null "response", or one that is an array or a string, returns null rather
        // than an empty page.
        if (jFullObject == null || jFullObject.isNull(responseKey) || !(jFullObject.get(responseKey) instanceof JSONObject)) {
            return null;
        }
        JSONObject jResponse = jFullObject.getJSONObject(responseKey);
        HomePageData homePageData = new HomePageData();
        List<HomeWidget> widgetList = new ArrayList<>();
        JSONArray jWidgets = jResponse.optJSONArray(widgetsKey);
        // Missing "widgets" or "values" arrays are read as empty, so such a response gives an
        // empty list, not null. Order is kept: a banner widget with three values gives three
        // banner HomeWidgets in a row, in the order they were sent.
        for (int i = 0; jWidgets != null && i < jWidgets.length(); i++) {
            // getJSONObject throws when an element is not an object, which fails the whole parse
            // through dataReceived.
            JSONObject jWidget = jWidgets.getJSONObject(i);
            String key = jWidget.optString(keyKey);
            JSONArray jValues = jWidget.optJSONArray(valuesKey);
            for (int j = 0; jValues != null && j < jValues.length(); j++) {
                HomeWidget widget = parseWidget(key, jValues.getJSONObject(j));
                if (widget != null) {
                    widgetList.add(widget);
                }
            }
        }
        homePageData.setRydePoolHomeWidgetList(widgetList);
        // The popup is set only when it is an object; otherwise setPopupInfo is not called.
        if (!jResponse.isNull(popupKey) && jResponse.get(popupKey) instanceof JSONObject) {
            homePageData.setPopupInfo(parsePopUpInfo(jResponse.getJSONObject(popupKey)));
        }
        return homePageData;
    }

    /**
     * Each HomeWidget carries one item: only the setter matching the key is called.
     */
    private HomeWidget parseWidget(String key, JSONObject jValue) throws JSONException {
        HomeWidget widget = new HomeWidget();
        widget.setKey(key);
        // optString gives "" when "key" is missing, which falls to default, so such widgets are
        // dropped and the switch never sees null.
        switch (key) {
            case "banner":
                widget.setBanners(parseBanner(jValue));
                break;
            // The three banner keys share one parser; only the field the result is stored in
            // differs.
            case "banner_image":
                widget.setImageBanners(parseBanner(jValue));
                break;
            case "banner_info":
                widget.setInfoBanners(parseBanner(jValue));
                break;
            case "default_card":
                widget.setDefaultCardWidgetItem(parseDefaultCard(jValue));
                break;
            case "rating":
                RatingWidgetItem ratingWidgetItem = new RatingWidgetItem();
                ratingWidgetItem.setTitles(parseTitles(jValue));
                ratingWidgetItem.setData(getData(jValue));
                // getString also accepts a number and returns its text.
                ratingWidgetItem.setBgColor(jValue.isNull(bgColorKey) ? null : jValue.getString(bgColorKey));
                widget.setRatingWidgetItem(ratingWidgetItem);
                break;
            case "nps":
                widget.setNpsWidgetItem(parseNps(jValue));
                break;
            case "location":
                LocationCardWidgetItem locationCardWidgetItem = new LocationCardWidgetItem();
                locationCardWidgetItem.setTitles(parseTitles(jValue));
                if (!jValue.isNull(messageKey))
                    locationCardWidgetItem.setMessage(jValue.getString(messageKey));
                if (!jValue.isNull(bgColorKey))
                    locationCardWidgetItem.setBgColor(jValue.getString(bgColorKey));
                // Passed a seat count of 0, so the buttons' data is kept exactly as sent.
                if (jValue.optJSONArray(actionablesKey) != null)
                    locationCardWidgetItem.setActionableButtons(parseAactionablesArrayListFromArray(jValue.getJSONArray(actionablesKey), 0));
                widget.setLocationCardWidgetItem(locationCardWidgetItem);
                break;
            case "section_header":
                SectionHeaderWidgetItem sectionHeaderWidgetItem = new SectionHeaderWidgetItem();
                if (!jValue.isNull(titleKey))
                    sectionHeaderWidgetItem.setTitle(jValue.getString(titleKey));
                widget.setSectionHeaderWidgetItem(sectionHeaderWidgetItem);
                break;
            default:
                return null;
        }
        return widget;
    }

    /**
     * Only fields that are present and non-null are filled. Source and destination are read with
     * the ride listing parser's place format.
     */
    private BannersWidgetItem parseBanner(JSONObject jValue) throws JSONException {
        BannersWidgetItem item = new BannersWidgetItem();
        JsonRideListingDataParser rideParser = new JsonRideListingDataParser();
        if (!jValue.isNull("image_url"))
            item.setImageUrl(jValue.getString("image_url"));
        item.setData(getData(jValue));
        // optInt gives 0 when "price" is missing or cannot be read as a number.
        item.setPrice(jValue.optInt("price"));
        if (jValue.optJSONObject("source") != null)
            item.setSource(rideParser.getParseSourceDestinationObject(jValue.getJSONObject("source")));
        if (jValue.optJSONObject("destination") != null)
            item.setDestination(rideParser.getParseSourceDestinationObject(jValue.getJSONObject("destination")));
        if (!jValue.isNull(bgColorKey))
            item.setBgColor(jValue.getString(bgColorKey));
        if (jValue.optJSONObject("price_text") != null) {
            JSONObject jPriceText = jValue.getJSONObject("price_text");
            BannersWidgetItem.PriceText priceText = new BannersWidgetItem.PriceText();
            if (!jPriceText.isNull(titleKey))
                priceText.setTitle(jPriceText.getString(titleKey));
            if (!jPriceText.isNull("sub_title"))
                priceText.setSubTitle(jPriceText.getString("sub_title"));
            item.setPriceText(priceText);
        }
        // Kept as text even when it is sent as a number.
        if (!jValue.isNull("near_by_distance"))
            item.setNear_by_distance(jValue.getString("near_by_distance"));
        return item;
    }

    /**
     * The start time, split places and chat dialog are handed to the ride listing and chat
     * parsers. Missing objects leave their fields unset.
     */
    private DefaultCardWidgetItem parseDefaultCard(JSONObject jValue) throws JSONException {
        DefaultCardWidgetItem item = new DefaultCardWidgetItem();
        JsonRideListingDataParser rideParser = new JsonRideListingDataParser();
        item.setTitles(parseTitles(jValue));
        if (!jValue.isNull(bgColorKey))
            item.setBgColor(jValue.getString(bgColorKey));
        item.setData(getData(jValue));
        // A missing seat_count gives 0.
        item.setSeatCount(jValue.optInt("seat_count"));
        if (jValue.optJSONObject("start_time") != null)
            item.setStartTime(rideParser.getParseRideDateTime(jValue.getJSONObject("start_time")));
        if (jValue.optJSONObject("splitted_source") != null)
            item.setSplittedSource(rideParser.getParseSourceDestinationObject(jValue.getJSONObject("splitted_source")));
        if (jValue.optJSONObject("splitted_destination") != null)
            item.setSplittedDestination(rideParser.getParseSourceDestinationObject(jValue.getJSONObject("splitted_destination")));
        if (jValue.optJSONObject("display_user") != null) {
            JSONObject jUser = jValue.getJSONObject("display_user");
            DefaultCardWidgetItem.CardDisplayUser user = new DefaultCardWidgetItem.CardDisplayUser();
            if (!jUser.isNull("user_id"))
                user.setUserId(jUser.getString("user_id"));
            if (!jUser.isNull("name"))
                user.setName(jUser.getString("name"));
            if (!jUser.isNull("image_url"))
                user.setImageUrl(jUser.getString("image_url"));
            item.setDisplayUser(user);
        }
        if (jValue.optJSONObject("chat_dialog") != null)
            item.setChatDialog(new JsonChatDetailParser().chatDialogParse(jValue.getJSONObject("chat_dialog")));
        if (jValue.optJSONArray(actionablesKey) != null)
            item.setActionableButtonArrayList(parseAactionablesArrayListFromArray(jValue.getJSONArray(actionablesKey), 0));
        return item;
    }

    /**
     * A missing rating_data leaves RatingData unset, which NpsWidgetItemView draws as an empty
     * scale.
     */
    private NpsWidgetItem parseNps(JSONObject jValue) throws JSONException {
        NpsWidgetItem item = new NpsWidgetItem();
        item.setTitles(parseTitles(jValue));
        if (!jValue.isNull(bgColorKey))
            item.setBgColor(jValue.getString(bgColorKey));
        if (jValue.optJSONObject("rating_data") != null) {
            JSONObject jRating = jValue.getJSONObject("rating_data");
            NpsWidgetItem.RatingData ratingData = new NpsWidgetItem.RatingData();
            // count sets how many points are drawn, 1 through count. Ranges are not checked
            // against it, so a range lying wholly outside 1..count never matches a tap.
            ratingData.setCount(jRating.optInt("count"));
            ArrayList<NpsWidgetItem.ScaleData> scaleDatas = new ArrayList<>();
            JSONArray jScales = jRating.optJSONArray("scale_data");
            for (int i = 0; jScales != null && i < jScales.length(); i++) {
                JSONObject jScale = jScales.getJSONObject(i);
                NpsWidgetItem.ScaleData scaleData = new NpsWidgetItem.ScaleData();
                // Missing bounds read as 0, so a range with neither bound matches no rating, since
                // ratings start at 1.
                scaleData.setMinCount(jScale.optInt("min_count"));
                scaleData.setMaxCount(jScale.optInt("max_count"));
                if (jScale.optJSONObject(popupKey) != null)
                    scaleData.setPopupInfo(parsePopUpInfo(jScale.getJSONObject(popupKey)));
                scaleDatas.add(scaleData);
            }
            ratingData.setScaleDatas(scaleDatas);
            item.setRatingData(ratingData);
        }
        return item;
    }

    /**
     * Always returns an object, even when "titles" is missing, so callers can read its fields
     * without a null check; missing corners stay null.
     */
    private DefaultCardWidgetItem.Titles parseTitles(JSONObject jValue) throws JSONException {
        DefaultCardWidgetItem.Titles titles = new DefaultCardWidgetItem.Titles();
        JSONObject jTitles = jValue.optJSONObject(titlesKey);
        if (jTitles != null) {
            if (!jTitles.isNull("top_left"))
                titles.setTopLeft(jTitles.getString("top_left"));
            if (!jTitles.isNull("top_right"))
                titles.setTopRight(jTitles.getString("top_right"));
            if (!jTitles.isNull("bottom_left"))
                titles.setBottomLeft(jTitles.getString("bottom_left"));
            if (!jTitles.isNull("bottom_right"))
                titles.setBottomRight(jTitles.getString("bottom_right"));
        }
        return titles;
    }

    /**
     * The navigation data of a card or button, kept as JSON text (an object is sent as its text).
     */
    private String getData(JSONObject jValue) {
        // isNull is true for both a missing key and a JSON null, so toString never runs on null.
        // An object becomes its compact JSON text, and the number 5 becomes "5".
        return jValue.isNull(dataKey) ? null : jValue.opt(dataKey).toString();
    }

    /**
     * Fields that are absent stay null. "show" defaults to true, and the button list is never
     * null: it is empty when "buttons" is missing.
     */
    public HomePageData.PopupInfo parsePopUpInfo(JSONObject jPopup) throws JSONException {
        HomePageData.PopupInfo popupInfo = new HomePageData.PopupInfo();
        if (!jPopup.isNull(keyKey))
            popupInfo.setKey(jPopup.getString(keyKey));
        if (!jPopup.isNull("type"))
            popupInfo.setType(jPopup.getString("type"));
        if (!jPopup.isNull(titleKey))
            popupInfo.setTitle(jPopup.getString(titleKey));
        if (!jPopup.isNull("icon_url"))
            popupInfo.setIconUrl(jPopup.getString("icon_url"));
        if (!jPopup.isNull("messages"))
            popupInfo.setMessages(jPopup.getString("messages"));
        if (!jPopup.isNull("cta"))
            popupInfo.setCta(jPopup.getString("cta"));
        popupInfo.setShow(jPopup.optBoolean("show", true));
        popupInfo.setButtonArrayList(jPopup.optJSONArray(buttonsKey) != null ? parseAactionablesArrayListFromArray(jPopup.getJSONArray(buttonsKey), 0) : new ArrayList<HomePageData.PopupInfo.ActionableButton>());
        return popupInfo;
    }

    /**
     * json is a push payload turned into JSON text; its "actionables" value is a JSON array, or
     * the text of one, as push data carries only strings.
     */
    public ArrayList<HomePageData.PopupInfo.ActionableButton> parseAactionablesArrayList(String json) throws JSONException {
        JSONObject jPush = new JSONObject(json);
        // A missing or null "actionables" returns null rather than an empty list, unlike
        // parsePopUpInfo.
        if (jPush.isNull(actionablesKey)) {
            return null;
        }
        Object jActionables = jPush.get(actionablesKey);
        // A text value is parsed again as a JSON array, so "[{\"title\":\"OK\"}]" gives one
        // button; text that is not an array throws JSONException. No seat count is added.
        return parseAactionablesArrayListFromArray(jActionables instanceof JSONArray ? (JSONArray) jActionables : new JSONArray(jActionables.toString()), 0);
    }

    /**
     * A bookedSeat above 0 is added to each object-valued data as "seat_count", so the screen the
     * button opens asks for that many seats.
     */
    public ArrayList<HomePageData.PopupInfo.ActionableButton> parseAactionablesArrayListFromArray(JSONArray jButtons, int bookedSeat) throws JSONException {
        ArrayList<HomePageData.PopupInfo.ActionableButton> buttons = new ArrayList<>();
        // Every element must be an object, or getJSONObject throws and the whole list is lost.
        for (int i = 0; i < jButtons.length(); i++) {
            JSONObject jButton = jButtons.getJSONObject(i);
            HomePageData.PopupInfo.ActionableButton button = new HomePageData.PopupInfo.ActionableButton();
            if (!jButton.isNull(titleKey))
                button.setTitleText(jButton.getString(titleKey));
            if (!jButton.isNull("klass"))
                button.setActionKlass(jButton.getString("klass"));
            if (!jButton.isNull("icon"))
                button.setIcon(jButton.getString("icon"));
            if (!jButton.isNull("color"))
                button.setTextColor(jButton.getString("color"));
            // This changes jButtons in place before getData reads it, so both the stored action
            // data and the caller's array carry seat_count. With bookedSeat 2, data {"ride":1}
            // becomes {"ride":1,"seat_count":2}. Data sent as a string is left as it is.
            if (bookedSeat > 0 && jButton.optJSONObject(dataKey) != null)
                jButton.getJSONObject(dataKey).put("seat_count", bookedSeat);
            button.setActionData(getData(jButton));
            buttons.add(button);
        }
        return buttons;
    }
}
