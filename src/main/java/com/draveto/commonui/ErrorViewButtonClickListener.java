/*
 * Declares a listener interface with no methods.
 */
package com.draveto.commonui;

public interface ErrorViewButtonClickListener {
}
