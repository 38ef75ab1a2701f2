// Stand-in for the report engine's extended design model: handle of a data set of a linked data model under another name; only the members that the portal calls.
package com.obvivio.birt.report.model.api;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class AliasDataSetHandle extends DataSetHandle
{

	public static final String ORIGIN_DATA_SET_PROP = "originDataSet";

	public AliasDataSetHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	/**
	 * @return the data set that this one is an alias of, or null
	 */
	public DataSetHandle getOriginDataSet( )
	{
		return getModuleHandle( ).findDataSet( getStringProperty( ORIGIN_DATA_SET_PROP ) );
	}
}
