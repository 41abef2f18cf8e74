/*
 * Carries a single breadcrumb string to the service; the annotation names map the class and its
 * "value" property to and from JSON.
 */
package com.ralrolor.mobihelp.service.request;

import com.ralrolor.mobihelp.util.json.JsonGetter;
import com.ralrolor.mobihelp.util.json.JsonSetter;
import com.ralrolor.mobihelp.util.json.JsonType;

@JsonType(name = "AddBreadcrumbRequest")
public class AddBreadcrumbRequest implements MobihelpRequest {
	private String value;

	@JsonGetter(name = "value")
	public String getValue() {
		return value;
	}

	@JsonSetter(name = "value")
	public void setValue(String value) {
		this.value = value;
	}

}
