package com.obvivio.da.model.data;

import com.obvivio.birt.report.model.api.CategoryHandle;

import java.util.List;

/**
 * This interface defines the APIs which are used to manipulate category in
 * linked data model.
 * 
 * You can get category instance by calling IDALinkedDataModel#getCategories()
 * 
 * @see IDALinkedDataModel
 */
public interface IDALinkedDataModelCategory
{

	/**
	 * Returns the name of the category.
	 */
	String getName( );

	/**
	 * Returns the category handle.
	 */
	CategoryHandle getCategoryHandle( );

	/**
	 * Returns a list of category columns in the linked data model.
	 */
	List<IDALinkedDataModelCategoryColumn> getCategoryColumns( );
}
