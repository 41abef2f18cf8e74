/*
 * Shares through Gmail. It attaches the user's large image when it is already in the image
 * loader's disk cache, starts an asynchronous load when it is not, and shares without an image
 * when the user has none.
 */
package com.draveto.ridedetail;

import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.draveto.common.Utils;
import com.draveto.launch.UserData;

import java.io.File;

class RideDetailActivity$67 implements View.OnClickListener {

	final RideDetailActivity activity;

	final AlertDialog dialog;

	final UserData userData;

	public void onClick(View view) {
		try {
			// A user with no large image shares at once, and the dialog is dismissed here because
			// the return skips the final dismiss.
			if (userData.getImageBig() == null) {
				Utils.shareOnGmail(activity, null, activity.shareMessages);
				dialog.dismiss();
				return;
			}
			File file = DiskCacheUtils.findInCache(
					userData.getImageBig(),
					Utils.getImageLoader(activity).getDiskCache());
			if (file == null) {
				// On a cache miss the share moves to the load listener, which shares once loading
				// ends or fails.
				Utils.getImageLoader(activity).loadImage(userData.getImageBig(),
						Utils.getImageOptions(), new RideDetailActivity$67$1(this));
			} else {
				Uri uri = Uri.fromFile(file);
				Utils.shareOnGmail(activity, uri, activity.shareMessages);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Runs after a cached share, after a started load or after a caught exception, so the
		// dialog closes even while a load is still pending.
		dialog.dismiss();
	}

	RideDetailActivity$67(RideDetailActivity ridedetailactivity,
			UserData userdata, AlertDialog alertdialog) {
		super();
		activity = ridedetailactivity;
		userData = userdata;
		dialog = alertdialog;
	}
}
