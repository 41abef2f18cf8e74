package com.draveto.common;

/**
 * The Bean DeviceId.
 */
public class DeviceId {
	/**  value - Identifier value */
	private String value;
	/**  type - Identifier type */
	private String type;

	/**
	 * @return getter for Identifier value
	 */
	public String getValue() {
		// Sent as "identifier" in unauthenticated sync payloads.
		return value;
	}
	/**
	 * @param value setter for Identifier value
	 */
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * @return getter for Identifier type */
	public String getType() {
		// Sent as the "type" field beside that identifier.
		return type;
	}
	/**
	 * @param type setter for Identifier type */
	public void setType(String type) {
		this.type = type;
	}
}
