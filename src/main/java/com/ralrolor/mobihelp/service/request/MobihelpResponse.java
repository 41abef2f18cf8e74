package com.ralrolor.mobihelp.service.request;

/**
 * A result handed back by MobihelpService.
 */
public interface MobihelpResponse extends JsonPayload {
}
