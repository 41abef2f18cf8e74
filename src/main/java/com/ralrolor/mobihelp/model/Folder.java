/*
 * Holds a help folder's id, name and position as strings, plus the Category the folder belongs to;
 * each setter returns the folder for chaining.
 */
package com.ralrolor.mobihelp.model;

public class Folder{
	
	
	private String id;
	private String name;
	private String position;
	private Category category;
	
	
	public String getPosition() {
		return position;
	}
	
	public Folder setCategory(Category category) {
		this.category = category;
		return this;
	}
	
	public Category getCategory() {
		return category;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public Folder setId(String id) {
		this.id = id;
		return this;
	}
	
	public Folder setName(String name) {
		this.name = name;
		return this;
	}
	
	public Folder setPosition(String position) {
		this.position = position;
		return this;
	}

	@Override
	public String toString() {
		// Leaves out the category, so printing a folder does not print its category as well.
		return "Folder =>  id: "+this.id+",  name: "+this.name+",  pos: "+this.position;
	}
	
}
