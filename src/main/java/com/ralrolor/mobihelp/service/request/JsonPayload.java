package com.ralrolor.mobihelp.service.request;

/**
 * Anything that travels to or from MobihelpService as JSON (see JsonParser).
 */
public interface JsonPayload {
}
