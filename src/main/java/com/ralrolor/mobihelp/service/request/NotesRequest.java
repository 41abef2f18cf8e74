package com.ralrolor.mobihelp.service.request;

import com.ralrolor.mobihelp.util.json.JsonGetter;
import com.ralrolor.mobihelp.util.json.JsonSetter;
import com.ralrolor.mobihelp.util.json.JsonType;

/**
 * ticketId, text and attachmentFilePath are null until set.
 */
@JsonType(name = "NotesRequest")
public class NotesRequest implements MobihelpRequest {
	private String ticketId, text, attachmentFilePath;
	/**
	 * Starts as empty rather than null. The JSON key is "localNoteid" with a lower-case "id" in
	 * both getter and setter; changing only one breaks round trips.
	 */
	private String localNoteId="";

	/**
	 * @param localNoteId the localNoteId to set
	 */
	@JsonSetter(name = "localNoteid")
	public void setLocalNoteId(String localNoteId) {
		this.localNoteId = localNoteId;
	}

	/**
	 * @return the ticketId
	 */
	@JsonGetter(name = "ticketId")
	public String getTicketId() {
		return ticketId;
	}

	/**
	 * @return the attachmentFilePath
	 */
	@JsonGetter(name = "attachmentFilePath")
	public String getAttachmentFilePath() {
		return attachmentFilePath;
	}

	/**
	 * @return the localNoteId
	 */
	@JsonGetter(name = "localNoteid")
	public String getLocalNoteId() {
		return localNoteId;
	}

	/**
	 * @return the text
	 */
	@JsonGetter(name = "text")
	public String getText() {
		return text;
	}

	/**
	 * @param ticketId
	 *            the ticketId to set
	 */
	@JsonSetter(name = "ticketId")
	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	@JsonSetter(name = "text")
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @param attachmentFilePath
	 *            the attachmentFilePath to set
	 */
	@JsonSetter(name = "attachmentFilePath")
	public void setAttachmentFilePath(String attachmentFilePath) {
		this.attachmentFilePath = attachmentFilePath;
	}

}
