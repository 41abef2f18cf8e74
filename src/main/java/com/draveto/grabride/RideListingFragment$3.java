/*
 * Handles the server's answer to deleting a route alert. It dismisses the progress dialog, shows a
 * generic error on failure, and on success sends the "route_alert_delete" event and shows the
 * server's toast text, falling back to "Alert Deleted.".
 */
package com.draveto.grabride;

import com.draveto.analytics.Analytics;
import com.draveto.common.BaseDataListener;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.sdk.log.Dump;

import org.json.JSONException;
import org.json.JSONObject;

class RideListingFragment$3
  implements BaseDataListener
{
  final RideListingFragment fragment;

  RideListingFragment$3(RideListingFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void dataReceived(ErrorData errorData, JSONObject jsonObject)
  {
    ((RydeBaseActivity)this.fragment.activity).dismissDialog();
    // Same test as for alert creation: only an ErrorData carrying a non-blank message is treated
    // as failure.
    if ((errorData != null) && (!Utils.isNullOrWhiteSpace(errorData.getMessage())))
    {
      Utils.showErrorMessage(this.fragment.activity, "Something went wrong...");
    }
    else
    {
      Analytics.sendEvent(this.fragment.activity, this.fragment.getRouteAlertUpdateMixPaneldata(this.fragment.source, this.fragment.destination, this.fragment.searchDate), 0, "route_alert_delete");
      String message = "Alert Deleted.";
      // A null body or a non-object response still shows the default text.
      if (jsonObject != null)
      {
        try
        {
          if ((!jsonObject.isNull("response")) && ((jsonObject.get("response") instanceof JSONObject)))
          {
            JSONObject response = jsonObject.getJSONObject("response");
            Dump.i(this.fragment.logTag, "jResponse " + response);
            if (!response.isNull("toast_message")) {
              message = response.getString("toast_message");
            }
          }
        }
        catch (JSONException e)
        {
          // A parse error still falls through to show whatever message was set so far.
          e.printStackTrace();
        }
      }
      Utils.showSuccessMessage(this.fragment.activity, message);
    }
  }
}
