/*
 * Result that holds a list of ViewVolume items, filled either by replacing the whole list or by
 * appending one volume at a time.
 */
package com.obvivio.myfiles.schema;

import java.util.ArrayList;

public class GetVolumesResult extends FilteredResult {
	
	private final ArrayList<ViewVolume> items = new ArrayList<ViewVolume>();

	/**
	 * Copies the entries one by one, so later changes to the caller's list do not reach items; a
	 * null list throws.
	 */
	public void setItems(ArrayList<ViewVolume> list){
		items.clear();
		for (ViewVolume volume : list){
			items.add(volume);
		}
	}

	public ArrayList<ViewVolume> getItems(){
		return items;
	}
	public void addVolume(ViewVolume volume){
		items.add(volume);
	}

}
