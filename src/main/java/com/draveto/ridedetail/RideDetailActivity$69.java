/*
 * Click handler for the Twitter option in an alert dialog: it shares the activity's share messages
 * and attaches the user's big image when that image can be found as a cached file, downloading it
 * first if needed.
 */
package com.draveto.ridedetail;

import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.draveto.common.Utils;
import com.draveto.launch.UserData;

import java.io.File;

class RideDetailActivity$69 implements View.OnClickListener {
    final RideDetailActivity activity;
    final UserData userData;
    final AlertDialog dialog;

    RideDetailActivity$69(RideDetailActivity activity, UserData userData, AlertDialog alertDialog) {
        this.activity = activity;
        this.userData = userData;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // With no image URL it shares text only and returns early, so the dialog must be
            // dismissed here rather than by the dismiss after the try.
            if (this.userData.getImageBig() == null) {
                Utils.shareOnTwitter(this.activity, null, this.activity.shareMessages);
                this.dialog.dismiss();
                return;
            }
            File imageFile = DiskCacheUtils.findInCache(this.userData.getImageBig(), Utils.getImageLoader(this.activity).getDiskCache());
            if (imageFile == null) {
                // On a cache miss the share runs later from RideDetailActivity$69$1, after this
                // dialog has already been dismissed below.
                Utils.getImageLoader(this.activity).loadImage(this.userData.getImageBig(), Utils.getImageOptions(), new RideDetailActivity$69$1(this));
            } else {
                Utils.shareOnTwitter(this.activity, Uri.parse(imageFile.getAbsolutePath()), this.activity.shareMessages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.dialog.dismiss();
    }
}
