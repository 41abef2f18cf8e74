/*
 * Single-method callback reporting how a configuration request ended, with any error details.
 */
package com.draveto.launch;

import com.draveto.common.ErrorData;

/**
 * Receives the end of a configuration load; success is true once the configuration is stored.
 */
public interface ConfigurationDataListener {
    void dataReceived(ErrorData errorData, boolean success);
}
