package com.draveto.sdk.Exception;

/**
 * Thrown by a LocalStorage write whose key is reserved by the storage itself.
 */
public class ReservedKeyException extends Exception {
}
