/*
 * Single no-argument callback signalling a location-permission cancel.
 */
package com.draveto.common;

public interface LocationPermissionCancelListener {

    void onLocationPermissionCancel();
}
