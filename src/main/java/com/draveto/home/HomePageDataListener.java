/*
 * Callback that delivers parsed home page data together with any ErrorData.
 */
package com.draveto.home;

import com.draveto.common.ErrorData;

public interface HomePageDataListener {
    void dataReceivedHomeWidget(HomePageData responseContainer, ErrorData error);
}
