/*
 * Builds a tree of response objects, each holding attributes, lists, categories and sub-objects,
 * with string properties such as Name and TypeId read through AcProperties. Categories are opened
 * with setCurrentCategory and closed with finishCurrentCategory, so callers must pair these calls.
 * While a category is open, each added attribute or list is recorded both on the object and on
 * that category.
 */
package com.obvivio.reportcast.dstruct;

import java.util.Vector;

public class ResponseObject extends AcProperties
{
	private Vector vAttributes = new Vector();
	private Vector vLists = new Vector();
	private Vector vCategories = new Vector();
	private Vector vSubObjects = new Vector();

	private ResponseObject parent = null;
	/**
	 * Innermost open category, or null when none is open; in that case attributes and lists go
	 * only to the object's own vectors.
	 */
	private Category curCategory = null;

	public final void setParent(ResponseObject rparent)
	{
		parent = rparent;
	}

	public final ResponseObject getParent()
	{
		return parent;
	}

	public final String getName(){ return getProperty("Name"); }
	public final String getHelpText(){ return getProperty("HelpText"); }
	public final String getTypeID(){ return getProperty("TypeId"); }
	public final String getPossibleSubObjects(){ return getProperty("PossibleSubObjects"); }
	public final String getIsUnique(){ return getProperty("IsUnique"); }
	public final String getDisplayName(){ return getProperty("DisplayName"); }
	public final String getOneOfEachSubObject(){ return getProperty("OneOfEachSubObject"); }

	public void setAttribute(Attribute a)
	{
		vAttributes.addElement(a);
		if(curCategory != null)
			curCategory.setAttribute(a);
	}

	public void setList(List lst)
	{
		vLists.addElement(lst);
		if(curCategory != null)
			curCategory.setList(lst);
	}

	public void setCurrentCategory(Category aCategory)
	{
		// The new category becomes a child of the one already open, so vCategories is a flat list
		// of every category opened, nested ones included.
		if(curCategory != null)
		 	aCategory.setParentCategory(curCategory);
		// add to my list of our member categories
		vCategories.addElement(aCategory);

		curCategory = aCategory;
	}

	public void finishCurrentCategory()
	{
		// Steps back to the enclosing category, so the next attribute or list goes to the parent
		// of the category just closed.
		if(curCategory != null)
			curCategory = curCategory.getParentCategory();
	}

	public void setSubObject(ResponseObject ro)
	{
		vSubObjects.addElement(ro);
	}

	public final Vector getAttributes()
	{
		return vAttributes;
	}

	public final Vector getLists()
	{
		return vLists;
	}

	public final Vector getCategories()
	{
		return vCategories;
	}

	public final Vector getSubObjects()
	{
		return vSubObjects;
	}
}
