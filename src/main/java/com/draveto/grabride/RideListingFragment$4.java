/*
 * Click handler for a popup button: it opens the screen that the button's action data points to.
 */
package com.draveto.grabride;

import android.content.DialogInterface;
import android.content.Intent;

import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.home.HomePageData;

class RideListingFragment$4
  implements DialogInterface.OnClickListener
{
  final RideListingFragment fragment;
  final HomePageData.PopupInfo.ActionableButton button;

  RideListingFragment$4(RideListingFragment fragment, HomePageData.PopupInfo.ActionableButton button)
  {
    this.fragment = fragment;
    this.button = button;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // A null button or blank action data makes the click do nothing further.
    if ((this.button != null) && (!Utils.isNullOrWhiteSpace(this.button.getActionData())))
    {
      // The action data alone decides the target; no extra payload is passed.
      Intent intent = Utils.prepareIntentForActivity(this.fragment.activity, null, this.button.getActionData(), "");
      ((RydeBaseActivity)this.fragment.activity).startAnotherActivity(intent);
    }
  }
}
