/*
 * Shares through WhatsApp. It uses the user's large image from the image loader's disk cache when
 * present, loads it asynchronously through a listener when absent, and shares text only when the
 * user has no large image.
 */
package com.draveto.ridedetail;

import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.draveto.common.Utils;
import com.draveto.launch.UserData;

import java.io.File;

class RideDetailActivity$68 implements View.OnClickListener {

    final RideDetailActivity activity;

    final AlertDialog dialog;

    final UserData userData;

    public void onClick(View view)
    {
        try
        {
            // A user with no large image shares at once with null image arguments, and the dialog
            // is dismissed here because the return skips the final dismiss.
            if(userData.getImageBig() == null)
            {
                Utils.shareOnWhatsapp(activity, null, null, activity.shareMessages, null);
                dialog.dismiss();
                return;
            }
            File file = DiskCacheUtils.findInCache(userData.getImageBig(), Utils.getImageLoader(activity).getDiskCache());
            if(file == null)
            {
                // The listener keeps this handler so that it can reach the activity, dialog and
                // userData when the load ends.
                Utils.getImageLoader(activity).loadImage(userData.getImageBig(), Utils.getImageOptions(), new RideDetailActivity$68$1(this));
            } else
            {
                // For a cache hit, the path, a Uri parsed from it and the File itself are all
                // passed to shareOnWhatsapp.
                String s1 = file.getAbsolutePath();
                Uri uri1 = Uri.parse(s1);
                Utils.shareOnWhatsapp(activity, uri1, s1, activity.shareMessages, file);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // Reached after a cached share, a started load or a caught exception, so the dialog closes
        // even while a load is still pending.
        dialog.dismiss();
    }

    RideDetailActivity$68(RideDetailActivity ridedetailactivity, UserData userdata, AlertDialog alertdialog)
    {
       super();
       activity = ridedetailactivity;
       userData = userdata;
       dialog = alertdialog;
    }
}
