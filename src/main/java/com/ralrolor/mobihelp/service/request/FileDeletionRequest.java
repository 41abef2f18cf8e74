/*
 * Carries one attachment file path to the service for deletion, mapped to and from the
 * "finalAttachmentFilePath" JSON property by the annotations.
 */
package com.ralrolor.mobihelp.service.request;

import com.ralrolor.mobihelp.util.json.JsonGetter;
import com.ralrolor.mobihelp.util.json.JsonSetter;
import com.ralrolor.mobihelp.util.json.JsonType;

@JsonType(name = "FileDeletionRequest")
public class FileDeletionRequest implements MobihelpRequest{
	/**
	 * Null until set; serialization carries whatever value was set, null included.
	 */
	private String finalAttachmentFilePath;

	/**
	 * @param finalAttachmentFilePath the finalAttachmentFilePath to set
	 */
	@JsonSetter(name = "finalAttachmentFilePath")
	public void setFinalAttachmentFilePath(String finalAttachmentFilePath) {
		this.finalAttachmentFilePath = finalAttachmentFilePath;
	}

	/**
	 * @return the finalAttachmentFilePath
	 */
	@JsonGetter(name = "finalAttachmentFilePath")
	public String getFinalAttachmentFilePath() {
		return finalAttachmentFilePath;
	}
}
