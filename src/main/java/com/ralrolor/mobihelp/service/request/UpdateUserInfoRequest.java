package com.ralrolor.mobihelp.service.request;

import com.ralrolor.mobihelp.util.json.JsonGetter;
import com.ralrolor.mobihelp.util.json.JsonSetter;
import com.ralrolor.mobihelp.util.json.JsonType;

/**
 * Name and email are null until set. ServiceHelper.sendRequest drops this type under restricted
 * settings.
 */
@JsonType(name = "UpdateUserInfoRequest")
public class UpdateUserInfoRequest implements MobihelpRequest {

	private String name, email;

	/**
	 * @param email
	 *            the email to set
	 */
	@JsonSetter(name = "email")
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the email
	 */
	@JsonGetter(name = "email")
	public String getEmail() {
		return email;
	}

	/**
	 * @return the name
	 */
	@JsonGetter(name = "name")
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	@JsonSetter(name = "name")
	public void setName(String name) {
		this.name = name;
	}

}
