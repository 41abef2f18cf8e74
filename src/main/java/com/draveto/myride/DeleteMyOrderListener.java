/*
 * Reports an order delete's success flag, order id and error data.
 */
package com.draveto.myride;

import com.draveto.common.ErrorData;

public interface DeleteMyOrderListener {
	public void dataReceived(final boolean ishit,final String orderId, ErrorData errorResponse);
}
