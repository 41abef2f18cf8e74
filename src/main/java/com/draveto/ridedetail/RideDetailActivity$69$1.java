/*
 * Completion callback for the image download that RideDetailActivity$69 starts when the user's big
 * image is not in the disk cache. onLoadingStarted shows the activity's progress dialog. Each of
 * the three finishing callbacks dismisses that dialog and then opens the Twitter share. Only a
 * completed load whose file is then found in the disk cache attaches the image; failure and
 * cancellation share text only.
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

class RideDetailActivity$69$1 implements ImageLoadingListener {
    final RideDetailActivity$69 listener;

    RideDetailActivity$69$1(RideDetailActivity$69 listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        this.listener.activity.showProgressDialog();
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        this.listener.activity.dismissDialog();
        Utils.shareOnTwitter(this.listener.activity, null, this.listener.activity.shareMessages);
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        this.listener.activity.dismissDialog();
        // The Bitmap argument is ignored because the share needs a file. The cache is searched
        // again by the same big-image URL, and a miss falls through to the text-only share below.
        File imageFile = DiskCacheUtils.findInCache(this.listener.userData.getImageBig(), Utils.getImageLoader(this.listener.activity).getDiskCache());
        if (imageFile != null) {
            Uri setImageUri = Uri.parse(imageFile.getAbsolutePath());
            Utils.shareOnTwitter(this.listener.activity, setImageUri, this.listener.activity.shareMessages);
            return;
        }
        Utils.shareOnTwitter(this.listener.activity, null, this.listener.activity.shareMessages);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        this.listener.activity.dismissDialog();
        Utils.shareOnTwitter(this.listener.activity, null, this.listener.activity.shareMessages);
    }
}
