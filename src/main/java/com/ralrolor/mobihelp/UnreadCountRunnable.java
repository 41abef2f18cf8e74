/*
 * Runs on the thread that Mobihelp.getUnreadCountAsync starts. It polls until MobihelpService is
 * initialized, the network is unavailable or 25 polls have passed, then fetches the unread count
 * with the shared Mobihelp.settings and the caller's callback.
 */
package com.ralrolor.mobihelp;

import android.content.Context;

import com.ralrolor.mobihelp.util.MobihelpUtils;
import com.ralrolor.mobihelp.service.MobihelpService;

final class UnreadCountRunnable implements Runnable {

	final Context context;
	final UnreadUpdatesCallback callback;

	UnreadCountRunnable(Context context, UnreadUpdatesCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void run() {
		int n = 0;
		// waits up to 25 x 200 ms for the service to be initialized
		while (n < 25 && !MobihelpService.isInitialized()
				&& MobihelpUtils.isNetworkAvailable(context, false)) {
			try {
				Thread.sleep(200);
			} catch (Exception e) {
			}
			n++;
		}
		MobihelpService.fetchUnreadCount(context, Mobihelp.settings,
				callback);
	}

}
