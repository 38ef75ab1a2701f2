package com.obvivio.iv.model.data;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;

/**
 * Wraps a BIRT cube handle and ties it to the data mart that owns it.
 */
public interface IIVCube extends IIVElement
{
	// VISIBLE CUBE
	public String getDataObject( );
	
	// WRAPPED HANDLER
	public CubeHandle getCubeHandle( );
	
	// ITERATOR
	public Iterator clientsIterator( );

	// AGGREGATIONS
	public Iterator measureGroupsIterator( );

	// UPDATE
	public void drop( ) throws IVExecutionException;
	
	// LEVEL
	LevelHandle getLevelHandle( String levelId );

	// LEVEL FORMAT
	FormatValue getLevelFormat( String levelId );
	
	// DATASET ACTION
	public ActionHandle getActionHandle( String id );

	/**
	 * Get the linked data source name of the cube.
	 * 
	 * @return the data source name of the cube.
	 */
	String getDataSource( );
	/**
	 * Returns the data mart that owns this cube.
	 */
	IIVDataMart getDataMart( );
	
	/**
	 * Splits a result set column name into named parts, returned as a map of strings.
	 */
	public HashMap<String, String> parseResultsetColName(String resultsetColName);

}
