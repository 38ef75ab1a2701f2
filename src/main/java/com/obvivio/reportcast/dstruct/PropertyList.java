/*
 * Holds one property definition's attributes as named string properties, plus a list of items
 * stored as a String array under "ListItems".
 */
package com.obvivio.reportcast.dstruct;

public class PropertyList extends AcProperties {

	public PropertyList() {
		super();
	}

	public void setListItems(String[] listItems) {
		this.put("ListItems", listItems);
	}

	public final String getName() {
		return (this.getProperty("Name"));
	}

	public final String getType() {
		return (this.getProperty("Type"));
	}

	public final String getDisplayName() {
		return (this.getProperty("DisplayName"));
	}

	public final String getHelpText() {
		return (this.getProperty("HelpText"));
	}

	public final String getRange() {
		return (this.getProperty("Range"));
	}

	public final String getTakesEffect() {
		return (this.getProperty("TakesEffect"));
	}

	/**
	 * Casts the value stored under "ListItems" to String[], so that key must only hold a String
	 * array.
	 */
	public final String[] getListItems() {
		return ((String[]) this.get("ListItems"));
	}

} /* end class PropertyList */
