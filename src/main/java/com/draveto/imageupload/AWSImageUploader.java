/*
 * Uploads a picture file with one HTTP PUT on a background thread and reports the result on the UI
 * thread. uploadImage first builds the target URL from the stored configuration. A worker thread
 * then runs put and posts the outcome back through runOnUiThread. On success the listener gets
 * that same URL; on failure a message is shown before the failure callback. The overload taking
 * the other listener type wraps it in this class's listener.
 */
package com.draveto.imageupload;

import android.app.Activity;

import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.launch.ConfigurationData;
import com.draveto.sdk.log.Dump;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a picture to the image storage that the configuration's "aws" block names
 * (aws_base_url, bucket_name, bucket_path): an HTTP PUT of the file's bytes to
 * aws_base_url + bucket_name + "/" + bucket_path + "/" + a new file name. The URL the picture is
 * then served from is handed to the listener on the main thread.
 */
public class AWSImageUploader {

    private final String tag = "AWSImageUploader";
    /**
     * Used for runOnUiThread, for the error message and, in the wrapping overload, for dismissing
     * the progress dialog.
     */
    private final Activity activity;

    /**
     * Told whether the upload worked; on success it gets the picture's public URL.
     */
    public interface ImageUploadListener {
        void onImageUploadComplete(String imageName);

        void onImageUploadFailed();
    }

    public AWSImageUploader(Activity activity) {
        this.activity = activity;
    }

    /**
     * A failed upload shows a message and closes the screen's progress dialog, since this
     * listener has no failure callback.
     */
    public void uploadImage(File file, final com.draveto.imageupload.ImageUploadListener listener) {
        uploadImage(file, new ImageUploadListener() {
            @Override
            public void onImageUploadComplete(String imageName) {
                // The wrapped listener receives the full URL, not just the file name.
                listener.uploadComplete(imageName);
            }

            @Override
            public void onImageUploadFailed() {
                if (activity instanceof RydeBaseActivity) {
                    ((RydeBaseActivity) activity).dismissDialog();
                }
            }
        });
    }

    public void uploadImage(final File file, final ImageUploadListener listener) {
        // Built on the calling thread, so the configuration and user id are read when uploadImage
        // is called. A null URL skips the network and is reported as a failure.
        final String imageUrl = getImageUrl(file);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean uploaded = imageUrl != null && put(file, imageUrl);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (uploaded) {
                            listener.onImageUploadComplete(imageUrl);
                        } else {
                            Utils.showErrorMessage(activity, "Image upload failed, please try again.");
                            listener.onImageUploadFailed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Null when the configuration names no storage.
     */
    private String getImageUrl(File file) {
        ConfigurationData configuration = StorageManager.getConfigurationSetting();
        if (configuration == null || Utils.isNullOrWhiteSpace(configuration.getAmazoneBasePath())) {
            return null;
        }
        StringBuilder url = new StringBuilder(configuration.getAmazoneBasePath());
        // One slash joins each part: a trailing '/' on the base is kept, and each part has its
        // leading and trailing slashes trimmed, so base "h/" with bucket "/b/" and path "p" gives
        // "h/b/p/". Blank parts are skipped rather than leaving "//".
        if (url.charAt(url.length() - 1) != '/') {
            url.append('/');
        }
        for (String part : new String[]{configuration.getAmazoneBucketName(), configuration.getAmazoneBucketPath()}) {
            if (!Utils.isNullOrWhiteSpace(part)) {
                url.append(part.replaceAll("^/+|/+$", "")).append('/');
            }
        }
        String name = file.getName();
        // The extension keeps its dot, and a name without a dot gets ".jpg". For user 42 uploading
        // "pic.png" at time t, the name is "42_t.png". Two uploads by the same user get the same
        // name only if they start in the same millisecond.
        String extension = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
        return url.append(StorageManager.getUserData().getId()).append('_')
                .append(System.currentTimeMillis()).append(extension).toString();
    }

    private boolean put(File file, String imageUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Sent as image/jpeg whatever the file's extension.
            connection.setRequestProperty("Content-Type", "image/jpeg");
            // The body is streamed with its length declared up front instead of being buffered, so
            // the copy below must write exactly file.length() bytes.
            connection.setFixedLengthStreamingMode(file.length());
            InputStream in = new FileInputStream(file);
            OutputStream out = connection.getOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the file; with a non-empty buffer it never returns
                // 0, so the loop ends only at the end.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            // Any 2xx status counts as success, for example 200 or 204; any other status or any
            // exception gives false.
            int status = connection.getResponseCode();
            Dump.i(tag, "upload " + imageUrl + " -> " + status);
            return status >= 200 && status < 300;
        } catch (Exception e) {
            Dump.e(tag, "upload failed " + e);
            return false;
        } finally {
            // Runs after success and failure alike, so the connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
