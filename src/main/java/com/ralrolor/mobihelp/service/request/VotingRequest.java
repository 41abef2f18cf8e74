package com.ralrolor.mobihelp.service.request;

import com.ralrolor.mobihelp.util.json.JsonGetter;
import com.ralrolor.mobihelp.util.json.JsonSetter;
import com.ralrolor.mobihelp.util.json.JsonType;

/**
 * Identifies the article by its id string. It is null until set.
 */
@JsonType(name = "VotingRequest")
public class VotingRequest implements MobihelpRequest {

	private String articleId;

	/**
	 * Defaults to false, so a vote that was never set reads as false.
	 */
	private boolean vote;

	/**
	 * @param articleId
	 *            the articleId to set
	 */
	@JsonSetter(name = "articleId")
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	/**
	 * @return the articleId
	 */
	@JsonGetter(name = "articleId")
	public String getArticleId() {
		return articleId;
	}

	/**
	 * @return the vote
	 */
	@JsonGetter(name = "vote")
	public boolean isVote() {
		return vote;
	}

	/**
	 * @param vote
	 *            the vote to set
	 */
	@JsonSetter(name = "vote")
	public void setVote(boolean vote) {
		this.vote = vote;
	}

}
