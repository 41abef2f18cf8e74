/*
 * Click handler that opens the screen named by the popup's second button. The intent from the
 * action data is started for a result when it targets RouteAlertActivity, and plainly otherwise.
 */
package com.draveto.grabride;

import android.content.DialogInterface;
import android.content.Intent;

import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.home.HomePageData;
import com.draveto.moremenu.RouteAlertActivity;

class RideListingFragment$5
  implements DialogInterface.OnClickListener
{
  final RideListingFragment fragment;
  final HomePageData.PopupInfo popupInfo;

  RideListingFragment$5(RideListingFragment fragment, HomePageData.PopupInfo popupInfo)
  {
    this.fragment = fragment;
    this.popupInfo = popupInfo;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Reads index 1, so the popup's button list must hold at least two entries.
    HomePageData.PopupInfo.ActionableButton button = (HomePageData.PopupInfo.ActionableButton)this.popupInfo.getButtonArrayList().get(1);
    if ((button != null) && (!Utils.isNullOrWhiteSpace(button.getActionData())))
    {
      Intent intent = Utils.prepareIntentForActivity(this.fragment.activity, null, button.getActionData(), "");
      // The intent must name a component, since getComponent is dereferenced. Only the route-alert
      // screen is started for a result, using request code 1221 so the result can be matched.
      if (intent.getComponent().getClassName().equalsIgnoreCase(RouteAlertActivity.class.getName())) {
        ((RydeBaseActivity)this.fragment.activity).startAnotherActivityForResult(intent, 1221);
      } else {
        ((RydeBaseActivity)this.fragment.activity).startAnotherActivity(intent);
      }
    }
  }
}
