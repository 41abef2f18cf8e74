/*
 * Prepares a local image for use as a profile photo. getRealPath turns a picker or camera uri into
 * a file path. decodeBitmap reads that file at a reduced size chosen from its bounds, and
 * imageOreintationValidator then rotates the result using the EXIF tag of the same path.
 * createTemporaryFile supplies a file in a hidden folder on external storage for a capture to be
 * written to. The methods share no state, so callers chain them: path first, then decode, then
 * rotate.
 */
package com.draveto.imageupload;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Helpers for the profile photo: reading a picked or captured image at a bounded size, turning it
 * upright, and the temporary file it is written to.
 */
public class ImageUtils {

    /**
     * Decodes the file, subsampled by a power of two so that it is no smaller than width x height.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions into outWidth and outHeight; no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The factor doubles while the next halving still meets both bounds. Example: a 4000x3000
        // image asked for at 1000x750 goes to 2 (2000x1500), then 4 (1000x750); 8 would give
        // 500x375, so the factor stays 4.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Rotates the bitmap as the file's EXIF orientation says; unrotated images come back as given.
     */
    public static Bitmap imageOreintationValidator(Bitmap bitmap, String path) {
        int degrees = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            // A missing or unreadable file leaves degrees at 0, so the bitmap is returned
            // unrotated.
            e.printStackTrace();
        }
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With filtering on, the rotated copy is drawn smoothly; for 90 and 270 its width and
        // height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The file path of a file or media-store uri.
     */
    public static String getRealPath(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            // Asks the content provider for the file-path column; a uri it cannot answer falls
            // through to uri.getPath().
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                } finally {
                    // The finally closes the cursor on the early return above as well.
                    cursor.close();
                }
            }
        }
        // For file uris, and when the query yields no row, the path part of the uri is used as is.
        return uri.getPath();
    }

    public static File createTemporaryFile(String prefix, String suffix) throws Exception {
        File tempDir = new File(Environment.getExternalStorageDirectory(), ".temp");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // createTempFile adds a unique part between prefix and suffix, so repeated calls never
        // overwrite an earlier file.
        return File.createTempFile(prefix, suffix, tempDir);
    }
}
