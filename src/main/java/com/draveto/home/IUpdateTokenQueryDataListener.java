/*
 * Callback reporting the outcome of a token update query, with error details.
 */
package com.draveto.home;

import com.draveto.common.ErrorData;

public interface IUpdateTokenQueryDataListener {

	public void dataReceivedUpdateTokenQuery(ErrorData error, boolean success);
}
