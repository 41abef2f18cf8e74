package com.ralrolor.mobihelp;

/**
 * Simple helper class to model prefill feedback data - subject and description
 *
 */
public class FeedbackRequest {

	/**
	 * Either field may be null or empty; showFeedback() then adds no extra for it.
	 */
	private String subject;
	private String description;

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public String getSubject() {
		return subject;
	}
}
