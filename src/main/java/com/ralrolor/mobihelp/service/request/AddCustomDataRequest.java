package com.ralrolor.mobihelp.service.request;

import com.ralrolor.mobihelp.util.json.JsonGetter;
import com.ralrolor.mobihelp.util.json.JsonSetter;
import com.ralrolor.mobihelp.util.json.JsonType;

/**
 * Sent even under restricted settings. JSON names match the field names, and sensitive defaults to
 * false.
 */
@JsonType(name = "AddCustomDataRequest")
public class AddCustomDataRequest implements MobihelpRequest {
	private String key, value;
	private boolean sensitive;

	

	/**
	 * @return the sensitive
	 */
	@JsonGetter(name = "sensitive")
	public boolean isSensitive() {
		return sensitive;
	}

	/**
	 * @param sensitive the sensitive to set
	 */
	@JsonSetter(name = "sensitive")
	public void setSensitive(boolean sensitive) {
		this.sensitive = sensitive;
	}

	/**
	 * @return the key
	 */
	@JsonGetter(name = "key")
	public String getKey() {
		return key;
	}

	/**
	 * @return the value
	 */
	@JsonGetter(name = "value")
	public String getValue() {
		return value;
	}

	/**
	 * @param key the key to set
	 */
	@JsonSetter(name = "key")
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @param value the value to set
	 */
	@JsonSetter(name = "value")
	public void setValue(String value) {
		this.value = value;
	}
	
	
}
