/*
 * Callback that receives the error data and the parsed book-seat section.
 */
package com.draveto.ridedetail;

import com.draveto.common.ErrorData;

public interface IBookSeatDataListener {

    void dataReceived(ErrorData error, BookSeatDataSection bookSeatDataSection);
}
