/*
 * Single-method callback carrying the server error, if any, and the parsed user.
 */
package com.draveto.launch;

import com.draveto.common.ErrorData;

/**
 * Receives the result of JsonLoginDataParser: the signed-in or imported user, or the error.
 */
public interface LoginDataListener {
    void dataReceived(ErrorData errorData, UserData userData);
}
