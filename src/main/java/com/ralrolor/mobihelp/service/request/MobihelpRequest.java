package com.ralrolor.mobihelp.service.request;

/**
 * A request handled by MobihelpService.
 */
public interface MobihelpRequest extends JsonPayload {
}
