/*
 * A single method that receives the status together with the unread count.
 */
package com.ralrolor.mobihelp;

/**
 * Receives the result of {@link Mobihelp#getUnreadCountAsync}. Called on a background thread; the
 * count is never null.
 */
public interface UnreadUpdatesCallback {

	void onResult(MobihelpCallbackStatus status, Integer unreadCount);
}
