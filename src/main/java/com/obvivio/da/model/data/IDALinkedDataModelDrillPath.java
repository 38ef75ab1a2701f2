package com.obvivio.da.model.data;

import java.util.List;

/**
 * This interface defines the APIs which are used to manipulate drill path in
 * linked data model.
 * 
 * You can get drill path instance by calling
 * IDALinkedDataModel#getDrillPaths()
 * 
 * @see IDALinkedDataModel
 */
public interface IDALinkedDataModelDrillPath
{

	/**
	 * Returns the id of the drill path.
	 */
	long getID( );

	/**
	 * Returns the name of the drill path.
	 */
	String getName( );

	/**
	 * Returns the display name of the drill path.
	 */
	String getDisplayName( );

	/**
	 * Returns the path value of the drill path.
	 */
	List<String> getPath( );
}
