// Stand-in for the report engine's extended design model: handle of a data set that refers to a data object of a data mart; only the members that the portal calls.
package com.obvivio.birt.report.model.api;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class DataMartDataSetHandle extends DataSetHandle
{

	public static final String DATA_OBJECT_PROP = "dataObject";

	public DataMartDataSetHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	/**
	 * @return the name of the data set in the data mart
	 */
	public String getDataObject( )
	{
		return getStringProperty( DATA_OBJECT_PROP );
	}

	public void setDataObject( String dataObjectName ) throws SemanticException
	{
		setProperty( DATA_OBJECT_PROP, dataObjectName );
	}

	/**
	 * @return the data set of the data mart, or null
	 */
	public DataSetHandle getDataObjectInstance( )
	{
		DataSourceHandle source = getDataSource( );
		DataMartHandle dataMart = source instanceof DataMartDataSourceHandle
				? ( (DataMartDataSourceHandle) source ).getDataMart( ) : null;
		return dataMart == null ? null : dataMart.findDataSet( getDataObject( ) );
	}
}
