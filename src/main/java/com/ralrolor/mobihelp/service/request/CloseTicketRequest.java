/*
 * Carries a ticket id to the service in a close-ticket request; the annotations map it to and from
 * the "ticketId" JSON property.
 */
package com.ralrolor.mobihelp.service.request;

import com.ralrolor.mobihelp.util.json.JsonGetter;
import com.ralrolor.mobihelp.util.json.JsonSetter;
import com.ralrolor.mobihelp.util.json.JsonType;

@JsonType(name = "CloseTicketRequest")
public class CloseTicketRequest implements MobihelpRequest {
	private String ticketId;

	/**
	 * @return the ticketId
	 */
	@JsonGetter(name = "ticketId")
	public String getTicketId() {
		return ticketId;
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
