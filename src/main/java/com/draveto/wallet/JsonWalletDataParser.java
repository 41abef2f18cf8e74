/*
 * Fetches the wallet screen payload over the network and turns its JSON into a WalletScreenData
 * for a listener the caller supplies. getWalletScreenData stores the listener and issues a GET
 * with this parser as the response callback. When the response arrives, dataReceived parses it
 * with parseData and forwards the result, which may be null, together with the error data.
 * parseData reads an optional earning text, pending payout balance and list of sections, and the
 * static parseWalletBalanceDetail builds any balance details a section carries. The listener lives
 * in a single field, so a second request made before the first response arrives also redirects the
 * first result.
 */
package com.draveto.wallet;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to parse the data received from the
 * wallet API.
 *
 */
public class JsonWalletDataParser extends BaseDataParser implements BaseDataListener {
    /**
     * Overwritten on each request and read in dataReceived. It is null until getWalletScreenData
     * is first called, and a response received then is dropped.
     */
    private IWalletScreenDataListener listener;

    /**
     * This method is used to send the API request to get the wallet screen data.
     *
     * @param activity The RydeBaseActivity used for making the network request.
     */
    public void getWalletScreenData(final RydeBaseActivity activity, final String url, final IWalletScreenDataListener listener) {
        this.listener = listener;

        // The handle returned by get is passed to the activity, and this parser is given as the
        // listener for the response.
        activity.setNetworkRequestHandle(get(activity, url, this));
    }

    /**
     * This method is used to parse the response JSON data.
     *
     * @param jsonObject The JSON data to be parsed.
     * @return The parsed WalletScreenData object, or null if it could not be parsed.
     */
    private WalletScreenData parseData(JSONObject jsonObject) {
        // Any JSONException, such as a non-object entry in sections, aborts the whole parse and
        // yields null, discarding fields already read.
        try {
            // Checking response
            if ((null != jsonObject) && (!jsonObject.isNull("response"))
                    && (jsonObject.get("response") instanceof JSONObject)) {
                // A missing, null or non-object "response" falls through to return null. Otherwise
                // data is returned even if every field below is absent.
                final WalletScreenData data = new WalletScreenData();
                // jsonObject is reassigned: first to the response object, then to each section
                // inside the loop.
                jsonObject = jsonObject.getJSONObject("response");

                if (!jsonObject.isNull("earning_text")) {
                    data.setEarningText(jsonObject.getString("earning_text"));
                }

                if (!jsonObject.isNull("pending_payout_balance")
                        && (jsonObject.get("pending_payout_balance") instanceof JSONObject)) {
                    data.setPendingPayoutBalance(JsonAddWalletOptionParser.parsePendingPayoutBalance(jsonObject.getJSONObject("pending_payout_balance")));
                }

                // If sections is absent or not an array, the section list is never set. An empty
                // array sets an empty list.
                if (!jsonObject.isNull("sections") && (jsonObject.get("sections") instanceof JSONArray)) {
                    final JSONArray jsonArray = jsonObject.getJSONArray("sections");
                    final int length = jsonArray.length();
                    final List<WalletScreenData.WalletScreenSectionItem> sectionItemList = new ArrayList<WalletScreenData.WalletScreenSectionItem>();
                    WalletScreenData.WalletScreenSectionItem sectionItem;

                    for (int i = 0; i < length; i++) {
                        // getJSONObject throws on an element that is not an object, which ends the
                        // whole parse through the catch below.
                        jsonObject = jsonArray.getJSONObject(i);
                        sectionItem = new WalletScreenData.WalletScreenSectionItem();

                        if (!jsonObject.isNull("title")) {
                            sectionItem.setTitle(jsonObject.getString("title"));
                        }

                        if (!jsonObject.isNull("text")) {
                            sectionItem.setText(jsonObject.getString("text"));
                        }

                        if (!jsonObject.isNull("font_icon")) {
                            sectionItem.setFontIcon(jsonObject.getString("font_icon"));
                        }

                        if (!jsonObject.isNull("klass")) {
                            sectionItem.setKlass(jsonObject.getString("klass"));
                        }

                        if (!jsonObject.isNull("is_tappable")) {
                            // org.json accepts a boolean or the string "true"/"false" here, and
                            // any other value throws.
                            sectionItem.setIsTappable(jsonObject.getBoolean("is_tappable"));
                        }

                        if (!jsonObject.isNull("disable_toast_message")) {
                            sectionItem.setDisableToastMessage(jsonObject.getString("disable_toast_message"));
                        }

                        if (!jsonObject.isNull("wallet_balance")
                                && (jsonObject.get("wallet_balance") instanceof JSONObject)) {
                            sectionItem.setWalletBalanceDetail(parseWalletBalanceDetail(jsonObject.getJSONObject("wallet_balance")));
                        }

                        // Sections keep the order of the JSON array, and every element gets an
                        // item even if all its fields are missing.
                        sectionItemList.add(sectionItem);
                    }

                    data.setSectionItemList(sectionItemList);
                }

                return data;
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null only for null input, and leaves unset any of url, key or color that is missing
     * or null. A JSONException propagates to the caller, which parseData catches.
     */
    public static WalletScreenData.WalletBalanceDetail parseWalletBalanceDetail(JSONObject jsonObject) throws JSONException {
        WalletScreenData.WalletBalanceDetail walletBalanceDetail = null;

        if (null != jsonObject) {
            walletBalanceDetail = new WalletScreenData.WalletBalanceDetail();

            if (!jsonObject.isNull("url")) {
                walletBalanceDetail.setUrl(jsonObject.getString("url"));
            }

            if (!jsonObject.isNull("key")) {
                walletBalanceDetail.setKey(jsonObject.getString("key"));
            }

            if (!jsonObject.isNull("color")) {
                walletBalanceDetail.setColor(jsonObject.getString("color"));
            }
        }

        return walletBalanceDetail;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dataReceived(ErrorData errorData, JSONObject jsonObject) {
        // A null response and a failed parse both give the listener null data, alongside whatever
        // errorData was passed.
        WalletScreenData data = null;
        if (null != jsonObject) {
            data = parseData(jsonObject);
        }

        if (null != listener) {
            listener.dataReceived(errorData, data);
        }
    }

}
