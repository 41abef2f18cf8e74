/*
 * Request asking the service to clear data, serialized through the annotated "dataToClear"
 * property.
 */
package com.ralrolor.mobihelp.service.request;

import com.ralrolor.mobihelp.util.json.JsonGetter;
import com.ralrolor.mobihelp.util.json.JsonSetter;
import com.ralrolor.mobihelp.util.json.JsonType;

@JsonType(name = "ClearDataRequest")
public class ClearDataRequest implements MobihelpRequest{

	/**
	 * Defaults to 200, which stays in place when the setter is never called.
	 */
	private int dataToClear = 200;

	/**
	 * @return the dataToClear
	 */
	@JsonGetter(name = "dataToClear")
	public int getDataToClear() {
		return dataToClear;
	}

	/**
	 * @param dataToClear the dataToClear to set
	 */
	@JsonSetter(name = "dataToClear")
	public void setDataToClear(int dataToClear) {
		this.dataToClear = dataToClear;
	}
	
	
	
}
