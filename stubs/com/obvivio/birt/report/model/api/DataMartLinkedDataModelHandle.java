// Stand-in for the report engine's extended design model: handle of a linked data model that refers to a linked data model of a data mart; only the members that the portal calls.
package com.obvivio.birt.report.model.api;

import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class DataMartLinkedDataModelHandle extends LinkedDataModelHandle
{

	public static final String DATA_SOURCE_PROP = "dataSource";
	public static final String DATA_OBJECT_PROP = "dataObject";

	public DataMartLinkedDataModelHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	public String getDataSourceName( )
	{
		return getStringProperty( DATA_SOURCE_PROP );
	}

	public DataSourceHandle getDataSource( )
	{
		return getModuleHandle( ).findDataSource( getDataSourceName( ) );
	}

	public void setDataSource( String dataSourceName ) throws SemanticException
	{
		setProperty( DATA_SOURCE_PROP, dataSourceName );
	}

	/**
	 * @return the name of the linked data model in the data mart
	 */
	public String getDataObject( )
	{
		return getStringProperty( DATA_OBJECT_PROP );
	}

	public void setDataObject( String dataObjectName ) throws SemanticException
	{
		setProperty( DATA_OBJECT_PROP, dataObjectName );
	}
}
