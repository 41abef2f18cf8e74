/*
 * Stores attachment files in one private folder and returns the saved file's absolute path, or
 * null on failure. A file is either fetched over HTTP or copied from a content Uri. Both ways name
 * the file after the current time in milliseconds, create the folder on demand through
 * attachmentDir, and stream the bytes with copy, which closes both streams.
 */
package com.ralrolor.mobihelp.util.attachment;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the attachments of ticket notes as files under the app's files/mobihelp_attachments.
 */
public class AttachmentUtil {

	public static boolean isAttachmentUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/**
	 * @return the path of the downloaded file, or null when the download failed
	 */
	public static String downloadAttachment(Context context, String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			String name = Uri.parse(url).getLastPathSegment();
			File file = new File(attachmentDir(context), System.currentTimeMillis() + "_" + (name == null ? "attachment" : name));
			copy(connection.getInputStream(), new FileOutputStream(file));
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.w("MOBIHELP", "Failed to download " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Copies a picked attachment into the attachment folder.
	 *
	 * @return the path of the copy, or null when it could not be read
	 */
	public static String saveAttachment(Context context, Uri uri) {
		try {
			File file = new File(attachmentDir(context), System.currentTimeMillis() + ".jpg");
			copy(context.getContentResolver().openInputStream(uri), new FileOutputStream(file));
			return file.getAbsolutePath();
		} catch (IOException | RuntimeException e) {
			Log.w("MOBIHELP", "Failed to read " + uri, e);
			return null;
		}
	}

	private static File attachmentDir(Context context) {
		File dir = new File(context.getFilesDir(), "mobihelp_attachments");
		// The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
		// throws and the caller returns null.
		dir.mkdirs();
		return dir;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
