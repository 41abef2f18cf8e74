package com.ralrolor.mobihelp.service.request;

/**
 * A request that ServiceHelper sends even while the account is restricted.
 */
public interface UnregisteredRequest extends MobihelpRequest {
}
