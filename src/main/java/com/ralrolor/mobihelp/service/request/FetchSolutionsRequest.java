/*
 * Asks the service to fetch solutions; the "forceLoad" property travels to the service as JSON.
 */
package com.ralrolor.mobihelp.service.request;

import com.ralrolor.mobihelp.util.json.JsonGetter;
import com.ralrolor.mobihelp.util.json.JsonSetter;
import com.ralrolor.mobihelp.util.json.JsonType;

@JsonType(name = "FetchSolutionsRequest")
public class FetchSolutionsRequest implements MobihelpRequest{

	
	/**
	 * False unless set, so a request built without calling the setter carries false.
	 */
	private boolean forceLoad = false;

	/**
	 * @return the forceLoad
	 */
	@JsonGetter(name = "forceLoad")
	public boolean isForceLoad() {
		return forceLoad;
	}

	/**
	 * @param forceLoad the forceLoad to set
	 */
	@JsonSetter(name = "forceLoad")
	public void setForceLoad(boolean forceLoad) {
		this.forceLoad = forceLoad;
	}
	
}
