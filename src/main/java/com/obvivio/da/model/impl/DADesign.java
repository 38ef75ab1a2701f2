/*
 * Wraps a BIRT report design and creates, finds and wraps the elements inside it: blank or
 * template-based designs, crosstabs over cubes, data mart cubes, linked data models, data mart
 * data sources and report parameters. Each create method builds an element through
 * ElementFactoryEx or the crosstab factory, sets its properties, adds it to the design and returns
 * a DA-side wrapper around the new handle. Lookups scan the design's element lists and wrap
 * whatever matches. getProxyCube and getProxyLinkedDataModel combine the two steps: look up first,
 * then create only if nothing was found. SemanticException and DesignFileException from the model
 * are rethrown as DAExecutionException.
 */
package com.obvivio.da.model.impl;

import com.obvivio.birt.report.model.api.DataMartCubeHandle;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.DataMartLinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDADesign;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.model.cube.impl.DACube;
import com.obvivio.da.model.data.IDADataMart;
import com.obvivio.da.model.data.IDALinkedDataModel;
import com.obvivio.da.model.data.IDAParameter;
import com.obvivio.da.model.data.impl.DADataMart;
import com.obvivio.da.model.data.impl.DALinkedDataModel;
import com.obvivio.da.model.data.impl.DAParameter;
import com.obvivio.reportapi.engine.ReportParameterValue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.item.crosstab.core.util.CrosstabExtendedItemFactory;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ModuleOption;
import org.eclipse.birt.report.model.api.ParameterHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.core.DesignSessionImpl;
import org.eclipse.birt.report.model.core.Module;

/**
 * Part of <code>IDADesign</code> interface's implementation.
 * 
 * @see IDADesign
 */
public class DADesign extends DAElement implements IDADesign
{

	public DADesign( ReportDesignHandle designHandle )
	{
		super( designHandle );
	}

	/**
	 * Creates an empty report design.
	 * 
	 */
	public ReportDesignHandle createReportDesign( ModuleOption moduleOption ) throws DAExecutionException
	{
		// Passes this design's own module to the static variant, so the new design is created in
		// the same design session as this one.
		return createReportDesign( designHandle.getModule( ), moduleOption );
	}

	public static ReportDesignHandle createReportDesign( Module module,
			ModuleOption moduleOption ) throws DAExecutionException
	{
		// A missing module yields null rather than an exception.
		if ( module == null )
			return null;

		DesignSessionImpl session = module.getSession( );
		// No file name is given, so the new design is not tied to a file location.
		return session.createDesign( null, moduleOption )
				.handle( );
	}

	public static ReportDesignHandle createReportDesignFromTemplate( Module module,
			String designLocation, ModuleOption moduleOption ) throws DAExecutionException
	{
		try
		{
			// Returns null when either the module or the template location is missing.
			if ( module == null || designLocation == null )
				return null;

			DesignSessionImpl session = module.getSession( );

			// The option's resource locator is set on the shared session before the template is
			// loaded. It therefore stays in place for later designs created in that session.
			if ( moduleOption != null
					&& moduleOption.getResourceLocator( ) != null )
				session.setResourceLocator( moduleOption.getResourceLocator( ) );

			return session.createDesignFromTemplate( designLocation )
					.handle( );
		}
		catch ( DesignFileException e )
		{
			throw new DAExecutionException( e );
		}
	}

	public ReportDesignHandle createReportDesignFromTemplate( String designLocation,
			ModuleOption moduleOption ) throws DAExecutionException
	{
		return createReportDesignFromTemplate( designHandle.getModule( ),
				designLocation,
				moduleOption );
	}

	public static ReportDesignHandle createReportDesignFromTemplate( Module module,
			String designName, InputStream is, ModuleOption moduleOption ) throws DAExecutionException
	{

		try
		{
			// Only the module and the stream are checked here; designName may still be null.
			if ( module == null || is == null )
				return null;

			DesignSessionImpl session = module.getSession( );

			if ( moduleOption != null
					&& moduleOption.getResourceLocator( ) != null )
				session.setResourceLocator( moduleOption.getResourceLocator( ) );

			// Unlike the location-based overload, this one also passes moduleOption on to the
			// session call.
			return session.createDesignFromTemplate( designName, is, moduleOption )
					.handle( );
		}
		catch ( DesignFileException e )
		{
			throw new DAExecutionException( e );
		}
	}

	public ReportDesignHandle createReportDesignFromTemplate( String designName,
			InputStream is, ModuleOption moduleOption ) throws DAExecutionException
	{
		return createReportDesignFromTemplate( designHandle.getModule( ),
				designName,
				is,
				moduleOption );
	}

	public ExtendedItemHandle createCrosstab( String cubeName, String crosstabName ) throws DAExecutionException
	{
		// A null cube name returns null. If findCube finds no cube of that name, the other
		// overload also returns null.
		if ( cubeName == null )
			return null;

		CubeHandle cube = designHandle.findCube( cubeName );
		return createCrosstab( cube, crosstabName );
	}

	public ExtendedItemHandle createCrosstab( CubeHandle cube, String crosstabName ) throws DAExecutionException
	{
		if ( cube == null )
			return null;

		// A null crosstab name becomes an empty string before it reaches the factory.
		if ( crosstabName == null )
			crosstabName = "";

		try
		{
			ExtendedItemHandle crosstab = CrosstabExtendedItemFactory.createCrosstabReportItem( designHandle.getModuleHandle( ),
					cube,
					crosstabName );

			// The crosstab is appended to the design body. If that add fails, the
			// SemanticException is wrapped, and the created crosstab is left unattached.
			designHandle.getBody( ).add( crosstab );
			return crosstab;
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	public IDACube createCube( String dataSourceName, String dataObjectName ) throws DAExecutionException
	{
		// The element name is built as "<dataSource>::<dataObject>", e.g. "sales::orders". Source
		// and object are also stored as separate properties, and the two-argument getCube matches
		// on those.
		DataMartCubeHandle dataMartCube = ElementFactoryEx
				.newDataMartCube( designHandle.getElementFactory( ), dataSourceName
						+ "::"
						+ dataObjectName );

		try
		{
			dataMartCube.setDataSource( dataSourceName );
			dataMartCube.setDataObject( dataObjectName );

			// The cube is added to the design's cubes before it is wrapped, so the returned DACube
			// always refers to an element that is already in the design.
			designHandle.getCubes( ).add( dataMartCube );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}

		return new DACube( designHandle, dataMartCube );
	}

	public IDALinkedDataModel createLinkedDataModel( String dataSourceName, String dataObjectName ) throws DAExecutionException
	{
		DataMartLinkedDataModelHandle dataMartLinkedDataModel = ElementFactoryEx
				.newDataMartLinkedDataModel( designHandle.getElementFactory( ), dataSourceName
						+ "::"
						+ dataObjectName );

		try
		{
			dataMartLinkedDataModel.setDataSource( dataSourceName );
			dataMartLinkedDataModel.setDataObject( dataObjectName );

			// Linked data models are added through the ReportDesignHandleEx helper rather than
			// through a slot on the BIRT design handle.
			ReportDesignHandleEx.addLinkedDataModel( designHandle, dataMartLinkedDataModel );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}

		return new DALinkedDataModel( designHandle, dataMartLinkedDataModel );
	}

	public IDADataMart createDataMart( String dataMartName, String dataMartURL,
			String accessType, int dataMartVersion ) throws DAExecutionException
	{
		DataMartDataSourceHandle dataMart = ElementFactoryEx
				.newDataMartDataSource( designHandle.getElementFactory( ), dataMartName );

		try
		{
			dataMart.setDataMartURL( dataMartURL );
			dataMart.setDataMartVersion( dataMartVersion );
			dataMart.setAccessType( accessType );

			// The data source is added to the design only after its URL, version and access type
			// are set, so a failure while setting them leaves the design unchanged.
			designHandle.getDataSources( ).add( dataMart );

			return new DADataMart( designHandle, dataMart );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	public IDACube getCube( String dataSourceName, String dataObjectName )
	{
		// Data mart cubes match on both data source and data object, but only when dataSourceName
		// is non-null. In every other case the cube's element name is compared with
		// dataObjectName. For a cube made by createCube("sales","orders"),
		// getCube("sales","orders") matches through its properties, while
		// getCube(null,"sales::orders") matches through its name. The first match wins.
		List cubes = designHandle.getAllCubes( );

		if ( cubes == null || dataObjectName == null )
			return null;

		Iterator it = cubes.iterator( );

		while ( it.hasNext( ) )
		{
			CubeHandle cube = (CubeHandle) it.next( );

			if ( cube instanceof DataMartCubeHandle && dataSourceName != null )
			{
				DataMartCubeHandle dmc = (DataMartCubeHandle) cube;

				if ( dataSourceName.equals( dmc.getDataSourceName( ) )
						&& dataObjectName.equals( dmc.getDataObject( ) ) )
					return new DACube( designHandle, dmc );
			}
			else
			{
				if ( dataObjectName.equals( cube.getName( ) ) )
					return new DACube( designHandle, cube );
			}
		}

		return null;
	}

	public IDALinkedDataModel getLinkedDataModel( String dataSourceName, String dataObjectName )
	{
		// Uses the same matching rules as the two-argument getCube, applied to linked data models.
		List lddms = ReportDesignHandleEx.getAllLinkedDataModels( designHandle );

		if ( lddms == null || dataObjectName == null )
			return null;

		Iterator it = lddms.iterator( );

		while ( it.hasNext( ) )
		{
			LinkedDataModelHandle ldm = (LinkedDataModelHandle) it.next( );

			if ( ldm instanceof DataMartLinkedDataModelHandle
					&& dataSourceName != null )
			{
				DataMartLinkedDataModelHandle ddm = (DataMartLinkedDataModelHandle) ldm;

				if ( dataSourceName.equals( ddm.getDataSourceName( ) )
						&& dataObjectName.equals( ddm.getDataObject( ) ) )
					return new DALinkedDataModel( designHandle, ddm );
			}
			else
			{
				if ( dataObjectName.equals( ldm.getName( ) ) )
					return new DALinkedDataModel( designHandle, ldm );
			}
		}

		return null;
	}

	public IDACube getCube( String name )
	{
		// Looks only at real cubes through findCube; linked data models are not considered here.
		CubeHandle cube = designHandle.findCube( name );
		if ( cube != null )
			return new DACube( designHandle, cube );

		return null;
	}

	public List<IDACube> getCubes( )
	{
		// A fresh list with new wrappers is built on each call, so changing the list does not
		// change the design.
		List list = new ArrayList( );
		List cubes = designHandle.getAllCubes( );

		for ( int i = 0; i < cubes.size( ); i++ )
			list.add( new DACube( designHandle, (CubeHandle) cubes.get( i ) ) );

		return list;
	}

	public List<CubeHandle> getCubeHandles( ) throws DAExecutionException
	{
		List cubes = designHandle.getAllCubes( );
		// The result holds the design's cubes, followed by one cube handle built from each linked
		// data model. This lets callers treat both kinds of element uniformly as cubes.
		List linkedDataModels = ReportDesignHandleEx.getAllLinkedDataModels( designHandle );

		Iterator it = linkedDataModels.iterator( );

		try
		{
			while ( it.hasNext( ) )
			{
				LinkedDataModelHandle ldm = (LinkedDataModelHandle) it.next( );
				CubeHandle cube = ElementFactoryEx
						.newLinkedDataModelCubeHandle( designHandle.getElementFactory( ), ldm );

				cubes.add( cube );
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}

		return cubes;
	}

	public CubeHandle findCubeHandle( String cubeNameOrLdmGenName ) throws DAExecutionException
	{
		// A real cube with the given name takes priority. Only if there is none is a linked data
		// model of that name looked up and turned into a cube handle; if neither exists, the
		// method returns null.
		CubeHandle cube = designHandle.findCube( cubeNameOrLdmGenName );
		if ( cube != null )
			return cube;

		LinkedDataModelHandle ldm = ReportDesignHandleEx.findLinkedDataModel( designHandle, cubeNameOrLdmGenName );

		if ( ldm != null )
		{
			try
			{
				return ElementFactoryEx
						.newLinkedDataModelCubeHandle( designHandle.getElementFactory( ), ldm );
			}
			catch ( SemanticException e )
			{
				throw new DAExecutionException( e );
			}
		}

		return null;
	}

	public IDADataMart getDataMart( String dataMartName )
	{
		DataSourceHandle dataSource = designHandle.findDataSource( dataMartName );
		// A data source of that name that is not a data mart yields null, the same result as when
		// no data source has that name.
		if ( (Object) dataSource instanceof DataMartDataSourceHandle )
			return new DADataMart( designHandle, (DataMartDataSourceHandle) (Object) dataSource );

		return null;
	}

	public List<IDADataMart> getDataMarts( )
	{
		List dataSources = designHandle.getAllDataSources( );
		List dataMarts = new ArrayList( dataSources.size( ) );
		Iterator i = dataSources.iterator( );
		while ( i.hasNext( ) )
		{
			DataSourceHandle dataSource = (DataSourceHandle) i.next( );
			// Data sources of any other kind are skipped, so the returned list can be shorter than
			// the design's data source list.
			if ( (Object) dataSource instanceof DataMartDataSourceHandle )
				dataMarts.add( new DADataMart( designHandle,
						(DataMartDataSourceHandle) (Object) dataSource ) );
		}

		return dataMarts;
	}

	public IDACube getProxyCube( String dataMartName, String cubeName ) throws DAExecutionException
	{
		// Lookup comes before creation, so repeated calls reuse the cube. A cube created here
		// carries the data source and data object properties, which the next getCube call matches
		// on.
		IDACube result = getCube( dataMartName, cubeName );
		if (result == null)
			result = createCube( dataMartName, cubeName );
		
		return result;
	}
	
	public IDALinkedDataModel getProxyLinkedDataModel( String dataMartName, String linkedDataModelName ) throws DAExecutionException
	{
		// Follows the same look-up-then-create pattern as getProxyCube, applied to linked data
		// models.
		IDALinkedDataModel result = getLinkedDataModel( dataMartName, linkedDataModelName );
		if (result == null)
			result = createLinkedDataModel( dataMartName, linkedDataModelName );
		
		return result;
	}

	public List<IDAParameter> getParameters( )
	{
		List parameter = new ArrayList( );
		List params = designHandle.getAllParameters( );

		for ( int i = 0; i < params.size( ); i++ )
			parameter.add( new DAParameter( designHandle,
					(ParameterHandle) params.get( i ) ) );

		return parameter;
	}

	public Map<String, IDAParameter> getParameterMap( )
	{
		// Keyed by parameter name; if two parameters share a name, the later one in the list
		// replaces the earlier.
		Map map = new HashMap( );
		List params = designHandle.getAllParameters( );
		Iterator i = params.iterator( );
		while ( i.hasNext( ) )
		{
			ParameterHandle paramHandle = (ParameterHandle) i.next( );
			map.put( paramHandle.getName( ),
					new DAParameter( designHandle, paramHandle ) );
		}

		return map;
	}

	public boolean isParameterReady( List<ReportParameterValue> params )
	{
		boolean ready = true;
		Map inputParam = new HashMap( );

		if ( params != null )
		{
			Iterator i = params.iterator( );
			while ( i.hasNext( ) )
			{
				ReportParameterValue para = (ReportParameterValue) i.next( );
				String name = para.getName( );
				String value = para.getValue( );
				// A value counts as supplied only when both name and value are non-null and the
				// value is non-empty. For example, a value of "" for a required parameter leaves
				// it missing.
				if ( name != null && value != null && value.length( ) > 0 )
					inputParam.put( name, value );
			}
		}

		List designParams = designHandle.getAllParameters( );
		Iterator iter = designParams.iterator( );
		while ( iter.hasNext( ) )
		{
			ParameterHandle paramHandle = (ParameterHandle) iter.next( );
			IDAParameter para = new DAParameter( designHandle, paramHandle );
			// Only parameters that are required and not hidden are checked. The first missing one
			// stops the loop and the method returns false. With a null list, any required visible
			// parameter makes the result false; a design with none returns true.
			if ( para.isRequired( ) && !para.isHidden( ) )
			{
				if ( !inputParam.containsKey( paramHandle.getName( ) ) )
				{
					ready = false;
					break;
				}
			}
		}

		return ready;
	}

	@Override
	public void setLayout( String layout ) throws DAExecutionException
	{
		try
		{
			// The layout string is passed directly to BIRT's layout preference. A value that BIRT
			// rejects raises a SemanticException, which is wrapped here.
			designHandle.setLayoutPreference( layout );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}

	}

}
