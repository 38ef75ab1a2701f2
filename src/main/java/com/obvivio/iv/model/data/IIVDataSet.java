package com.obvivio.iv.model.data;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ColumnHintHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;

/**
 * Wraps a BIRT data set handle inside a data mart.
 */
public interface IIVDataSet extends IIVElement
{
	// IDENTIFIER
	public long getID( );
	public String getName( );
	public boolean isVisible( );

	// DATA MART
	public IIVDataMart getDataMart( );

	// WRAPPED HANDLER
	public DataSetHandle getDataSetHandle( );

	// GET COLUMN ITERATOR
	public Iterator<IIVDataSetColumn> columnIterator( );

	// GET COLUMN
	public Collection<IIVDataSetColumn> getAllColumns( );
	/**
	 * getColumn looks a column up by id, while getBinding looks one up by binding name.
	 */
	public IIVDataSetColumn getColumn( String id );
	public IIVDataSetColumn getBinding( String name );

	// ITERATOR
	public Iterator clientsIterator( );

	// VISIBLE DATASET
	public String getDataObject( );

	// UPDATE
	public void drop( ) throws IVExecutionException;
	
	// DATASET ACTION
	public ActionHandle getActionHandle( String id );

	// ANALYSIS TYPE
	public String getAnalysisType( String column );
	
	// ANALYSIS COLUMN
	public String getAnalysisColumn( String column );

	/**
	 * Get the linked data source name of the data set.
	 * 
	 * @return the data source name of the data set.
	 */
	String getDataSource( );

	/**
	 * Column hints grouped under a string key, several hints per key.
	 */
	Map<String, Collection<ColumnHintHandle>> getAllColumnHints( );
}
