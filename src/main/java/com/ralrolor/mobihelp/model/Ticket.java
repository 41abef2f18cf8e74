/*
 * Holds a support ticket's numeric id, subject, description, status, creation and update times and
 * attachment path, all set through void setters.
 */
package com.ralrolor.mobihelp.model;

public class Ticket
{
	
	/**
	 * A long, unlike the String ids used by the other model classes.
	 */
	private long id;
	private String subject;
	private String description;
	private String status;
	/**
	 * Both times are kept as strings, while the tickets table declares created_at and updated_at
	 * as DATE.
	 */
	private String createdAt;
	private String updatedAt;
	private String attachmentFilePath;
	
	public String getAttachmentFilePath() {
		return attachmentFilePath;
	}
	
	public String getStatus() {
		return status;
	}
	
	public String getCreatedAt() {
		return createdAt;
	}
	
	public String getUpdatedAt() {
		return updatedAt;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setSubject(String string) {
		this.subject = string;
	}

	public void setAttachmentFilePath(String string) {
		this.attachmentFilePath = string;
	}

	public void setStatus(String string) {
		this.status = string;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

}
