/*
 * Single no-argument callback signalling that location is already enabled.
 */
package com.draveto.common;

public interface LocationPermissionListener {

    void onLocationAlreadyEnabled();
}
