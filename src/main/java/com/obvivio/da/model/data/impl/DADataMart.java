/*
 * Wraps a data mart design handle, sometimes reached through a data mart data source handle, and
 * answers questions about its cubes, linked data models, parameters, file location, version and
 * access type. When the data source handle is present, the file name, version, access type, id,
 * reference check and drop go through it. Otherwise local fields or the data mart handle supply
 * those values, and the mart counts as external. Cube and linked data model lists are filtered by
 * a cached, per-instance collection of visible result sets. That collection is fetched from the
 * report service only in a server context for non-"transient" access. Each surviving object's
 * visible column set is passed into the cube or linked data model built for it.
 */
package com.obvivio.da.model.data.impl;

import com.obvivio.birt.report.engine.api.IResultSetItem;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.DataMartHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.da.context.DAContext;
import com.obvivio.da.context.DAServerContext;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.metadata.DAMetaDataHelper;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.model.cube.impl.DACube;
import com.obvivio.da.model.data.IDADataMart;
import com.obvivio.da.model.data.IDADataMartParameter;
import com.obvivio.da.model.data.IDALinkedDataModel;
import com.obvivio.da.model.impl.DADesignElement;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONException;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.engine.api.IResultMetaData;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ParameterHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/** Implementation for IDADataMart */
public final class DADataMart extends DADesignElement implements IDADataMart
{
	/**
	 * Null when the instance was built from a DataMartHandle alone; isExternal, getFileName,
	 * getVersion, getAccessType, getId, isReferenced and drop all branch on this.
	 */
	DataMartDataSourceHandle dataSourceHandle;
	DataMartHandle dataMartHandle;

	/**
	 * The data mart handle is taken from the data source, so both fields describe the same mart;
	 * if getDataMart returns null, exists() reports false.
	 */
	public DADataMart( ReportDesignHandle reportDesignHandle,
			DataMartDataSourceHandle handle )
	{
		super( reportDesignHandle, handle.getDataMart( ) );
		this.dataSourceHandle = handle;
		this.dataMartHandle = handle.getDataMart( );
	}

	/**
	 * Builds an external data mart with no report design handle passed to the superclass.
	 */
	public DADataMart( DataMartHandle handle )
	{
		super( null, handle );
		this.dataSourceHandle = null;
		this.dataMartHandle = handle;
	}

	public DADataMart( ReportDesignHandle reportDesignHandle, DataMartHandle handle )
	{
		super( reportDesignHandle, handle );
		this.dataSourceHandle = null;
		this.dataMartHandle = handle;
	}

	/**
	 * The list and lookup methods below return an empty list or null when this is false.
	 */
	public boolean exists( )
	{
		return dataMartHandle != null;
	}

	/**
	 * Prefers the data source element's name; without one, the mart's own name is used.
	 */
	public String getDataSourceName( )
	{
		// get data sourcename from data mart data source
		if ( dataSourceHandle != null )
		{
			return dataSourceHandle.getName( );
		}
		return dataMartHandle.getName( );
	}

	public String getTitle( )
	{
		// get data mart title
		if ( dataMartHandle != null )
			return dataMartHandle.getTitle( );
		return null;
	}

	/**
	 * A null visible collection means no filtering, so every cube is returned with null columns
	 * (all visible). An empty collection returns no cubes. Otherwise a cube is kept only if a
	 * result set with its name exists; e.g. visible result set Sales with columns a,b and cubes
	 * Sales and Costs gives only Sales, built with {a,b}.
	 */
	public List<IDACube> getAllCubes( ) throws DAExecutionException
	{
		// create list of cubes
		if ( !exists( ) )
			return Collections.emptyList( );

		List<IDACube> cubes = new ArrayList<IDACube>( );
		Collection<Object> visibleObjs = getVisibleDataObjects( );
		if ( visibleObjs == null || !visibleObjs.isEmpty( ) )
		{

			for ( CubeHandle cube : (List<CubeHandle>) dataMartHandle
					.getAllCubes( ) )
			{
				String name = cube.getName( );
				Set<String> visibleColumns = null;
				if ( visibleObjs != null )
				{
					visibleColumns = getVisibleColumns( name, visibleObjs );
				}
				// An empty set means no matching result set or no columns, so the cube is hidden
				// entirely.
				if ( visibleColumns != null && visibleColumns.isEmpty( ) )
				{
					continue;
				}
				cubes.add( new DACube( designHandle, cube, visibleColumns ) );
			}
		}
		return cubes;
	}

	/**
	 * Same filtering as getAllCubes, applied to the linked data models by name; each kept model
	 * receives its visible column set so its categories can drop hidden columns.
	 */
	public List<IDALinkedDataModel> getAllLinkedDataModels( )
			throws DAExecutionException
	{
		// create list of linked data models
		if ( !exists( ) )
			return Collections.emptyList( );

		List<IDALinkedDataModel> linkedDataModels = new ArrayList<IDALinkedDataModel>( );
		Collection<Object> visibleObjs = getVisibleDataObjects( );
		if ( visibleObjs == null || !visibleObjs.isEmpty( ) )
		{

			for ( LinkedDataModelHandle dataModel : (ArrayList<LinkedDataModelHandle>) dataMartHandle
					.getLinkedDataModels( ).getListValue( ) )
			{
				String name = dataModel.getName( );
				Set<String> visibleColumns = null;
				if ( visibleObjs != null )
				{
					visibleColumns = getVisibleColumns( name, visibleObjs );
				}
				if ( visibleColumns != null && visibleColumns.isEmpty( ) )
				{
					continue;
				}
				linkedDataModels.add( new DALinkedDataModel( designHandle,
						dataModel, visibleColumns ) );
			}
		}
		return linkedDataModels;
	}

	/**
	 * Built from getAllCubes, so the same visibility filtering applies to the handles.
	 */
	public List<CubeHandle> getAllCubeHandles( )
			throws DAExecutionException
	{
		// create list of cube handles
		if ( !exists( ) )
			return Collections.emptyList( );

		List<CubeHandle> list = new ArrayList<CubeHandle>( );
		for ( IDACube cube : getAllCubes( ) )
			list.add( cube.getCubeHandle( ) );
		return list;
	}

	public List<LinkedDataModelHandle> getAllLinkedDataModelHandles( )
			throws DAExecutionException
	{
		// create list of linked data model handles
		if ( !exists( ) )
			return Collections.emptyList( );

		List<LinkedDataModelHandle> list = new ArrayList<LinkedDataModelHandle>( );
		for ( IDALinkedDataModel dataModel : getAllLinkedDataModels( ) )
			list.add( dataModel.getLinkedDataModelHandle( ) );
		return list;
	}

	/**
	 * Elements that are not ParameterHandle are skipped, so the result can be shorter than the
	 * handle's parameter list.
	 */
	public List<IDADataMartParameter> getAllParameters( )
	{
		// create list of parameters
		if ( !exists( ) )
			return Collections.emptyList( );

		List<?> parameters = dataMartHandle.getAllParameters( );
		List<IDADataMartParameter> list = new ArrayList<IDADataMartParameter>( parameters
				.size( ) );
		for ( Object par : parameters )
		{
			if ( par instanceof ParameterHandle )
			{
				list.add( new DADataMartParameter( this,
						(ParameterHandle) par ) );
			}
		}
		return list;
	}

	/**
	 * The lookup is by name on the handle and is not checked against the visible result sets, so
	 * the returned cube carries no visible column set.
	 */
	public IDACube findCube( String cubeName )
	{
		if ( !exists( ) )
			return null;

		CubeHandle handle = dataMartHandle.findCube( cubeName );
		if ( handle != null )
		{
			return new DACube( designHandle, handle );
		}
		return null;
	}

	/**
	 * As with findCube, the returned model has no preset visible columns and will look them up
	 * itself if its handle has a data mart data source.
	 */
	public IDALinkedDataModel findLinkedDataModel( String linkedDataModelName )
	{
		if ( !exists( ) )
			return null;

		LinkedDataModelHandle handle = dataMartHandle
				.findLinkedDataModel( linkedDataModelName );
		if ( handle != null )
		{
			return new DALinkedDataModel( designHandle, handle );
		}
		return null;
	}

	/**
	 * True exactly when the instance was built from a DataMartHandle constructor.
	 */
	public boolean isExternal( )
	{
		return dataSourceHandle == null;
	}

	/**
	 * With a data source, the data mart URL stored on it is used; otherwise the mart's own file
	 * name.
	 */
	public String getFileName( )
	{
		if ( dataSourceHandle != null )
			return dataSourceHandle.getDataMartURL( );
		return dataMartHandle.getFileName( );
	}

	public void setFileName( String fileName )
	{

		if ( dataMartHandle != null )
		{
			dataMartHandle.setFileName( fileName );
		}
	}

	/**
	 * Only external marts with a non-null file name are rewritten; others return getFileName
	 * unchanged. A trailing ".data" or ".datadesign" (any case) is cut at the last dot. Then a
	 * DAContext only drops a leading slash, e.g. "/folder/Sales.data" becomes "folder/Sales",
	 * while any other context maps the name through getDataObjectRelativePath.
	 */
	public String getURL( )
	{
		String fileName = getFileName( );
		if ( isExternal( ) && fileName != null )
		{
			if ( fileName.toLowerCase( ).endsWith( ".data" )//$NON-NLS-1$  
					|| fileName.toLowerCase( ).endsWith( ".datadesign" ) )//$NON-NLS-1$  
			{
				fileName = fileName.substring( 0,
						fileName.lastIndexOf( "." ) );//$NON-NLS-1$  
			}
			IDAContext context = DAThreadLocal.getContext( );
			if ( context instanceof DAContext )
			{
				if ( fileName.startsWith( "/" ) ) //$NON-NLS-1$  
				{
					fileName = fileName.substring( "/".length( ) ); //$NON-NLS-1$  
				}
			}
			else
			{
				fileName = context.getDataObjectRelativePath( fileName );
			}
		}
		return fileName;
	}

	/**
	 * Used only when there is no data source handle.
	 */
	private int version = 0;

	public int getVersion( )
	{
		if ( dataSourceHandle != null )
			return dataSourceHandle.getDataMartVersion( );
		// A negative stored version is reset to 0 on read.
		if ( version < 0 )
			version = 0;
		return version;
	}

	/**
	 * The local field is set after the data source call, so a SemanticException leaves it
	 * unchanged. When a data source exists, getVersion reads from the data source, not from this
	 * field.
	 */
	public void setVersion( int version ) throws DAExecutionException
	{
		try
		{
			if ( dataSourceHandle != null )
				dataSourceHandle.setDataMartVersion( version );

			this.version = version;
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Defaults to "latest"; used only when there is no data source handle.
	 */
	private String accessType = "latest"; //$NON-NLS-1$

	public String getAccessType( )
	{
		if ( dataSourceHandle != null )
			return dataSourceHandle.getAccessType( );
		// A null set through setAccessType still reads back as "latest".
		if ( accessType != null )
			return accessType;
		return "latest"; //$NON-NLS-1$
	}

	/**
	 * As with setVersion, the local field is updated only after the data source accepts the value.
	 */
	public void setAccessType( String accessType ) throws DAExecutionException
	{
		try
		{
			if ( dataSourceHandle != null )
			{
				dataSourceHandle.setAccessType( accessType );
			}

			this.accessType = accessType;
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	public String getDescription( )
	{
		if ( exists( ) )
		{
			return dataMartHandle.getDescription( );
		}
		return null;
	}

	/**
	 * Returns the data source element's id when one exists, else the data mart's id.
	 */
	public long getId( )
	{
		if ( dataSourceHandle != null )
		{
			return dataSourceHandle.getID( );
		}
		return dataMartHandle.getID( );
	}

	/**
	 * Referenced means the data source has at least one client; external marts always report
	 * false.
	 */
	public boolean isReferenced( )
	{
		if ( dataSourceHandle != null )
		{
			return dataSourceHandle.clientsIterator( ).hasNext( );
		}
		return false;
	}

	/**
	 * External marts have no data source, so nothing is dropped. If a client's drop throws,
	 * clients already dropped stay dropped and the data source remains.
	 */
	public void drop( ) throws DAExecutionException
	{
		// drop all clients of the data source before the data source itself
		if ( dataSourceHandle == null )
		{
			return;
		}
		try
		{
			Iterator clients = dataSourceHandle.allClientsIterator( );
			while ( clients.hasNext( ) )
			{
				DesignElementHandle client = (DesignElementHandle) clients
						.next( );
				client.drop( );
			}
			dataSourceHandle.drop( );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	public DataMartDataSourceHandle getDataSourceHandle( )
	{
		return this.dataSourceHandle;
	}

	public DataMartHandle getDataMartHandle( )
	{
		return this.dataMartHandle;
	}

	public Object getBasicMetadata( ) throws JSONException,
			DAExecutionException
	{
		return DAMetaDataHelper.makeJsonDataMart( this );
	}

	/**
	 * Names are matched ignoring case; any other name, including null, falls back to the basic
	 * metadata.
	 */
	public Object getMetadata( String metadataName ) throws JSONException,
			DAExecutionException
	{
		if ( "BasicCubes".equalsIgnoreCase( metadataName ) ) //$NON-NLS-1$
			return getBasicCubes( );
		else if ( "CubeNames" //$NON-NLS-1$
				.equalsIgnoreCase( metadataName ) )
			return getCubeNames( );
		else if ( "AllNames" //$NON-NLS-1$
				.equalsIgnoreCase( metadataName ) )
			return getAllNames( );
		else
			return getBasicMetadata( );
	}

	protected Object getBasicCubes( ) throws JSONException,
			DAExecutionException
	{
		return DAMetaDataHelper.makeJsonBasicCubes( this );
	}

	protected Object getCubeNames( ) throws JSONException, DAExecutionException
	{
		return DAMetaDataHelper.makeJsonCubeNames( this );
	}

	protected Object getAllNames( ) throws JSONException, DAExecutionException
	{
		return DAMetaDataHelper.makeJsonAllNames( this );
	}

	/**
	 * Cached result of the visibility lookup; null means no filtering applies.
	 */
	private Collection<Object> visibleObjects = null;

	/**
	 * Needed because null is a valid cached value, so the collection alone cannot show whether the
	 * lookup ran.
	 */
	private boolean visibleObjectsLoaded = false;

	/**
	 * Runs the lookup at most once per instance. If no security check is needed, the result stays
	 * null. The report service is asked for the data mart's result set metadata by URL, version
	 * and access type. An invalid repository item as the cause is treated as no filtering. Any
	 * other service error is wrapped, and the flag stays false so the next call retries.
	 */
	private Collection<Object> getVisibleDataObjects( )
			throws DAExecutionException
	{
		if ( !visibleObjectsLoaded )
		{
			if ( needsSecurityCheck( ) )
			{
				IDAContext context = DAThreadLocal.getContext( );
				try
				{
					InputOptions inputOptions = context
							.getReportServiceInputOptions( );
					inputOptions.setOption( "connectionHandle", null ); //$NON-NLS-1$
					visibleObjects = context.getReportService( )
							.getDatamartResultSetMetaData( getURL( ),
									getVersion( ), getAccessType( ),
									inputOptions );
				}
				catch ( ReportServiceException e )
				{
					Throwable cause = e.getCause( );
					if ( cause != null
							&& cause instanceof RepositoryFileInvalidItemException )
					{
						visibleObjects = null;
					}
					else
					{
						throw new DAExecutionException( e );
					}
				}
			}
			visibleObjectsLoaded = true;
		}
		return visibleObjects;
	}

	/**
	 * Null when nothing is filtered; otherwise the columns of the named result set, or an empty
	 * set when it is absent.
	 */
	public Set<String> getVisibleColumns( String dataObjectName )
			throws DAExecutionException
	{
		Collection<Object> objs = getVisibleDataObjects( );
		if ( objs == null )
		{
			return null;
		}
		return getVisibleColumns( dataObjectName, objs );
	}

	/**
	 * The first IResultSetItem whose name equals the data object name exactly (case-sensitive)
	 * supplies the set; other elements are ignored. Column names are read at indexes 0 to count-1.
	 * No match yields an empty set, which callers treat as fully hidden.
	 */
	private Set<String> getVisibleColumns( String dataObjectName,
			Collection<Object> visibleObjects ) throws DAExecutionException
	{
		for ( Object resultSet : visibleObjects )
		{
			if ( resultSet instanceof IResultSetItem )
			{
				IResultSetItem resultSetItem = (IResultSetItem) resultSet;
				if ( resultSetItem.getResultSetName( ).equals( dataObjectName ) )
				{
					IResultMetaData metadata = resultSetItem
							.getResultMetaData( );
					int columnCount = metadata.getColumnCount( );
					Set<String> visibleColumns = new HashSet<String>(
							columnCount );
					for ( int i = 0; i < columnCount; i++ )
					{
						String name = null;
						try
						{
							name = metadata.getColumnName( i );
						}
						catch ( BirtException e )
						{
							throw new DAExecutionException( e );
						}
						visibleColumns.add( name );
					}
					return visibleColumns;
				}

			}
		}
		return Collections.emptySet( );
	}

	/**
	 * Filtering applies only in a DAServerContext and when the access type, read from the data
	 * source if present, is not exactly "transient".
	 */
	private boolean needsSecurityCheck( )
	{
		return DAThreadLocal.getContext( ) instanceof DAServerContext
				&& !"transient" //$NON-NLS-1$
						.equals( getAccessType( ) );
	}

	public boolean equals( Object obj )
	{
		return super.equals( obj );
	}

	public int hashCode( )
	{
		return super.hashCode( );
	}
}
