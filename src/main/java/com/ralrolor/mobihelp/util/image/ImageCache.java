/*
 * Bitmaps are weighed in bytes, so the 4 MB cap evicts the least recently used bitmaps by memory,
 * not by count.
 */
package com.ralrolor.mobihelp.util.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Attachment thumbnails by file path, kept up to 4 MB for the life of a conversation screen.
 */
public class ImageCache extends LruCache<String, Bitmap> {

	public ImageCache() {
		super(4 * 1024 * 1024);
	}

	@Override
	protected int sizeOf(String path, Bitmap bitmap) {
		return bitmap.getByteCount();
	}
}
