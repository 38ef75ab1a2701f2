package com.obvivio.da.model.data;

import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.DataMartHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDADesignElement;
import com.obvivio.da.model.cube.IDACube;

import java.util.List;
import java.util.Set;

import org.eclipse.birt.report.model.api.olap.CubeHandle;

/**
 * This interface defines the APIs which are used to manipulate a data mart.
 * 
 * @see IDADataMartParameter
 */
public interface IDADataMart extends IDADesignElement
{

	/**
	 * Returns the data source name of the this data mart,
	 */
	String getDataSourceName( );

	/**
	 * Returns if the data mart still exists.
	 */
	boolean exists( );

	/**
	 * Returns the title of the data mart.
	 */
	String getTitle( );

	/**
	 * Returns all cubes of the data mart.
	 */
	List<IDACube> getAllCubes( ) throws DAExecutionException;

	/**
	 * Returns all linked data models of the data mart.
	 */
	List<IDALinkedDataModel> getAllLinkedDataModels( )
			throws DAExecutionException;

	/**
	 * Returns the cube handles of the data mart.
	 */
	List<CubeHandle> getAllCubeHandles( ) throws DAExecutionException;

	/**
	 * Returns the linked data model handles of the data mart.
	 */
	List<LinkedDataModelHandle> getAllLinkedDataModelHandles( )
			throws DAExecutionException;

	/**
	 * Returns all parameters of the data mart.
	 */
	List<IDADataMartParameter> getAllParameters( );

	/**
	 * Returns the cube with the given name.
	 */
	IDACube findCube( String cubeName );

	/**
	 * Returns the linked data model with the given name.
	 */
	IDALinkedDataModel findLinkedDataModel( String linkedDataModelName );

	/**
	 * Returns the file value.
	 */
	String getFileName( );

	/**
	 * Sets the file value.
	 */
	void setFileName( String fileName );

	/**
	 * Returns the URL value.
	 */
	String getURL( );

	/**
	 * Returns the version value.
	 */
	int getVersion( );

	/**
	 * Sets the version value.
	 */
	void setVersion( int version ) throws DAExecutionException;

	/**
	 * Returns the access type value.
	 */
	String getAccessType( );

	/**
	 * Sets the access type value.
	 */
	void setAccessType( String accessType ) throws DAExecutionException;

	/**
	 * Returns the description value.
	 */
	String getDescription( );

	/**
	 * Returns if the data mart is referenced.
	 */
	boolean isReferenced( );

	/**
	 * Returns if the data mart is an external element.
	 */
	boolean isExternal( );

	/**
	 * Drops the data mart.
	 */
	void drop( ) throws DAExecutionException;

	/**
	 * Returns the internal data source handle.
	 */
	DataMartDataSourceHandle getDataSourceHandle( );

	/**
	 * Returns the internal data mart handle.
	 */
	DataMartHandle getDataMartHandle( );

	/**
	 * Returns the visible columns in a data objects of this data mart. Return
	 * <code>null</code> if all columns in result set are visible. Return empty
	 * set if all columns are invisible or no permission for visiting. Return
	 * specific columns set if only subset of columns are visible.
	 */
	public Set<String> getVisibleColumns( String dataObjectName )
			throws DAExecutionException;
}
