/*
 * Handles the server's answer to setting a route alert. It first dismisses the progress dialog,
 * then shows a generic error or, on success, sends the "route_alert_set" analytics event and reads
 * the response. A returned alert id is stored on the fragment's listing data and the alert marked
 * enabled. The user then sees a popup, the server's toast text or a default "Alert created."
 * message, in that order of preference.
 */
package com.draveto.grabride;

import com.draveto.analytics.Analytics;
import com.draveto.common.BaseDataListener;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.home.HomePageData;
import com.draveto.home.jsonHomeWidgetDataParser;
import com.draveto.sdk.log.Dump;

import org.json.JSONObject;

class RideListingFragment$2
  implements BaseDataListener
{
  final RideListingFragment fragment;

  RideListingFragment$2(RideListingFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void dataReceived(ErrorData errorData, JSONObject jsonObject)
  {
    ((RydeBaseActivity)this.fragment.activity).dismissDialog();
    // Only an ErrorData with a non-blank message counts as failure; one with a blank message goes
    // down the success path.
    if ((errorData != null) && (!Utils.isNullOrWhiteSpace(errorData.getMessage())))
    {
      Utils.showErrorMessage(this.fragment.activity, "Something went wrong...");
    }
    else
    {
      Analytics.sendEvent(this.fragment.activity, this.fragment.getRouteAlertUpdateMixPaneldata(this.fragment.source, this.fragment.destination, this.fragment.searchDate), 0, "route_alert_set");
      try
      {
        // A missing or non-object "response" still counts as success and shows the default
        // message.
        if ((!jsonObject.isNull("response")) && ((jsonObject.get("response") instanceof JSONObject)))
        {
          JSONObject response = jsonObject.getJSONObject("response");
          Dump.i(this.fragment.logTag, "jResponse " + response);
          // The id is kept only when listing data exists, so the alert can be referred to later
          // from it.
          if ((this.fragment.rideListingData != null) && (!response.isNull("search_alert_id")))
          {
            this.fragment.rideListingData.setAlertId(response.getString("search_alert_id"));
            this.fragment.rideListingData.setIsAlertEnabled(true);
          }
          // A popup object wins over toast_message, which wins over the fixed text.
          if ((!response.isNull("popup")) && ((response.get("popup") instanceof JSONObject)))
          {
            HomePageData.PopupInfo popupInfo = new jsonHomeWidgetDataParser().parsePopUpInfo(response.getJSONObject("popup"));
            this.fragment.showPopup(popupInfo);
          }
          else if (!response.isNull("toast_message"))
          {
            Utils.showSuccessMessage(this.fragment.activity, response.getString("toast_message"));
          }
          else
          {
            Utils.showSuccessMessage(this.fragment.activity, "Alert created.");
          }
        }
        else
        {
          Utils.showSuccessMessage(this.fragment.activity, "Alert created.");
        }
      }
      catch (Exception e)
      {
        // Any parse error is only printed; the analytics event has already been sent by this
        // point.
        e.printStackTrace();
      }
    }
  }
}
