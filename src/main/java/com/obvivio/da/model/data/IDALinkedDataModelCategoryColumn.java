package com.obvivio.da.model.data;

import com.obvivio.birt.report.model.api.CategoryColumnHandle;

/**
 * This interface defines the APIs which are used to manipulate column of the
 * category in linked data model.
 * 
 * You can get category column instance by calling
 * IDALinkedDataModelCategory#getCategoryColumns()
 * 
 * @see IDALinkedDataModelCategory
 */
public interface IDALinkedDataModelCategoryColumn
{

	/**
	 * Returns the name of the column.
	 */
	String getName( );

	/**
	 * Returns the the name of the column as result.
	 */
	String getResultSetColumnName( );

	/**
	 * Returns the data type of the column.
	 */
	String getDataType( );

	/**
	 * Returns the category column handle.
	 */
	CategoryColumnHandle getCategoryColumnHandle( );
}
