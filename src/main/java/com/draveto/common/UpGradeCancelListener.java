package com.draveto.common;

/**
 * Marker interface with no methods; implementing it adds no behaviour.
 */
public interface UpGradeCancelListener {
}
