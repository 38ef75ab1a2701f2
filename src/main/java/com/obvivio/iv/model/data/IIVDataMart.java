/*
 * Declares the contract for a data mart element: title, description, file name and access type,
 * the wrapped design and data source handles, lookups of its data sets, cubes, levels and
 * parameters, parameter binding expressions, versioning, and opening an external data mart for a
 * context. Data sets, parameters and cubes each offer both a whole-list call and a single lookup
 * by name. The calls that change state (access type, binding expressions, version, drop) and the
 * context-based calls declare IVExecutionException, so callers must handle it.
 */
package com.obvivio.iv.model.data;

import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.DataMartHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.impl.data.IVLinkedDataSet;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;

public interface IIVDataMart extends IIVElement
{
	// IDENTIFIER
	public String getTitle( );
	public String getDescription( );
	public String getFileName( );
	/**
	 * Declared to throw IVExecutionException, unlike the plain getAccessType reader below.
	 */
	public void setAccessType(String accessType) throws IVExecutionException;

	// HANDLE
	public DataMartHandle getDataMartHandle( );
	public DataMartDataSourceHandle getDataSourceHandle( );
	public String getDataSourceName( );

	// DATASET
	public List<IIVDataSet> getAllDataSet( );
	public IIVDataSet getDataSet( String name );

	//DATA MART PARAMETER
	public List<IIVDataMartParameter> getAllParameters( );
	public IIVDataMartParameter getParameter( String parameterName );
	public String getAccessType();	

	//Data Mart Parameter
	public boolean isEnableACL( );
	/**
	 * Returns a boolean result, while the setParameterBindingExpression overloads below return
	 * nothing and declare IVExecutionException.
	 */
	public boolean clearParameterBindingExpression( String name );
	public void setParameterBindingExpression( String name, String value )
			throws IVExecutionException;
	/**
	 * Same as the two-argument overload plus a makeDefault flag.
	 */
	public void setParameterBindingExpression( String name, String value,
			boolean makeDefault ) throws IVExecutionException;
	/**
	 * Takes an array, so one parameter name can be bound to several values.
	 */
	public void setParameterBindingExpression( String name, String[] value )
			throws IVExecutionException;
	
	/**
	 * Results are keyed by string, each key mapping to a string array, and depend on the locale
	 * passed in.
	 */
	Map<String, String[]> getParameterBindingValues(Locale locale);

	public IIVCube getCube( String name );
	public boolean isExternal( );
	public boolean isReferenced( );

	public void drop( ) throws IVExecutionException;

	public boolean exists( );
	public LevelHandle getLevelHandle( String levelName );
	public List<IIVCube> getAllCubes( );

	public int getVersion( );
	/**
	 * The version is a plain int, read back through getVersion.
	 */
	public void setVersion( int i ) throws IVExecutionException;

	/**
	 * Returns an iterator for iterating the clients of the data mart.
	 * 
	 * @return an iterator for iterating the clients of the data mart.
	 */

	public Iterator clientsIterator( );

	/**
	 * Needs an IIVContext and returns a viewer design handle. getVisibleDataObjects below also
	 * needs a context, and both declare IVExecutionException.
	 */
	public IViewerReportDesignHandle openExternalDatamart( IIVContext ctx )
			throws IVExecutionException;
	public Collection<Object> getVisibleDataObjects( IIVContext ctx )
			throws IVExecutionException;
	public Collection<IIVSelector> getVersionSelectors( );
	
	public List<IVLinkedDataSet> getAllLinkedDataModels();

}
