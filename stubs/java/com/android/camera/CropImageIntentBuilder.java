// Stand-in for android-cropimage's CropImageIntentBuilder (no registry serves it): builds the
// intent that starts CropImageActivity, the crop screen beside it, for a result.
package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class CropImageIntentBuilder {
    static final String EXTRA_OUTPUT_X = "outputX";
    static final String EXTRA_OUTPUT_Y = "outputY";
    static final String EXTRA_OUTPUT_QUALITY = "outputQuality";
    static final String EXTRA_SCALE = "scale";
    static final String EXTRA_SCALE_UP_IF_NEEDED = "scaleUpIfNeeded";

    private final int outputX;
    private final int outputY;
    private final Uri saveUri;
    private int outputQuality = 100;
    private boolean scale = true;
    private boolean scaleUpIfNeeded;
    private Uri sourceImage;

    /** The cropped image is outputX by outputY pixels, written to saveUri. */
    public CropImageIntentBuilder(int outputX, int outputY, Uri saveUri) {
        this.outputX = outputX;
        this.outputY = outputY;
        this.saveUri = saveUri;
    }

    /** JPEG quality, 0 to 100. */
    public CropImageIntentBuilder setOutputQuality(int outputQuality) {
        this.outputQuality = outputQuality;
        return this;
    }

    /** Whether the crop is scaled to the output size. */
    public CropImageIntentBuilder setScale(boolean scale) {
        this.scale = scale;
        return this;
    }

    /** Whether a crop smaller than the output size is scaled up to it. */
    public CropImageIntentBuilder setScaleUpIfNeeded(boolean scaleUpIfNeeded) {
        this.scaleUpIfNeeded = scaleUpIfNeeded;
        return this;
    }

    public CropImageIntentBuilder setSourceImage(Uri sourceImage) {
        this.sourceImage = sourceImage;
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.setData(sourceImage);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
        intent.putExtra(EXTRA_OUTPUT_X, outputX);
        intent.putExtra(EXTRA_OUTPUT_Y, outputY);
        intent.putExtra(EXTRA_OUTPUT_QUALITY, outputQuality);
        intent.putExtra(EXTRA_SCALE, scale);
        intent.putExtra(EXTRA_SCALE_UP_IF_NEEDED, scaleUpIfNeeded);
        return intent;
    }
}
