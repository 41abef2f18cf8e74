/*
 * Image-loading listener bound to a DrawerFragment that reacts only to a finished load. It stores
 * the bitmap in the fragment class's shared profileBitmap, sets a blurred copy on the fragment's
 * blurred image view and shows its overlay if present. Started, failed and cancelled loads do
 * nothing.
 */
package com.draveto.home;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class DrawerFragment$1 implements ImageLoadingListener {

    final DrawerFragment fragment;

    DrawerFragment$1(DrawerFragment drawerFragment) {
        fragment = drawerFragment;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // Needs an attached fragment, since blur takes its activity.
        if (bitmap != null && fragment.getActivity() != null) {
            DrawerFragment.profileBitmap = bitmap;
            fragment.blurredImageView.setImageBitmap(DrawerFragment.blur(fragment.getActivity(), DrawerFragment.profileBitmap));
            if (fragment.overlayView != null) {
                fragment.overlayView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
    }
}
