/*
 * Turns the cardType text pink when an animation starts and medium grey when it ends; a repeat
 * changes nothing.
 */
package com.draveto.ridedetail;

import android.view.animation.Animation;

import com.draveto.R;
import com.draveto.commonui.RydeTextView;

class RideDetailActivity$52 implements Animation.AnimationListener {

    final RideDetailActivity activity;

    public void onAnimationStart(Animation animation) {
        // findViewById returns null when the layout has no cardType view, and the colour change is
        // then skipped.
        RydeTextView rydetextview = (RydeTextView)activity.findViewById(R.id.cardType);
        if(rydetextview != null)
            rydetextview.setTextColor(activity.getResources().getColor(R.color.pink));
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        RydeTextView rydetextview = (RydeTextView)activity.findViewById(R.id.cardType);
        if(rydetextview != null)
            rydetextview.setTextColor(activity.getResources().getColor(R.color.medium_grey_color));
    }

    RideDetailActivity$52(RideDetailActivity ridedetailactivity) {
       super();
       activity = ridedetailactivity;
    }
}
