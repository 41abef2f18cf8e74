package com.ralrolor.mobihelp.service.request;

import com.ralrolor.mobihelp.util.json.JsonGetter;
import com.ralrolor.mobihelp.util.json.JsonSetter;
import com.ralrolor.mobihelp.util.json.JsonType;

/**
 * Both fields are optional. timeOut defaults to 0 and ticketId to null; the unit of timeOut is not
 * fixed here.
 */
@JsonType(name = "FetchTicketsRequest")
public class FetchTicketsRequest implements MobihelpRequest {
	private long timeOut = 0;
	private String ticketId;

	/**
	 * @return the timeOut
	 */
	@JsonGetter(name = "timeOut")
	public long getTimeOut() {
		return timeOut;
	}

	/**
	 * @return the ticketId
	 */
	@JsonGetter(name = "ticketId")
	public String getTicketId() {
		return ticketId;
	}

	/**
	 * @param timeOut
	 *            the timeOut to set
	 */
	@JsonSetter(name = "timeOut")
	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}

	/**
	 * @param ticketId
	 *            the ticketId to set
	 */
	@JsonSetter(name = "ticketId")
	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

}
