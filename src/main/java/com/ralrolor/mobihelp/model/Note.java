/*
 * Holds one message on a ticket with the same fields as the notes table: ids, creation time, body,
 * source, attachment path and four flags. Unlike Article, its setters return nothing, so each
 * value is set with a separate call.
 */
package com.ralrolor.mobihelp.model;

public class Note
{
	
	private String id;
	/**
	 * Kept apart from id, because in the notes table note_id may be null while _id is the primary
	 * key.
	 */
	private String noteId;
	private String ticketId;
	private String createdAt;
	private String body;
	/**
	 * These four booleans match the notes table's INTEGER flag columns unread, pending, incoming
	 * and retry.
	 */
	private boolean unread;
	private boolean pending;
	private boolean incoming;
	private String source;
	private boolean retry;
	private String attachmentFilePath;
	
	public String getNoteId() {
		return noteId;
	}
	
	public String getTicketId() {
		return ticketId;
	}
	
	public String getCreatedAt() {
		return createdAt;
	}
	
	public boolean isUnread() {
		return unread;
	}
	
	public boolean isPending() {
		return pending;
	}
	
	public boolean isIncoming() {
		return incoming;
	}
	
	public boolean isRetry() {
		return retry;
	}

	public String getAttachmentFilePath() {
		return attachmentFilePath;
	}
	
	public void setUnread(boolean unread) {
		this.unread = unread;
	}
	
	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public void setIncoming(boolean incoming) {
		this.incoming = incoming;
	}
	
	public void setRetry(boolean retry) {
		this.retry = retry;
	}
	
	public String getBody() {
		return body;
	}
	
	public String getId() {
		return id;
	}
	
	public String getSource() {
		return source;
	}

	public void setId(String string) {
		this.id = string;
	}

	public void setNoteId(String string) {
		this.noteId = string;
	}

	public void setTicketId(String string) {
		this.ticketId = string;
	}

	public void setCreatedAt(String string) {
		this.createdAt = string;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setSource(String string) {
		this.source = string;
	}

	public void setAttachmentFilePath(String string) {
		this.attachmentFilePath=string;
	}

}
