/*
 * Wraps a linked data model handle and lazily builds and caches its categories and drill paths.
 * Columns can be limited by a set of visible column names, either given at construction by
 * DADataMart or looked up once from the model's data mart data source and data object. Null means
 * no limit. The set is handed to each category, which drops columns outside it, and findColumn and
 * getDataType search only those filtered categories.
 */
package com.obvivio.da.model.data.impl;

import com.obvivio.birt.report.model.api.CategoryHandle;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.DataMartLinkedDataModelHandle;
import com.obvivio.birt.report.model.api.DrillPathHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.metadata.DAMetaDataHelper;
import com.obvivio.da.model.data.IDALinkedDataModel;
import com.obvivio.da.model.data.IDALinkedDataModelCategory;
import com.obvivio.da.model.data.IDALinkedDataModelCategoryColumn;
import com.obvivio.da.model.data.IDALinkedDataModelDrillPath;
import com.obvivio.da.model.impl.DAElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONException;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

/** Implementation for IDALinkedDataModel */
public class DALinkedDataModel extends DAElement implements IDALinkedDataModel
{
	LinkedDataModelHandle dataModelHandle = null;
	List<IDALinkedDataModelCategory> categories = null;
	List<IDALinkedDataModelDrillPath> drillPaths = null;
	/**
	 * Null means every column is visible.
	 */
	private Set<String> visibleColumns = null;
	/**
	 * Separates "not looked up yet" from a looked-up null.
	 */
	private boolean visibleColumnsLoaded = false;

	public DALinkedDataModel( ReportDesignHandle reportDesignHandle,
			LinkedDataModelHandle dataModelHandle )
	{
		super( reportDesignHandle );
		this.dataModelHandle = dataModelHandle;
	}

	/**
	 * Marks the set as loaded so getCategories uses the given set, even null, and never queries
	 * the data mart.
	 */
	public DALinkedDataModel( ReportDesignHandle reportDesignHandle,
			LinkedDataModelHandle dataModelHandle, Set<String> visibleColumns )
	{
		this( reportDesignHandle, dataModelHandle );
		this.visibleColumns = visibleColumns;
		this.visibleColumnsLoaded = true;
	}

	public long getID( )
	{
		return dataModelHandle.getID( );
	}

	public String getName( )
	{
		return dataModelHandle.getName( );
	}

	public LinkedDataModelHandle getLinkedDataModelHandle( )
	{
		return dataModelHandle;
	}

	/**
	 * getVisibleColumns is called first for its side effect of filling the field before categories
	 * are built. The list is cached and not rebuilt afterwards.
	 */
	public List<IDALinkedDataModelCategory> getCategories( )
			throws DAExecutionException
	{
		if ( categories == null )
		{
			getVisibleColumns( );
			categories = new ArrayList<IDALinkedDataModelCategory>( );
			for ( Iterator iter = dataModelHandle.getCategories( ).iterator( ); iter
					.hasNext( ); )
			{
				categories.add( new DALinkedDataModelCategory( designHandle,
						(CategoryHandle) iter.next( ), visibleColumns ) );
			}
		}
		return categories;
	}

	/**
	 * Drill paths are not filtered by visible columns; a null or empty handle list gives an empty
	 * cached list.
	 */
	public List<IDALinkedDataModelDrillPath> getDrillPaths( )
	{
		if ( drillPaths == null )
		{
			drillPaths = new ArrayList<IDALinkedDataModelDrillPath>( );
			List paths = dataModelHandle.getDrillPaths( );
			if ( paths != null && paths.size( ) > 0 )
			{
				for ( Iterator iter = paths.iterator( ); iter.hasNext( ); )
				{
					IDALinkedDataModelDrillPath path = new DALinkedDataModelDrillPath( designHandle,
							(DrillPathHandle) iter.next( ) );
					drillPaths.add( path );
				}
			}
		}
		return drillPaths;
	}

	/**
	 * Fills both caches before the helper serializes this model.
	 */
	public Object getBasicMetadata( ) throws JSONException,
			DAExecutionException
	{
		getCategories( );
		getDrillPaths( );
		return DAMetaDataHelper.makeJsonLinkedDataModel( this );
	}

	/**
	 * Only a DataMartLinkedDataModelHandle supplies a data source and data object; other handle
	 * types leave the set null, meaning no filtering. A temporary DADataMart over that data source
	 * runs the visibility lookup for the data object. An exception leaves the flag false so a
	 * later call retries.
	 */
	private Set<String> getVisibleColumns( ) throws DAExecutionException
	{
		if ( !visibleColumnsLoaded )
		{
			DataMartDataSourceHandle dataSourceHandle = null;
			String dataObjectName = null;
			if ( dataModelHandle != null
					&& dataModelHandle instanceof DataMartLinkedDataModelHandle )
			{
				Object dataSource = ( (DataMartLinkedDataModelHandle) dataModelHandle ).getDataSource( );
				dataSourceHandle = (DataMartDataSourceHandle) dataSource;
				dataObjectName = ( (DataMartLinkedDataModelHandle) dataModelHandle ).getDataObject( );
			}
			if ( dataSourceHandle != null )
			{
				visibleColumns = ( new DADataMart( designHandle,
						dataSourceHandle ) ).getVisibleColumns( dataObjectName );
			}
			visibleColumnsLoaded = true;
		}
		return this.visibleColumns;
	}

	/**
	 * A null name returns null at once. Otherwise the first column whose name matches, in category
	 * then column order, is returned, and hidden columns are never found.
	 */
	public IDALinkedDataModelCategoryColumn findColumn( String columnName )
			throws DAExecutionException
	{
		if ( columnName == null )
			return null;

		for ( Iterator catIt = getCategories( ).iterator( ); catIt.hasNext( ); )
		{
			IDALinkedDataModelCategory category = (IDALinkedDataModelCategory) catIt.next( );
			for ( IDALinkedDataModelCategoryColumn column : category.getCategoryColumns( ) )
			{
				if ( columnName.equals( column.getName( ) ) )
					return column;
			}
		}
		return null;
	}

	/**
	 * Null when findColumn finds no visible column of that name.
	 */
	public String getDataType( String columnName ) throws DAExecutionException
	{
		IDALinkedDataModelCategoryColumn column = findColumn( columnName );
		if ( column != null )
			return column.getDataType( );
		return null;
	}
}
