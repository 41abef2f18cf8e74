/*
 * Holds one help article's ids, text, rank and list position; each setter returns the same object,
 * so several values can be set in one chained expression.
 */
package com.ralrolor.mobihelp.model;

public class Article {
	
	
	/**
	 * The id is stored as text, and the list screen parses it with Long.parseLong when a filtered
	 * load yields a single match.
	 */
	private String id;
	private String folderId;
	private String title;
	private String description;
	private int rank=0;
	private int position;
	
	public String getFolderId() {
		return folderId;
	}
	
	public Article setId(String id) {
		this.id = id;
		return this;
	}
	
	public Article setFolderId(String folderId) {
		this.folderId = folderId;
		return this;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getId() {
		return id;
	}
	
	public int getPosition() {
		return position;
	}
	
	public int getRank() {
		return rank;
	}
	
	public String getTitle() {
		return title;
	}
	
	public Article setTitle(String title) {
		this.title = title;
		return this;
	}
	
	public Article setDescription(String description) {
		this.description = description;
		return this;
	}
	
	public Article setRank(int rank) {
		this.rank = rank;
		return this;
	}
	
	public Article setPosition(int position) {
		this.position = position;
		return this;
	}
}
