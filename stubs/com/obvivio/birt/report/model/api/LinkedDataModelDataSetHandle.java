// Stand-in for the report engine's extended design model: handle of a data set built on a linked data model; only the members that the portal calls.
package com.obvivio.birt.report.model.api;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class LinkedDataModelDataSetHandle extends DataSetHandle
{

	public static final String LINKED_DATA_MODEL_PROP = "linkedDataModel";

	public LinkedDataModelDataSetHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	public LinkedDataModelHandle getLinkedDataModel( )
	{
		return (LinkedDataModelHandle) getElementProperty( LINKED_DATA_MODEL_PROP );
	}
}
