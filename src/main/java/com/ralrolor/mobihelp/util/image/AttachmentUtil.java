/*
 * Sizes and decodes image attachments for chat bubbles. getImageWidth gives the target width, and
 * loadImage uses it to pick a power-of-two sample size, sharing decoded bitmaps through an
 * ImageCache keyed by path.
 */
package com.ralrolor.mobihelp.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ralrolor.mobihelp.util.MobihelpUtils;

/**
 * Shows image attachments in conversation bubbles.
 */
public class AttachmentUtil {

	/**
	 * The width of an attachment in a bubble: 200dp, or two thirds of a narrower screen.
	 */
	public static int getImageWidth(Context context) {
		int screen = context.getResources().getDisplayMetrics().widthPixels;
		// If 200dp comes to 600px, a 720px screen gives min(600, 480) = 480 and a 1080px screen
		// gives min(600, 720) = 600.
		return Math.min(MobihelpUtils.dpToPx(context, 200), screen * 2 / 3);
	}

	/**
	 * Decodes the file scaled down to about the given width, once per path.
	 */
	public static void loadImage(Context context, ImageCache cache, ImageView imageView, String path, int width) {
		Bitmap bitmap = cache.get(path);
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = 1;
			// Doubles the sample size while the next halving would still reach width, so the
			// result stays at least width wide: 4000px wide with width 600 stops at 4, giving
			// 1000px, since 4000/8 = 500 < 600.
			while (options.outWidth / (options.inSampleSize * 2) >= width) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
			// An unreadable file clears the view and is not cached, so the next call tries to
			// decode it again.
			if (bitmap == null) {
				imageView.setImageDrawable(null);
				return;
			}
			cache.put(path, bitmap);
		}
		imageView.setImageBitmap(bitmap);
	}
}
