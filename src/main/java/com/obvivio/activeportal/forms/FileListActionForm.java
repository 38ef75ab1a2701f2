/*
 * Holds a folder's contents both as a flat array of all items and as named collections grouped by
 * category, exposed through IContentList. Callers fill it with setAllItems and addCategory;
 * readers pass a null category to getArray for the flat array, and a name to getCollection for a
 * group.
 */
package com.obvivio.activeportal.forms;

import com.obvivio.activeportal.list.IContentList;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;

public class FileListActionForm extends GeneralFilterActionForm implements
		IContentList
{
	private static final long serialVersionUID = 1L;
	private String folderName;
	private String folderId;
	/**
	 * Transient, so these are not serialized; after deserialization both are null, isEmpty reports
	 * true and getCollection returns null.
	 */
	private transient Object[] allItems = null;
	private transient Hashtable categories = null;
	// list of all categories
	private static final String[] categoryList = { "folders",
			"informationObjects", "queries", "Documents", "executables",
			"dataCubes", "cubeProfiles" };
	private boolean showLatestQueries = true;
	
	public String[] getCategories()
	{
		// Returns the shared static array itself, so any change a caller makes to its elements is
		// seen by every instance.
		return categoryList;
	}

	public Object[] getArray(String category)
	{
		// Only a null category gets the flat array; any named category returns null here and must
		// be read through getCollection.
		if (category == null) {
			return allItems;
		}

		return null;
	}

	public Collection getCollection(String category)
	{
		if (category != null && categories != null) {
			return (Collection) categories.get(category);
		}

		return null;
	}

	public boolean isEmpty()
	{
		return allItems == null || allItems.length == 0;
	}

	public void addCategory(String name, Collection value)
	{
		// The table is created on first use. Adding the same name twice replaces the earlier
		// collection, and Hashtable throws NullPointerException for a null name or value.
		if (categories == null) {
			categories = new Hashtable();
		}

		categories.put(name, value);
	}

	/**
	 * @param allItems
	 *            the allItems to set
	 */
	public void setAllItems(Object[] allItems)
	{
		this.allItems = allItems;
	}

	private Collection folders = Collections.EMPTY_LIST;

	/**
	 * @return the folders
	 */
	public Collection getFolders()
	{
		return folders;
	}

	/**
	 * @param folders
	 *            the folders to set
	 */
	public void setFolders(Collection folders)
	{
		this.folders = folders;
	}

	/**
	 * @return the folderId
	 */
	public String getFolderId()
	{
		return folderId;
	}
	
	/**
	 * @return the folderName
	 */
	public String getFolderName()
	{
		return folderName;
	}

	/**
	 * @param folderId the folderId to set
	 */
	public void setFolderId(String folderId)
	{
		this.folderId = folderId;
	}

	/**
	 * @param folderName the folderName to set
	 */
	public void setFolderName(String folderName)
	{
		this.folderName = folderName;
	}
	
	public void fixUTF8() {
		folderName = StaticFuncs.fixUTF8(folderName);
	}
	
	/**
	 * @return the showLatestQueries
	 */
	public boolean isShowLatestQueries()
	{
		return showLatestQueries;
	}

	/**
	 * @param showLatestQueries the showLatestQueries to set
	 */
	public void setShowLatestQueries(boolean showLatestQueries)
	{
		this.showLatestQueries = showLatestQueries;
	}
}
