/*
 * Follows an asynchronous load of the user's large image for the mail share. It shows a progress
 * dialog when loading starts, then hides it and shares through Gmail, with the cached file
 * attached when it is found and with no attachment otherwise.
 */
package com.draveto.ridedetail;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.draveto.common.Utils;

import java.io.File;

class RideDetailActivity$67$1 implements ImageLoadingListener {

    final RideDetailActivity$67 clickListener;

    public void onLoadingStarted(String s, View view) {
        clickListener.activity.showProgressDialog();
    }

    public void onLoadingFailed(String s, View view, FailReason failreason) {
        clickListener.activity.dismissDialog();
        // On failure the share still goes out, but with a null Uri, so it carries no image
        // attachment.
        Utils.shareOnGmail(clickListener.activity, null, clickListener.activity.shareMessages);
        clickListener.dialog.dismiss();
    }

    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        clickListener.activity.dismissDialog();
        // The bitmap argument is not used. The file is looked up again in the disk cache by the
        // image URL, and a null result falls back to sharing without an attachment.
        File file = DiskCacheUtils.findInCache(clickListener.userData.getImageBig(), Utils.getImageLoader(clickListener.activity).getDiskCache());
        if(file != null) {
            Uri uri = Uri.fromFile(file);
            Utils.shareOnGmail(clickListener.activity, uri, clickListener.activity.shareMessages);
            clickListener.dialog.dismiss();
        } else {
            Utils.shareOnGmail(clickListener.activity, null, clickListener.activity.shareMessages);
            clickListener.dialog.dismiss();
        }
    }

    public void onLoadingCancelled(String s, View view) {
        clickListener.activity.dismissDialog();
        // Cancellation shares without an image but, unlike failure and completion, does not
        // dismiss the share dialog.
        Utils.shareOnGmail(clickListener.activity, null, clickListener.activity.shareMessages);
    }

    RideDetailActivity$67$1(RideDetailActivity$67 ridedetailactivity$67) {
       super();
       clickListener = ridedetailactivity$67;
    }
}
