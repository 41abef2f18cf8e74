/*
 * Tells the callback whether its unread count is fresh or the stored fallback.
 */
package com.ralrolor.mobihelp;

/**
 * STATUS_SUCCESS: the count was refreshed from the server. STATUS_NETWORK_ERROR: the server could
 * not be reached, and the count is the one stored on the device.
 */
public enum MobihelpCallbackStatus {
	STATUS_SUCCESS,
	STATUS_NETWORK_ERROR
}
