/*
 * Fetches the list of chat dialogs and turns the JSON into a BookingRequestData. getMessageList
 * sends the request and remembers the listener. dataReceived then parses the answer with
 * parseMessageList and hands the result, or null, to that listener together with the error.
 */
package com.draveto.chat;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessageListParser extends BaseDataParser implements BaseDataListener {
    private MessageListListener listener;

    private final String tag = "JsonMessageListParser";
    private final String responseKey = "response";
    private final String dialogsKey = "dialogs";
    private final String totalResultsKey = "total_results";
    private final String nextPageKey = "next_page_url";

    public interface MessageListListener {
        void dataReceived(ErrorData error, BookingRequestData messageListData);
    }

    /**
     * No request is sent when activity is null, since get is called only inside the check; the
     * listener is still stored.
     */
    public void getMessageList(RydeBaseActivity activity, MessageListListener listener, String stackPosition) {
        this.listener = listener;
        if (activity != null) {
            activity.setNetworkRequestHandle(get(activity, stackPosition, this));
        }
    }

    public BookingRequestData parseMessageList(JSONObject jFullObject) throws JSONException {
        BookingRequestData messageListData = null;
        // Returns null when the body or its response value is missing or not a JSON object.
        // Otherwise it returns data even if every inner key is absent, leaving the list null, the
        // total 0 and the next page null.
        if (jFullObject != null && !jFullObject.isNull(responseKey) && jFullObject.get(responseKey) instanceof JSONObject) {
            messageListData = new BookingRequestData();
            JSONObject jResponse = jFullObject.getJSONObject(responseKey);

            if (!jResponse.isNull(dialogsKey) && jResponse.get(dialogsKey) instanceof JSONArray) {
                JSONArray jChats = jResponse.getJSONArray(dialogsKey);
                ArrayList<ChatDetail> rideList = new ArrayList<>();
                JsonChatDetailParser parsedRequest = new JsonChatDetailParser();
                // Any entry that is not a JSON object makes getJSONObject throw, which drops the
                // whole page instead of skipping that one entry.
                for (int j = 0, len = jChats.length(); j < len; j++) {
                    JSONObject jChat = jChats.getJSONObject(j);
                    rideList.add(parsedRequest.chatDialogParse(jChat));
                }
                // The stored list is the one MessageList.getDialogList returns for the parsed
                // dialogs, not rideList itself.
                MessageList messageList = new MessageList(rideList);
                messageListData.setRequestList(messageList.getDialogList());
            }
            // For example, {"response":{"dialogs":[],"total_results":5}} gives the list built from
            // no dialogs, a total of 5 and a null next page; a non-numeric total throws and the
            // whole parse fails.
            if (!jResponse.isNull(totalResultsKey)) {
                messageListData.setTotalResults(jResponse.getInt(totalResultsKey));
            }
            if (!jResponse.isNull(nextPageKey)) {
                messageListData.setNextPage(jResponse.getString(nextPageKey));
            }
        }
        return messageListData;
    }

    @Override
    public void dataReceived(ErrorData error, JSONObject jFullObject) {
        Dump.i(tag, "jFullObject " + jFullObject);
        BookingRequestData messageListData = null;
        if (jFullObject != null) {
            // A JSONException from parsing leaves messageListData null, so the listener gets null
            // just as if no body had come.
            try {
                messageListData = parseMessageList(jFullObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The listener is called on both success and failure, so it has to handle a null result.
        if (listener != null) {
            listener.dataReceived(error, messageListData);
        }
    }
}
