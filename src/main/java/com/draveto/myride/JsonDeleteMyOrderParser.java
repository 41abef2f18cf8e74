/*
 * Posts a delete-order request through BaseDataParser and reports the outcome, with the stored
 * order id, to a DeleteMyOrderListener. The listener and id are stored before posting because
 * dataReceived reads them. With a null activity nothing is sent and no callback comes.
 */
package com.draveto.myride;

import android.content.Context;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;

import org.json.JSONObject;

public class JsonDeleteMyOrderParser extends BaseDataParser implements BaseDataListener {

	private DeleteMyOrderListener listener;
	private String orderId;

	public void deleteMyOrder(final RydeBaseActivity activity, final Context context, final String webUrl, 
			final String params, String orderId, final DeleteMyOrderListener listener) {

		this.listener = listener;
		this.orderId = orderId;
		if (activity != null) {
			activity.setNetworkRequestHandle(post(activity, context, webUrl, params, this));
		}
	}

	@Override
	public void dataReceived(final ErrorData errorData, final JSONObject jsonObject) {
		// An ErrorData without a message counts as no error; in that case any JSON body means
		// success.
		if (errorData != null && errorData.getMessage() != null) {
			listener.dataReceived(false, orderId, errorData);
		} else if (jsonObject != null) {
			listener.dataReceived(true,orderId, null);
		} else {
			listener.dataReceived(false,orderId, null);
		}

	}
}
