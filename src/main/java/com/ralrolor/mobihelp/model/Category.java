/*
 * Holds a help category's id, name and position as strings, with setters that return the object
 * and a toString that lists all three fields.
 */
package com.ralrolor.mobihelp.model;

public class Category {

	private String id;
	private String name;
	/**
	 * Kept as a String, although the categories table stores position as INTEGER.
	 */
	private String position;
	
	public String getPosition() {
		return position;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public Category setId(String id) {
		this.id = id;
		return this;
	}
	
	public Category setName(String name) {
		this.name = name;
		return this;
	}
	
	public Category setPosition(String position) {
		this.position = position;
		return this;
	}
	
	@Override
	public String toString() {
		return "Category => id: "+this.id+",  name: "+this.name+",  pos: "+this.position;
	}
}
