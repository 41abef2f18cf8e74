// Stand-in for android-cropimage's crop screen (no registry serves it), started through
// CropImageIntentBuilder: it loads the source image, crops the largest centred area of the output's
// shape (a square for a square output), scales it to the output size, writes it as JPEG to the
// output Uri and returns RESULT_OK; RESULT_CANCELED when the image can't be read or written.
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            Bitmap source = decode(intent.getData());
            if (source == null || output == null) {
                throw new IOException("no image to crop");
            }
            // No crop box is shown here, unlike the library's crop screen, where the user moves
            // and resizes the area before it is saved; here the centred area is taken at once.
            Bitmap cropped = crop(source, intent.getIntExtra(CropImageIntentBuilder.EXTRA_OUTPUT_X, 0),
                    intent.getIntExtra(CropImageIntentBuilder.EXTRA_OUTPUT_Y, 0),
                    intent.getBooleanExtra(CropImageIntentBuilder.EXTRA_SCALE, true),
                    intent.getBooleanExtra(CropImageIntentBuilder.EXTRA_SCALE_UP_IF_NEEDED, false));
            OutputStream out = "file".equals(output.getScheme())
                    ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra(CropImageIntentBuilder.EXTRA_OUTPUT_QUALITY, 100), out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().setData(output));
        } catch (IOException e) {
            Log.e("CropImageActivity", "crop failed", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap decode(Uri uri) throws IOException {
        if (uri == null) {
            return null;
        }
        InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private static Bitmap crop(Bitmap source, int outputX, int outputY, boolean scale, boolean scaleUpIfNeeded) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (outputX <= 0 || outputY <= 0) {
            outputX = outputY = Math.min(width, height);
        }
        // The largest area of the output's shape that fits, centred.
        int cropWidth = width;
        int cropHeight = (int) ((long) width * outputY / outputX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * outputX / outputY);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        if (scale && (cropWidth > outputX || scaleUpIfNeeded)) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        return cropped;
    }
}
