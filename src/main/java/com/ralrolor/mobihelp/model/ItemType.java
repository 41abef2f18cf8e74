/*
 * Names the three kinds of help item, each with a fixed int code that does not depend on
 * declaration order, unlike ordinal().
 */
package com.ralrolor.mobihelp.model;

public enum ItemType {

	CATEGORY(0),
	FOLDER(1),
	ARTICLE(2);

	private final int value;
	private ItemType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
