package com.ralrolor.mobihelp.service.request;

import com.ralrolor.mobihelp.util.json.JsonGetter;
import com.ralrolor.mobihelp.util.json.JsonSetter;
import com.ralrolor.mobihelp.util.json.JsonType;

/**
 * All five fields are null until set and serialize under their own names.
 * ServiceHelper.sendRequest drops this type under restricted settings.
 */
@JsonType(name = "TicketCreateRequest")
public class TicketCreateRequest implements MobihelpRequest {

	private String subject, email, username, description, attachmentFilePath;

	@JsonSetter(name = "email")
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the attachmentFilePath
	 */
	@JsonGetter(name = "attachmentFilePath")
	public String getAttachmentFilePath() {
		return attachmentFilePath;
	}

	/**
	 * @return the email
	 */
	@JsonGetter(name = "email")
	public String getEmail() {
		return email;
	}

	/**
	 * @return the description
	 */
	@JsonGetter(name = "description")
	public String getDescription() {
		return description;
	}

	/**
	 * @return the subject
	 */
	@JsonGetter(name = "subject")
	public String getSubject() {
		return subject;
	}

	/**
	 * @return the username
	 */
	@JsonGetter(name = "username")
	public String getUsername() {
		return username;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	@JsonSetter(name = "description")
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	@JsonSetter(name = "subject")
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @param username
	 *            the username to set
	 */
	@JsonSetter(name = "username")
	public void setUsername(String username) {
		this.username = username;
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
