package com.obvivio.da.model.data;

import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.da.exception.DAExecutionException;

import java.util.List;

/**
 * This interface defines the APIs which are used to manipulate linked data
 * model in DataMart.
 * 
 * You can get linked data model instance by calling
 * IDADataMart#getAllLinkedDataModels()
 * 
 * @see IDADataMart
 */
public interface IDALinkedDataModel
{

	/**
	 * Returns the id.
	 */
	long getID( );

	/**
	 * Returns the name.
	 */
	String getName( );

	/**
	 * Returns the linked data model handle.
	 */
	LinkedDataModelHandle getLinkedDataModelHandle( );

	/**
	 * Return a list of categories in the linked data model.
	 */
	List<IDALinkedDataModelCategory> getCategories( )
			throws DAExecutionException;

	/**
	 * Returns a list of drill paths in the linked data model.
	 */
	List<IDALinkedDataModelDrillPath> getDrillPaths( );

	/**
	 * Returns the category column instance by the given name
	 * 
	 * @param columnName
	 *            : column name
	 */
	IDALinkedDataModelCategoryColumn findColumn( String columnName )
			throws DAExecutionException;

	/**
	 * Returns the data type by the given name
	 * 
	 * @param name
	 *            : data name
	 */
	String getDataType( String name ) throws DAExecutionException;

}
