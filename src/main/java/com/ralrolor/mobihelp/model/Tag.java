/*
 * Pairs a tag name with the id and kind of the item it labels; all three are set in the
 * constructor and cannot change afterwards.
 */
package com.ralrolor.mobihelp.model;

public class Tag {

	private ItemType itemType;
	private String itemId;
	private String tagName;
	
	public Tag(String tagName,String itemId,ItemType itemType){
		this.tagName=tagName;
		this.itemId=itemId;
		this.itemType=itemType;
	}
	
	public String getItemId() {
		return itemId;
	}
	
	public ItemType getItemType() {
		return itemType;
	}
	
	public String getTagName() {
		return tagName;
	}
	
	@Override
	public String toString() {
		// Throws NullPointerException if the tag was built with a null item type.
		return ("TAG--> ItemId: "+getItemId()+", ItemType: "+getItemType().name()+", TagName: "+getTagName());
	}
}
