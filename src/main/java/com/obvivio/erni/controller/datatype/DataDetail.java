/*
 * Holds a binding name, a display name and an item id, all set by the only constructor; there are
 * no setters.
 */
package com.obvivio.erni.controller.datatype;

public class DataDetail {
	
	private String bindingName = null;
	
	private String displayName = null;
	
	private long itemId = -1;
	
	public DataDetail( String bindingName, String displayName, long itemId )
	{
		this.bindingName = bindingName;
		this.displayName = displayName;
		this.itemId = itemId;
	}
	
	public String getBindingName() {
		return bindingName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public long getItemId() {
		return itemId;
	}

}
