/*
 * Follows an asynchronous load of the user's large image for the WhatsApp share. It shows a
 * progress dialog when loading starts, then hides it and calls shareOnWhatsapp, passing the cached
 * file when found and nulls otherwise.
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

class RideDetailActivity$68$1 implements ImageLoadingListener {

    final RideDetailActivity$68 clickListener;

    public void onLoadingStarted(String s, View view)
    {
       clickListener.activity.showProgressDialog();
    }

    public void onLoadingFailed(String s, View view, FailReason failreason)
    {
       clickListener.activity.dismissDialog();
       // Failure passes null for the Uri, the path and the file, so only the share messages are
       // sent.
       Utils.shareOnWhatsapp(clickListener.activity, null, null, clickListener.activity.shareMessages, null);
       clickListener.dialog.dismiss();
    }

    public void onLoadingComplete(String s, View view, Bitmap bitmap)
    {
       clickListener.activity.dismissDialog();
       // The loaded bitmap is ignored, and the cached file is looked up again by the image URL in
       // the loader's disk cache.
       File file = DiskCacheUtils.findInCache(clickListener.userData.getImageBig(), Utils.getImageLoader(clickListener.activity).getDiskCache());
       if(file != null)
       {
          // The Uri is parsed from the raw absolute path, and the path string and the File go
          // alongside it, so shareOnWhatsapp gets three forms of the same image.
          String s1 = file.getAbsolutePath();
          Uri uri = Uri.parse(s1);
          Utils.shareOnWhatsapp(clickListener.activity, uri, s1, clickListener.activity.shareMessages, file);
          clickListener.dialog.dismiss();
       } else
       {
          Utils.shareOnWhatsapp(clickListener.activity, null, null, clickListener.activity.shareMessages, null);
          clickListener.dialog.dismiss();
       }
    }

    public void onLoadingCancelled(String s, View view)
    {
       // Unlike failure and completion, cancellation does not dismiss the share dialog.
       clickListener.activity.dismissDialog();
       Utils.shareOnWhatsapp(clickListener.activity, null, null, clickListener.activity.shareMessages, null);
    }

    RideDetailActivity$68$1(RideDetailActivity$68 ridedetailactivity$68) {
       super();
       clickListener = ridedetailactivity$68;
    }
}
