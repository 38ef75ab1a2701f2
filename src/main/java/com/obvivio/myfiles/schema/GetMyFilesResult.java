/*
 * Result that holds a list of ViewFile items, filled either by replacing the whole list or by
 * appending one file at a time.
 */
package com.obvivio.myfiles.schema;

import java.util.ArrayList;
import java.util.List;

public class GetMyFilesResult extends FilteredResult {

	private final ArrayList<ViewFile> items = new ArrayList<ViewFile>();
	
	/**
	 * Copies the entries one by one, so later changes to the caller's list do not reach items; a
	 * null list throws.
	 */
	public void setItems(List<ViewFile> list){
		items.clear();
		for (ViewFile file : list){
			items.add(file);
		}
	}

	public ArrayList<ViewFile> getItems(){
		return items;
	}
	public void addFile(ViewFile file){
		items.add(file);
	}
}
