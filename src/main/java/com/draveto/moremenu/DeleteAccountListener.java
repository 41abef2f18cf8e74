/*
 * Callback that reports whether an account-delete request succeeded, along with any error data.
 */
package com.draveto.moremenu;

import com.draveto.common.ErrorData;

public interface DeleteAccountListener {

    void dataReceived(boolean isSuccess, ErrorData errorData);
}
