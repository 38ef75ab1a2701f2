/*
 * Contract for content grouped by named categories, readable per category as an array or a
 * collection.
 */
package com.obvivio.activeportal.list;

import java.util.Collection;

public interface IContentList {
	
	public abstract String[] getCategories();

	public abstract Object[] getArray(String categoryName);

	public abstract Collection getCollection(String categoryName);
	
	public boolean isEmpty();	
	
}
