package com.draveto.common;

/**
 * Told when the user declines an offered upgrade.
 */
public interface UpGradeCancelListener {
    void onUpGradeCancelListener();
}
