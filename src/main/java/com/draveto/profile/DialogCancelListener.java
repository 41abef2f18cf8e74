/*
 * Declares a single no-argument callback that implementers use to receive a cancel notification.
 */
package com.draveto.profile;

public interface DialogCancelListener {
    void cancelListener();
}
