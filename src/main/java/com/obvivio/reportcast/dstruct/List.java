/*
 * List pairs property-map getters with a separate ordered list of item names, which it can join
 * into one display string.
 */
package com.obvivio.reportcast.dstruct;

import java.util.Vector;

public class List extends AcProperties {
	/**
	 * Held outside the property map and marked transient, so Java serialization leaves it out.
	 */
	private transient Vector vListItems;

	public List() {
		vListItems = new Vector();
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

	public final String getTakesEffect() {
		return (this.getProperty("TakesEffect"));
	}

	public final String getRange() {
		return (this.getProperty("PossibleSubObjects"));
	}

	public final String getListItemsAsString() {
		StringBuffer sb = new StringBuffer();

		// Items are joined with ", " between them, so items "a" and "b" give "a, b", and no items
		// give "".
		for (int i = 0; i < vListItems.size(); i++) {
			String item = (String) vListItems.elementAt(i);
			if (i > 0)
				sb.append(", ");
			sb.append(item);
		}

		return (sb.toString());
	}

	public void setListItem(String itemName) {
		// Appends in call order and keeps duplicates.
		vListItems.addElement(itemName);
	}

	public final Vector getListItems() {
		// Returns the live vector, so changes made through it appear in later calls.
		return (vListItems);
	}

}
